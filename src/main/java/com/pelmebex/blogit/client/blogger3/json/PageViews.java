/*
 * Gson-mapped body of `getPageViews`, holding the blog id, a kind string and a list of `Count`
 * entries. Each field is null when its key is missing.
 */
package com.pelmebex.blogit.client.blogger3.json;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PageViews {
    @SerializedName("blogId")
    private String blogId;
    /**
     * The explicit null means a response without `counts` leaves the list null, not empty. Iterate
     * only after a null check.
     */
    @SerializedName("counts")
    private List<Count> counts = null;
    @SerializedName("kind")
    private String kind;

    public String getBlogId() {
        return this.blogId;
    }

    public List<Count> getCounts() {
        return this.counts;
    }

    public String getKind() {
        return this.kind;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setCounts(List<Count> counts) {
        this.counts = counts;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
