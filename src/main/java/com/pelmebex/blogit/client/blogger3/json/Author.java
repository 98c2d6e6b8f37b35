package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

/**
 * A comment's author; url is the author's profile address.
 */
public class Author {
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private Image image;
    @SerializedName("url")
    private String url;

    public String getDisplayName() {
        return this.displayName;
    }

    public String getId() {
        return this.id;
    }

    public Image getImage() {
        return this.image;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
