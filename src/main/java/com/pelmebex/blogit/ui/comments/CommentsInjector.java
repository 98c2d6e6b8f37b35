/*
 * Static setters that write a given Analytics object into the package-private analytics field of
 * an edit-comment activity or a comment fragment.
 */
package com.pelmebex.blogit.ui.comments;

import unnamed.Analytics;

public final class CommentsInjector {

    public static void setAnalytics(final EditCommentActivity commentActivity, final Analytics analytics) {
        commentActivity.analytics = analytics;
    }

    public static void setFragmentAnalytics(final MultiCommentFragment commentFragment, final Analytics analytics) {
        commentFragment.analytics = analytics;
    }
}
