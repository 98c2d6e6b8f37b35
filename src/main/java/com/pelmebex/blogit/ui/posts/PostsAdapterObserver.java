package com.pelmebex.blogit.ui.posts;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls the fragment's list to the top when onItemRangeInserted reports a non-empty range
 * starting at 0.
 */
class PostsAdapterObserver extends RecyclerView.AdapterDataObserver {

    final PostsTabFragment fragment;

    PostsAdapterObserver(PostsTabFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart == 0 && itemCount > 0) {
            fragment.recyclerView.smoothScrollToPosition(0);
        }
    }
}
