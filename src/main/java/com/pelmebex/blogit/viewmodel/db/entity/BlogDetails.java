package com.pelmebex.blogit.viewmodel.db.entity;

/**
 * Row of the BlogDetails table, with the etags of the blog and of its post, comment and page feeds.
 */
public class BlogDetails {
    public String id;
    public String etag;
    public String postsEtag;
    public String commentsEtag;
    public String pagesEtag;
    public String title;
    public String summary;
    public int isPublic;
    public String blogURL;
    public String tags;
}
