package com.pelmebex.blogit.viewmodel.db.views;

/**
 * One row of a blog's post list (PostDao.getPagedPosts / getPagedSearchPosts).
 */
public class PostListItem {
    public Integer localId;
    public String blogId;
    public String authorName;
    public String title;
    public String content;
    public String tags;
    public long datePublished;
    public int status;
    public int synced;
    public String postImg;
    public String strippedContent;
}
