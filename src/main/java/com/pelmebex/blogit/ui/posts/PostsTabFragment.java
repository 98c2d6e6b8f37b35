package com.pelmebex.blogit.ui.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.j0;
import androidx.lifecycle.l0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.Post2;

import unnamed.BlogViewModel;
import unnamed.LogUtils;

/**
 * Shows a blog's posts and opens the viewer or editor for them. Only account id, blog id and
 * search query are read from the view model.
 */
public class PostsTabFragment extends Fragment implements EditorCallbacks {

    private static String TAG = PostsTabFragment.class.getName();
    private BlogViewModel viewModel;

    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Starts empty, so the first non-null top post id always counts as new and installs an
     * adapter.
     */
    private String lastPostId = "";

    /**
     * A null postLocalId leaves POST_LOCAL_ID out of the intent entirely, which is how a new post
     * is requested.
     */
    static Intent createEditorIntent(Context context, String accountId, String blogId,
                                     Integer postLocalId) {

        Intent intent = new Intent(context, PostRichEditorActivity.class);
        intent.putExtra("ACCOUNT_ID", accountId);
        intent.putExtra("BLOG_ID", blogId);
        if (postLocalId != null) {
            intent.putExtra("POST_LOCAL_ID", postLocalId);
        }
        return intent;
    }

    public static Intent createEditorIntentForView(View view, String accountId, String blogId) {
        Context ctx = view.getContext();
        return createEditorIntent(ctx, accountId, blogId, null);
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);

        l0 parent = (l0) l();
        viewModel = new j0(parent).a(BlogViewModel.class);

        // A null refreshing value is passed on as false.
        viewModel.getRefreshing().h(this.L(),
                refresh -> swipeRefreshLayout.r(refresh != null ? refresh : false));

        // Without a list in the layout, posts are never observed.
        if (recyclerView != null) {

            Context context = q();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.A0(linearLayoutManager);

            viewModel.getPosts().h(this.L(), posts -> {
                // Null or empty lists are ignored, so the adapter keeps showing the previous
                // posts.
                if (posts == null || posts.size() == 0) return;

                LogUtils.debug(TAG, "onCreateView: only once! " + posts.size());
                boolean containsNewPosts = false;

                String topPostId = null;
                // Any failure reading the first post leaves topPostId null, which counts as no
                // change.
                try {
                    topPostId = posts.get(0).postId;
                } catch (Exception e) {
                }

                // Only a different top post id replaces the adapter; the same top id with other
                // posts updates the current one.
                if (topPostId != null && !lastPostId.equals(topPostId)) {
                    lastPostId = topPostId;
                    containsNewPosts = true;
                }

                if (containsNewPosts || recyclerView.M() == null) {
                    // a new adapter when the top post changed or none is set yet
                    final PostAdapter adapter = new PostAdapter(this);
                    recyclerView.x0(adapter);

                    // Registered again on each new adapter, since the observer is tied to the
                    // adapter instance.
                    adapter.q(new PostsAdapterObserver(this));

                    viewModel.getLoading().h(this.L(), adapter::setLoading);
                }

                ((PostAdapter) recyclerView.M()).updatePosts(posts);
            });
        }

    }

    @Override
    public void S(int requestCode, int resultCode, Intent data) {
        super.S(requestCode, resultCode, data);
        LogUtils.debug("PostsTabFragment", "requestCode: " + requestCode + " result code: " + resultCode);
    }

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);

        ActivityComponentImpl.Builder builder = ActivityComponentImpl.builder();
        builder.appComponent(Blogger.getAppComponent());
        ((ActivityComponentImpl) builder.build()).inject(this);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.posts_tab, container, false);

        final FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_new_post);
        fab.setOnClickListener(v -> onNewPostClick(PostsTabFragment.this, v));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.n(() -> onRefreshPosts(PostsTabFragment.this));
        swipeRefreshLayout.m(
                R.color.accent,
                R.color.primary_light,
                R.color.primary);

        recyclerView = view.findViewById(R.id.list);
        if (recyclerView != null) {

            recyclerView.k(new RecyclerView.p() {
                @Override
                public void b(RecyclerView recyclerView, int dx, int dy) {
                    // Positive dy calls y(), negative calls E(); dy of zero leaves the button
                    // alone.
                    if (dy > 0) {
                        fab.y();
                    } else {
                        if (dy < 0) {
                            fab.E();
                        }
                    }
                }
            });
        }

        return view;
    }

    public static void onRefreshPosts(PostsTabFragment postsTabFragment) {
        postsTabFragment.viewModel.refresh();
    }

    /**
     * Passes the post's local id and the current search query along to the viewer.
     */
    public void onPostClick(Post2 post2, int position) {
        // the click message is built but not logged
        new StringBuilder("onPostClick: position: ").append(position).append(" title: ")
                .append(post2.title).append(" postLocalId: ").append(post2.localId).toString();
        Intent intent = new Intent(q(), PostViewActivity.class);
        intent.putExtra("ACCOUNT_ID", viewModel.getAccountId());
        intent.putExtra("BLOG_ID", viewModel.getBlogId());
        intent.putExtra("POST_LOCAL_ID", post2.localId);
        intent.putExtra("SEARCH_QUERY", viewModel.getSearchQuery());
        // Request code 0 for viewing; S only logs codes and results.
        startActivityForResult(intent, 0);
    }

    public static void onNewPostClick(PostsTabFragment fragment, View v) {
        String accountId = fragment.viewModel.getAccountId();
        String blogId = fragment.viewModel.getBlogId();
        Intent intent = createEditorIntent(v.getContext(), accountId, blogId, null);

        // Request code 4 for a new post, with no POST_LOCAL_ID extra.
        fragment.startActivityForResult(intent, 4);
    }
}
