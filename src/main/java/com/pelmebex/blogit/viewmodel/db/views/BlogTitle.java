package com.pelmebex.blogit.viewmodel.db.views;

/**
 * Id and title of one of an account's blogs (BlogDao.getBlogTitlesForAccount).
 */
public class BlogTitle {
    public String id;
    public String title;
}
