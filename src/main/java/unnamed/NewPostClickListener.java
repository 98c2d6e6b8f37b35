package unnamed;

import android.content.Intent;
import android.view.View;

import com.pelmebex.blogit.ui.posts.PostRichEditorActivity;

/**
 * The no-posts pane's button: opens the rich editor on a new post of the view model's blog
 * (no POST_LOCAL_ID extra), request code 4 as in PostsTabFragment.
 */
final class NewPostClickListener implements View.OnClickListener {
    private final MessageFragment fragment;
    private final BlogViewModel model;

    NewPostClickListener(MessageFragment fragment, BlogViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), PostRichEditorActivity.class);
        intent.putExtra("ACCOUNT_ID", model.getAccountId());
        intent.putExtra("BLOG_ID", model.getBlogId());
        fragment.startActivityForResult(intent, 4);
    }
}
