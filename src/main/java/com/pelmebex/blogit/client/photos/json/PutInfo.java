package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

/**
 * Where the file's bytes go: the session URL.
 */
public class PutInfo {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
