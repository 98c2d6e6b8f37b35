/*
 * Gson-mapped body of `getBlogUserInfo` that pairs a blog with the caller's per-blog details and a
 * kind string. Every field stays null when its key is missing from the JSON.
 */
package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

public class BlogUserInfo {
    @SerializedName("blog")
    private Blog blog;
    /**
     * The JSON key is snake case, so only this annotation links it to the camelCase field.
     * Renaming the field is harmless, but changing the string stops the details from decoding.
     */
    @SerializedName("blog_user_info")
    private BlogUserInfoDetail blogUserInfoDetail;
    @SerializedName("kind")
    private String kind;

    public Blog getBlog() {
        return this.blog;
    }

    public BlogUserInfoDetail getBlogUserInfoDetail() {
        return this.blogUserInfoDetail;
    }

    public String getKind() {
        return this.kind;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public void setBlogUserInfoDetail(BlogUserInfoDetail blogUserInfoDetail) {
        this.blogUserInfoDetail = blogUserInfoDetail;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
