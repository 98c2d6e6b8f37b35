package com.pelmebex.blogit.viewmodel.db.entity;

/**
 * Row of the CommentDetails table. replyingToId is the server id of the comment replied to, null
 * for a top-level comment. status is the server status (LIVE, SPAM, ...) or NEW / DELETED for a
 * local change; synced: 0 pending, 1 synced, 2 processing.
 */
public class CommentDetails {
    public Integer localId;
    public String blogId;
    public String postId;
    public String id;
    public String replyingToId;
    public String authorProfileId;
    public String authorName;
    public String authorImgUrl;
    public String content;
    public long datePublished;
    public long dateUpdated;
    public String status;
    public int synced;
}
