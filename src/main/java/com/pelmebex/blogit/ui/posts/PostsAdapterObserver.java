package com.pelmebex.blogit.ui.posts;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls F0(0) on the fragment's list when d reports a non-empty range starting at 0.
 */
class PostsAdapterObserver extends RecyclerView.g {

    final PostsTabFragment fragment;

    PostsAdapterObserver(PostsTabFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void d(int positionStart, int itemCount) {
        if (positionStart == 0 && itemCount > 0) {
            fragment.recyclerView.F0(0);
        }
    }
}
