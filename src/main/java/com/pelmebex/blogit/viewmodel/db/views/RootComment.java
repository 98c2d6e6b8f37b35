package com.pelmebex.blogit.viewmodel.db.views;

/**
 * State of a thread's top comment for an account (CommentDao.liveCommentStatus).
 */
public class RootComment {
    public Integer localId;
    public String postTitle;
    public Integer numOfReplies;
    public String status;
    public int synced;
    public int viewOnly;
}
