/*
 * Gson-mapped image reference whose getter rewrites the stored URL on every call rather than at
 * decode time. The setter keeps the raw value, so the original is never lost.
 */
package com.pelmebex.blogit.client.blogger3.json;

import unnamed.MessageBuilder;
import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        String rawUrl = this.url;
        String result = null;
        // Protocol-relative URLs get https; blogblog.com placeholder images are dropped
        String normalized = rawUrl != null ? rawUrl.startsWith("//") ? MessageBuilder.concat("https:").append(this.url).toString() : !this.url.contains("blogblog.com/img/") ? this.url : null : null;
        // The three fixed URLs are compared after the https prefix is added but before the size
        // rewrite. This lets the exact `=s35` and `=s512` forms be filtered.
        if (normalized == null || (!normalized.equals("https://lh3.googleusercontent.com/zFdxGE77vvD2w5xHy6jkVuElKv-U9_9qLkRYK8OnbDeJPtjSZ82UPq5w6hJ-SA=s35") && !normalized.equals("https://lh3.googleusercontent.com/zFdxGE77vvD2w5xHy6jkVuElKv-U9_9qLkRYK8OnbDeJPtjSZ82UPq5w6hJ-SA=s512") && !normalized.equals("https://www.blogger.com/img/blogger_logo_round_35.png"))) {
            result = normalized;
        }
        // Ask for the larger 512px variant of the image
        return result != null ? result.replace("/s32-c/", "/s512-c/").replace("/s35-c/", "/s512-c/").replace("/s35/", "/s512/").replace("=s35", "=s512") : result;
    }

    /**
     * Stores the value as given. The rewriting in `getUrl` is repeated on each read.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
