/*
 * Keeps the comments pager's action bar title in step with the loaded account and blog details.
 */
package com.pelmebex.blogit.ui.comments;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;

import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;

public final class ActionBarTitleObserver implements Observer {
    public final MultiCommentsPagerActivity activity;

    public ActionBarTitleObserver(final MultiCommentsPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final Object t) {
        // The observer is raw, so each value is cast to AccountBlogDetails. A null value leaves
        // the current title unchanged.
        final AccountBlogDetails accountBlog = (AccountBlogDetails) t;
        if (accountBlog != null) {
            final ActionBar actionBar = this.activity.getSupportActionBar();
            actionBar.setTitle(accountBlog.title);
        }
    }
}
