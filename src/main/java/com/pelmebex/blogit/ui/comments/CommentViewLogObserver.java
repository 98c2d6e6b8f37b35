/*
 * Shared, stateless observer that takes no action on any value it receives.
 */
package com.pelmebex.blogit.ui.comments;

import androidx.lifecycle.Observer;

public final class CommentViewLogObserver implements Observer {
    public static final CommentViewLogObserver INSTANCE = new CommentViewLogObserver();

    private CommentViewLogObserver() {}

    @Override
    public void onChanged(final Object t) {
        // changes are ignored
    }
}
