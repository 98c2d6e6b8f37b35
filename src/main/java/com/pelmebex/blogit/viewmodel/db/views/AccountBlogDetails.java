package com.pelmebex.blogit.viewmodel.db.views;

/**
 * An account's link to one blog, with the blog's title (BlogDao.getBlogAccountView).
 */
public class AccountBlogDetails {
    public String blogId;
    public int hasAdminAccess;
    public String title;
    public String picasaAlbumId;
}
