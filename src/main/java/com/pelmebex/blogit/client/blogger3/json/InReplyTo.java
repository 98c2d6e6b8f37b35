package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

/**
 * The comment a reply answers.
 */
public class InReplyTo {
    @SerializedName("id")
    private String id;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
