/*
 * LiveData observer that sets the post view activity's action bar title from the title of the
 * received AccountBlogDetails. The value is cast without a check, and a null value is ignored.
 */
package com.pelmebex.blogit.ui.posts;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails;

public final class PostViewTitleObserver implements Observer {
  public final PostViewActivity activity;

  @Override
  public final void onChanged(Object value) {
    AppCompatActivity appActivity = activity;
    AccountBlogDetails it = (AccountBlogDetails)value;
    if (it != null) {
      appActivity.getSupportActionBar().setTitle(it.title);
    }
  }

  public PostViewTitleObserver(PostViewActivity activity) {
    this.activity = activity;
  }
}
