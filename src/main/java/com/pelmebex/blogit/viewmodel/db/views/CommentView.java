package com.pelmebex.blogit.viewmodel.db.views;

/**
 * A comment of a thread as an account sees it (CommentDao.liveCommentViews); viewOnly is 1 when
 * the account may not change it.
 */
public class CommentView {
    public Integer localId;
    public String replyingToId;
    public String authorName;
    public String authorImgUrl;
    public String content;
    public long datePublished;
    public String status;
    public int synced;
    public int viewOnly;
}
