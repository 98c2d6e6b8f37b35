package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getComments: one page of comments, the etag of the blog's comments and the token of the
 * next page (null on the last one).
 */
public class CommentsList {
    @SerializedName("etag")
    private String etag;
    @SerializedName("items")
    private List<Item> items;
    @SerializedName("nextPageToken")
    private String nextPageToken;

    public String getEtag() {
        return this.etag;
    }

    public List<Item> getItems() {
        return this.items;
    }

    public String getNextPageToken() {
        return this.nextPageToken;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
