/*
 * While a new comment is being written, sets the edit screen's action bar title to the post's
 * title and the subtitle to the "new comment" text.
 */
package com.pelmebex.blogit.ui.comments;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;

import com.pelmebex.blogit.R;

import com.pelmebex.blogit.viewmodel.db.entity.PostDetails;

public final class TitleObserver implements Observer {
    public final EditCommentActivity activity;

    public TitleObserver(final EditCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(final Object t) {
        // The raw Observer value is cast to PostDetails. A null value leaves the action bar
        // unchanged.
        final PostDetails post = (PostDetails) t;
        if (post != null) {
            final String title = post.title;
            ActionBar actionBar = this.activity.getSupportActionBar();
            // Any exception from setting the title or subtitle is caught. Its message is read and
            // then discarded.
            try {
                actionBar.setTitle(title);
                actionBar.setSubtitle(this.activity.getResources().getString(R.string.new_comment));
            } catch (final Exception exception) {
                exception.getMessage();
            }
            // The up arrow is enabled outside the try block, after the title attempt.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
