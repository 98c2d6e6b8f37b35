package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getPage.
 */
public class Page {
    @SerializedName("id")
    private String id;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
