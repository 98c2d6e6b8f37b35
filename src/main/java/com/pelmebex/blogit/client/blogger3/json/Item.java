/*
 * Gson-mapped single comment. It is the decoded body of each per-comment call in
 * `BloggerInterface`: approve, delete, get, mark as spam and remove content. It holds the
 * comment's text, its id, its status, its publish and update times, and links to its author, blog,
 * post and reply target. All fields are plain references that stay null when the server omits
 * them, and the class does no conversion or validation. A caller reading a fresh response should
 * expect any of them to be absent, especially after delete or remove-content, where the shown code
 * gives no guarantee about which keys come back.
 */
package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName("author")
    private Author author;
    @SerializedName("blog")
    private Blog blog;
    /**
     * The comment body is kept exactly as the server sends it, with no decoding or stripping of
     * markup.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private String id;
    /**
     * Stays null when the JSON has no `inReplyTo` key, so reading its members needs a null check
     * first.
     */
    @SerializedName("inReplyTo")
    private InReplyTo inReplyTo;
    @SerializedName("kind")
    private String kind;
    @SerializedName("post")
    private Post post;
    /**
     * The publish and update times are raw strings. Sorting or showing them needs parsing by the
     * caller, and a string compare only orders them correctly if the server uses one fixed format.
     */
    @SerializedName("published")
    private String published;
    @SerializedName("selfLink")
    private String selfLink;
    /**
     * Status is a free string with no enum mapping, so any new value the server adds passes
     * through without failing the decode.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("updated")
    private String updated;

    public Author getAuthor() {
        return this.author;
    }

    public Blog getBlog() {
        return this.blog;
    }

    public String getContent() {
        return this.content;
    }

    public String getId() {
        return this.id;
    }

    public InReplyTo getInReplyTo() {
        return this.inReplyTo;
    }

    public String getKind() {
        return this.kind;
    }

    public Post getPost() {
        return this.post;
    }

    public String getPublished() {
        return this.published;
    }

    public String getSelfLink() {
        return this.selfLink;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUpdated() {
        return this.updated;
    }

    /**
     * Setters store their argument without a check. A null clears the field the same way a missing
     * JSON key would.
     */
    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInReplyTo(InReplyTo inReplyTo) {
        this.inReplyTo = inReplyTo;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
