/*
 * Hands application-level objects from an AppComponent to activities and fragments. Builder
 * requires an AppComponent, and build creates the instance. Each inject method then asks that
 * AppComponent for the preferences, token manager or analytics object, checks that it is non-null
 * and stores it on the target. The value goes in either directly or through CommentsInjector and
 * ActivityFieldSetters. Nothing is cached here, so every inject call goes back to the
 * AppComponent.
 */
package com.pelmebex.blogit;

import com.pelmebex.blogit.ui.comments.CommentsInjector;
import com.pelmebex.blogit.ui.comments.CommentListFragment;
import com.pelmebex.blogit.ui.comments.EditCommentActivity;
import com.pelmebex.blogit.ui.comments.MultiCommentFragment;
import com.pelmebex.blogit.ui.comments.MultiCommentsPagerActivity;
import com.pelmebex.blogit.ui.posts.ActivityFieldSetters;
import com.pelmebex.blogit.ui.posts.PostHTMLEditorActivity;
import com.pelmebex.blogit.ui.posts.PostRichEditorActivity;
import com.pelmebex.blogit.ui.posts.PostViewActivity;
import com.pelmebex.blogit.ui.posts.PostsTabFragment;

import java.util.Objects;

import unnamed.Analytics;
import unnamed.LogUtils;

/**
 * build is declared to return ActivityComponent, which has no methods, so callers need this
 * concrete type to reach the inject methods.
 */
public final class ActivityComponentImpl implements ActivityComponent {

    /**
     * The only source of every object this class injects.
     */
    private final AppComponent appComponent;

    /**
     * Private, so instances come only from Builder.build, after the AppComponent check.
     */
    private ActivityComponentImpl(AppComponent component) {
        appComponent = component;
    }


    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns MainActivity's fields directly; the token manager is the shared AccountTokenManager
     * singleton.
     */
    public void injectMainActivity(MainActivity mainActivity) {
        AccountTokenManager authManager = appComponent.getAuthManager();
        LogUtils.checkNotNull(authManager, "Cannot return null from a non-@Nullable component method");
        mainActivity.authManager = authManager;
        UserPreferences userPrefs = appComponent.getPreferences();
        LogUtils.checkNotNull(userPrefs, "Cannot return null from a non-@Nullable component method");
        mainActivity.userPreferences = userPrefs;
    }

    /**
     * Goes through CommentsInjector so the activity's analytics field is set from outside its
     * package.
     */
    public void injectEditCommentActivity(EditCommentActivity editCommentActivity) {
        CommentsInjector.setAnalytics(editCommentActivity, getAnalytics());
    }

    public void injectCommentFragment(MultiCommentFragment commentFragment) {
        CommentsInjector.setFragmentAnalytics(commentFragment, getAnalytics());
    }

    public void injectMultiCommentsPagerActivity(MultiCommentsPagerActivity multiCommentsPagerActivity) {
        LogUtils.checkNotNull(appComponent.getService(), "Cannot return null from a non-@Nullable component method");
    }

    public void injectCommentHolder(CommentListFragment holder) {
        LogUtils.checkNotNull(appComponent.getService(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Shared by the two comment inject methods; it fails through checkNotNull and never returns
     * null.
     */
    private Analytics getAnalytics() {
        Analytics analytics = appComponent.getService();
        LogUtils.checkNotNull(analytics, "Cannot return null from a non-@Nullable component method");
        return analytics;
    }

    public void injectPostHTMLEditorActivity(PostHTMLEditorActivity postHTMLEditorActivity) {
        Analytics trackerTracker = appComponent.getService();
        LogUtils.checkNotNull(trackerTracker, "Cannot return null from a non-@Nullable component method");
        ActivityFieldSetters.setHtmlEditorTracker(postHTMLEditorActivity, trackerTracker);
    }

    /**
     * The only inject method that supplies two objects, an analytics tracker and the user
     * preferences.
     */
    public void injectPostRichEditorActivity(PostRichEditorActivity postRichEditorActivity) {
        Analytics trackerTracker = appComponent.getService();
        LogUtils.checkNotNull(trackerTracker, "Cannot return null from a non-@Nullable component method");
        ActivityFieldSetters.setRichEditorTracker(postRichEditorActivity, trackerTracker);
        UserPreferences userPreferences = appComponent.getPreferences();
        LogUtils.checkNotNull(userPreferences, "Cannot return null from a non-@Nullable component method");
        ActivityFieldSetters.setRichEditorPost(postRichEditorActivity, userPreferences);
    }

    public void injectPostViewActivity(PostViewActivity postViewActivity) {
        Analytics trackerTracker = appComponent.getService();
        LogUtils.checkNotNull(trackerTracker, "Cannot return null from a non-@Nullable component method");
        ActivityFieldSetters.setPostViewTracker(postViewActivity, trackerTracker);
    }

    public void injectPostFragment(PostsTabFragment postsTabFragment) {
        LogUtils.checkNotNull(appComponent.getService(), "Cannot return null from a non-@Nullable component method");
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {}

        public Builder setAppComponent(AppComponent component) {
            // Rejects null at once, so a null component fails here and not inside build.
            this.appComponent = Objects.requireNonNull(component);
            return this;
        }

        public ActivityComponent build() {
            // Catches the case where setAppComponent was never called.
            LogUtils.checkBuilderRequirement(appComponent, AppComponent.class);
            return new ActivityComponentImpl(appComponent);
        }
    }
}
