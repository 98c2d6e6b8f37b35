/*
 * LiveData observer that shows a received blog title in the rich editor activity's action bar. The
 * untyped value is cast to String, so another type would throw ClassCastException. A null title,
 * or an activity with no action bar, leaves the bar unchanged.
 */
package com.pelmebex.blogit.ui.posts;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

public final class PostRichEditorTitleObserver implements Observer {
  public final PostRichEditorActivity activity;

  @Override
  public final void onChanged(Object value) {
    AppCompatActivity appActivity = activity;
    String blogTitle = (String) value;
    ActionBar actionBar = appActivity.getSupportActionBar();
    if (actionBar == null || blogTitle == null) {
      return;
    }
    actionBar.setTitle(blogTitle);
  }

  public PostRichEditorTitleObserver(PostRichEditorActivity activity) {
    this.activity = activity;
  }
}
