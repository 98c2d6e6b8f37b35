// TEMPORARY build shim of the COMMENTS helper (removed before its report): ActivityComponentImpl should call CommentsInjector.
package com.pelmebex.blogit.ui.comments;
public final class CommentFieldSetters {
    public static void setEditCommentTracker(EditCommentActivity a, unnamed.Analytics t) { CommentsInjector.setAnalytics(a, t); }
    public static void setCommentFragmentTracker(MultiCommentFragment f, unnamed.Analytics t) { CommentsInjector.setFragmentAnalytics(f, t); }
}
