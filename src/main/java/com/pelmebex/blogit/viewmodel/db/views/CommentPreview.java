package com.pelmebex.blogit.viewmodel.db.views;

/**
 * A top-level comment with its post's title and reply count (comment list rows).
 */
public class CommentPreview {
    public String id;
    public Integer localId;
    public String blogId;
    public String authorName;
    public String authorImgUrl;
    public String postId;
    public String postTitle;
    public String content;
    public long datePublished;
    public String status;
    public int synced;
    public int numOfReplies;
    /** The stored rows carry no such flag: every thread is open to replies. */
    public int commentsOpen = 1;
}
