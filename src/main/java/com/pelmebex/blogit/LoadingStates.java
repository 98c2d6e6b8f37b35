/*
 * Keeps per-blog boolean LiveData flags that tell the UI whether comments, posts or stats are
 * loading. Every getter and setter builds a key from the blog id and a flag name. It then calls
 * ensureFlag, which creates the flag with an initial false the first time that key is seen, and
 * reads it or posts to it. Getters hand out the same LiveData object that later setters post to,
 * so observers registered before a load see its updates.
 */
package com.pelmebex.blogit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingStates {

    static public final LoadingStates instance = null;

    /**
     * One entry per blog and flag name, created on first use and never removed.
     */
    private static final Map<String, MutableLiveData < Boolean >> loadingFlags = new HashMap<>();


    /**
     * Example: blogId "42" and "POSTS_FETCHING" give the key "42-POSTS_FETCHING".
     */
    private static final String buildFlagKey(String blogId, String flagName) {
        return blogId + "-" + flagName;
    }

    public static final LiveData < Boolean > getCommentsRefreshing(String blogId) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "COMMENTS_REFRESHING");

        ensureFlag(flagKey);

        // The entry exists because ensureFlag just ran, so the checkNotNull below never sees null.
        LiveData < Boolean > return_value = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(return_value);
        return return_value;
    }

    public static final LiveData < Boolean > getPostsFetching(String blogId) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "POSTS_FETCHING");
        ensureFlag(flagKey);
        LiveData < Boolean > return_value = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(return_value);
        return return_value;
    }

    public static final LiveData < Boolean > getPostsRefreshing(String blogId) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "POSTS_REFRESHING");

        ensureFlag(flagKey);

        LiveData < Boolean > return_value = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(return_value);
        return return_value;

    }

    public static final LiveData < Boolean > getStatsRefreshing(String blogId) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "STATS_REFRESHING");

        ensureFlag(flagKey);

        LiveData < Boolean > return_value = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(return_value);
        return return_value;
    }

    /**
     * Every getter and setter calls this before get, so get always finds an entry.
     */
    private static final void ensureFlag(String flagKey) {

        if (!loadingFlags.containsKey(flagKey)) {
            loadingFlags.put(
                flagKey, new MutableLiveData < Boolean > ());
            MutableLiveData < Boolean > stateFlag = loadingFlags.get(flagKey);
            Intrinsics.checkNotNull(stateFlag);
            // postValue delivers on the main thread later, so getValue on a new flag stays null
            // until then; it also lets the setters run off the main thread.
            stateFlag.postValue(
                Boolean.FALSE);
        }
    }

    public static final void setCommentsRefreshing(String blogId, boolean state) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "COMMENTS_REFRESHING");
        ensureFlag(flagKey);
        MutableLiveData < Boolean > stateFlag = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(stateFlag);
        // If this follows ensureFlag's initial post before the main thread runs, LiveData keeps
        // only the latest pending value, so observers receive state without a preceding false.
        stateFlag.postValue(state);
    }

    public static final void setPostsFetching(String blogId, boolean state) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "POSTS_FETCHING");

        ensureFlag(flagKey);

        MutableLiveData < Boolean > stateFlag = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(stateFlag);
        stateFlag.postValue(state);
    }

    public static final void setPostsRefreshing(String blogId, boolean state) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "POSTS_REFRESHING");

        ensureFlag(flagKey);

        MutableLiveData < Boolean > stateFlag = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(stateFlag);
        stateFlag.postValue(state);
    }

    public static final void setStatsRefreshing(String blogId, boolean state) {
        Intrinsics.checkNotNullParameter(blogId, "blogId");

        String flagKey = buildFlagKey(blogId, "STATS_REFRESHING");

        ensureFlag(flagKey);

        MutableLiveData < Boolean > stateFlag = loadingFlags.get(flagKey);
        Intrinsics.checkNotNull(stateFlag);
        stateFlag.postValue(state);
    }
}
