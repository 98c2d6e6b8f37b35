package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

/**
 * A value sent inline with the session request, e.g. the album id.
 */
public class Inlined {
    @SerializedName("content")
    private String content;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("name")
    private String name;

    public String getContent() {
        return this.content;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getName() {
        return this.name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
