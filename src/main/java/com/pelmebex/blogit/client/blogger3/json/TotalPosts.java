/*
 * Gson-mapped total-count wrapper with the same two keys as `TotalPages`: a link string and an
 * item total.
 */
package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

public class TotalPosts {
    @SerializedName("selfLink")
    private String selfLink;
    /**
     * Nullable `Integer`. Unboxing it when the key was missing throws `NullPointerException`, and
     * a value beyond 2,147,483,647 fails decoding.
     */
    @SerializedName("totalItems")
    private Integer totalItems;

    public String getSelfLink() {
        return this.selfLink;
    }

    public Integer getTotalItems() {
        return this.totalItems;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }
}
