package com.pelmebex.blogit.viewmodel.db.views;

/**
 * Header data of one post for an account (PostDao.observeSummaryLive); viewOnly is 1 when the
 * account may not edit it.
 */
public class PostSummary {
    public Integer localId;
    public int status;
    public int synced;
    public String postUrl;
    public String authorProfileId;
    public String title;
    public long datePublished;
    public int viewOnly;
}
