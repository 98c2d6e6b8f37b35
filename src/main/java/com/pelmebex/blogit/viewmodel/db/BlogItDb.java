/*
 * Room database base class whose implementation Room generates; each abstract getter returns the
 * data access object for posts, stats, accounts, blogs or comments.
 */
package com.pelmebex.blogit.viewmodel.db;

import androidx.room.RoomDatabase;

import unnamed.AccountDao;
import unnamed.BlogDao;
import unnamed.CommentDao;
import unnamed.PostDao;
import unnamed.StatsDao;

public abstract class BlogItDb extends RoomDatabase {
    public abstract PostDao getPostDao();

    public abstract StatsDao getStatsDao();

    public abstract AccountDao getAccountDao();

    public abstract BlogDao getBlogDao();

    public abstract CommentDao getCommentDao();
}
