package com.pelmebex.blogit.viewmodel.db.entity;

/**
 * Row of the AccountBlog table: links an account to a blog it can open.
 */
public class AccountBlog {
    public String accountId;
    public String blogId;
    public int hasAdminAccess;
    public String picasaAlbumId;
    public long lastStatsTime;
}
