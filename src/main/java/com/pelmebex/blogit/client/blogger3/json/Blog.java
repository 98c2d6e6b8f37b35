package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

/**
 * The blog a comment or blog-user record belongs to.
 */
public class Blog {
    @SerializedName("id")
    private String id;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
