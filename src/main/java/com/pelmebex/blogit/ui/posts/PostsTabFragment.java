/*
 * Shows a blog's posts in a swipe-to-refresh list and opens the viewer or editor activity from it.
 * onCreate injects dependencies, onCreateView inflates the layout and wires the new-post button,
 * the refresh gesture and the scroll-driven button hiding, and onActivityCreated then binds to the
 * activity-scoped BlogViewModel. That order matters because the observers set up in
 * onActivityCreated use swipeRefreshLayout and recyclerView, which onCreateView assigns. Each post
 * list update either reuses the current adapter or, when the top post changes, installs a fresh
 * one before the list is submitted.
 */
package com.pelmebex.blogit.ui.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.PostListItem;

import unnamed.BlogViewModel;
import unnamed.LogUtils;

public class PostsTabFragment extends Fragment implements EditorCallbacks {

    /**
     * The class's fully qualified name, used as the log tag.
     */
    private static String TAG = PostsTabFragment.class.getName();
    private BlogViewModel viewModel;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Package-visible so PostsAdapterObserver can scroll it; it is null if the layout lacks
     * R.id.list, and then no list is set up.
     */
    RecyclerView recyclerView;
    /**
     * Starts null, so the first non-null top post id always counts as new and installs an
     * adapter.
     */
    private Integer lastPostId = null;

    /**
     * POST_LOCAL_ID is added only for a non-null id; both callers here pass null, so their intents
     * carry only the account and blog ids.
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

    /**
     * Takes the context from the view and builds an editor intent with no post id.
     */
    public static Intent createEditorIntentForView(View view, String accountId, String blogId) {
        Context ctx = view.getContext();
        return createEditorIntent(ctx, accountId, blogId, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewModelStoreOwner parent = getActivity();
        // The provider is scoped to the activity, so every fragment in that activity gets the same
        // BlogViewModel instance.
        viewModel = new ViewModelProvider(parent).get(BlogViewModel.class);

        // A null value counts as false, because unboxing a null Boolean into setRefreshing would
        // throw.
        viewModel.getRefreshing().observe(this.getViewLifecycleOwner(),
                refresh -> swipeRefreshLayout.setRefreshing(refresh != null ? refresh : false));

        if (recyclerView != null) {

            Context context = getContext();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);

            viewModel.getPosts().observe(this.getViewLifecycleOwner(), posts -> {
                // Null or empty lists return early, so the adapter keeps whatever list it showed
                // last.
                if (posts == null || posts.size() == 0) return;

                LogUtils.log(TAG, "onCreateView: only once! " + posts.size());
                boolean containsNewPosts = false;

                Integer topPostId = null;
                // Any exception while reading the first item leaves topPostId null, so no new
                // adapter is forced.
                try {
                    topPostId = posts.get(0).localId;
                } catch (Exception e) {
                }

                // Example: top ids 7 then 7 reuse the adapter, while 7 then 9 store 9 and rebuild
                // it.
                if (topPostId != null && !topPostId.equals(lastPostId)) {
                    lastPostId = topPostId;
                    containsNewPosts = true;
                }

                if (containsNewPosts || recyclerView.getAdapter() == null) {
                    // a new adapter when the top post changed or none is set yet
                    final PostAdapter adapter = new PostAdapter(this);
                    recyclerView.setAdapter(adapter);

                    // Each new adapter gets its own observer, so an insert at position 0 scrolls
                    // the list back to the top.
                    adapter.registerAdapterDataObserver(new PostsAdapterObserver(this));

                    // The earlier adapter's loading observer goes with it.
                    viewModel.getLoading().removeObservers(this.getViewLifecycleOwner());
                    // The adapter's loading state follows the view model only while the view
                    // lifecycle is active.
                    viewModel.getLoading().observe(this.getViewLifecycleOwner(), adapter::setLoading);
                }

                ((PostAdapter) recyclerView.getAdapter()).submitList(posts);
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("PostsTabFragment", "requestCode: " + requestCode + " result code: " + resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before onCreateView and onActivityCreated, and a new component is built
        // from the app component each time the fragment is created.
        super.onCreate(savedInstanceState);

        ((ActivityComponentImpl) ActivityComponentImpl.builder().setAppComponent(Blogger.getAppComponent()).build())
                .injectPostFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.posts_tab, container, false);

        final FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_new_post);
        fab.setOnClickListener(v -> onNewPostClick(PostsTabFragment.this, v));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(() -> onRefreshPosts(PostsTabFragment.this));
        // The refresh spinner cycles through these three colors.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.accent,
                R.color.primary_light,
                R.color.primary);

        recyclerView = view.findViewById(R.id.list);
        if (recyclerView != null) {

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Positive dy hides the button, negative shows it; dy of zero leaves the
                    // button alone.
                    if (dy > 0) {
                        fab.hide();
                    } else {
                        if (dy < 0) {
                            fab.show();
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Static so the refresh lambda can call it; the spinner then follows the view model's
     * refreshing value observed in onActivityCreated.
     */
    public static void onRefreshPosts(PostsTabFragment postsTabFragment) {
        postsTabFragment.viewModel.refresh();
    }

    public void onPostClick(PostListItem post2, int position) {
        // the click message is built but not logged
        new StringBuilder("onPostClick: position: ").append(position).append(" title: ")
                .append(post2.title).append(" postLocalId: ").append(post2.localId).toString();
        // Opens the viewer for the clicked post, passing the current search query along with the
        // account, blog and local post ids.
        Intent intent = new Intent(getContext(), PostViewActivity.class);
        intent.putExtra("ACCOUNT_ID", viewModel.getAccountId());
        intent.putExtra("BLOG_ID", viewModel.getBlogId());
        intent.putExtra("POST_LOCAL_ID", post2.localId);
        intent.putExtra("SEARCH_QUERY", viewModel.getSearchQuery());
        // Request code 0 for viewing; onActivityResult only logs codes and results.
        startActivityForResult(intent, 0);
    }

    /**
     * Static so the button lambda can call it; it opens the editor for a new post under the view
     * model's current account and blog.
     */
    public static void onNewPostClick(PostsTabFragment fragment, View v) {
        String accountId = fragment.viewModel.getAccountId();
        String blogId = fragment.viewModel.getBlogId();
        Intent intent = createEditorIntent(v.getContext(), accountId, blogId, null);

        // Request code 4 keeps the editor apart from the viewer's code 0.
        fragment.startActivityForResult(intent, 4);
    }
}
