/*
 * Receives a click on a post list item together with its position.
 */
package com.pelmebex.blogit.ui.posts;

import com.pelmebex.blogit.viewmodel.db.views.PostListItem;

public interface EditorCallbacks {
    void onPostClick(PostListItem post, int position);
}
