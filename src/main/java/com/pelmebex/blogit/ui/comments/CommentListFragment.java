/*
 * Hosts the scrolling list of comment previews with pull-to-refresh. onCreateView finds the views,
 * then onActivityCreated gets a BlogViewModel from the activity's ViewModelStore, so fragments in
 * the same activity share one instance, and observes its refreshing flag and comment list. Each
 * non-empty list is submitted to a CommentListAdapter, which is replaced by a fresh adapter
 * whenever the top comment's id changes. Row taps come back through openCommentThread, which
 * starts MultiCommentsPagerActivity for the chosen comment.
 */
package com.pelmebex.blogit.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview;

import unnamed.BlogViewModel;

public class CommentListFragment extends Fragment implements  CommentsMarker{

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView commentList = null;

    private BlogViewModel viewModel;

    /**
     * Id of the first comment when the adapter was last rebuilt; starting empty means the first
     * list whose top id differs from it builds a new adapter.
     */
    private String lastTopCommentId = "";


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The hosting activity must be a ViewModelStoreOwner for this cast; FragmentActivity is
        // one.
        ViewModelStoreOwner viewModelStoreOwner = (ViewModelStoreOwner) activity;


        viewModel = new ViewModelProvider(viewModelStoreOwner.getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(BlogViewModel.class);
        viewModel.getRefreshing().observe(getViewLifecycleOwner(), value -> {
            // A null value counts as not refreshing, which also avoids unboxing null into
            // setRefreshing.
            swipeRefresh.setRefreshing((value == null) ? false : value);
        });

        // commentList is assigned in onCreateView, which runs before this method; if the layout
        // has no R.id.list, nothing is observed.
        if (commentList != null) {

            Context context = getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            commentList.setLayoutManager(layoutManager);

            //----------- Set observer -----------------

            //Set up the data source
            viewModel.getComments().observe(getViewLifecycleOwner(), comments -> {

                // Null and empty lists are ignored, so the adapter keeps showing the previous rows
                // rather than being cleared.
                if(comments == null)
                    return;

                int commentsSize = comments.size();

                if (commentsSize != 0) {


                    boolean rebuildList = false;                    String topCommentId = null;
                    // Any failure reading the first item, such as a null placeholder at index 0,
                    // leaves topCommentId null, which never triggers a rebuild.
                    try {
                        topCommentId = comments.get(0).id;
                    } catch (Exception ignored) {}

                    if((topCommentId!= null)&&(!lastTopCommentId.equals(topCommentId))){
                        lastTopCommentId = topCommentId;
                        rebuildList = true;
                    }

                    // A new adapter starts with no list, so submitting to it replaces all rows
                    // instead of merging them into the old ones by diffing; e.g. a new comment at
                    // the top rebuilds the whole list.
                    if(rebuildList || commentList.getAdapter() == null) {
                        CommentListAdapter commentListAdapter = new CommentListAdapter(CommentListFragment.this);
                        commentList.setAdapter(commentListAdapter);
                    }


                    CommentListAdapter commentListAdapter =  ((CommentListAdapter) commentList.getAdapter());

                    // submitList diffs against the adapter's current list using
                    // CommentListAdapter's diffCallback.
                    commentListAdapter.submitList(comments);

                }
            });


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs after super.onCreate and before any view exists, building a new activity
        // component each time this fragment is created.
        super.onCreate(savedInstanceState);

        ((ActivityComponentImpl) ActivityComponentImpl.builder()
                .setAppComponent(Blogger.getAppComponent())
                .build()).injectCommentHolder(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);


        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner is stopped not here but through the getRefreshing observer set in
        // onActivityCreated.
        swipeRefresh.setOnRefreshListener(() -> onSwipeRefresh(CommentListFragment.this));

        swipeRefresh.setColorSchemeResources(R.color.accent,
                R.color.primary_light,
                R.color.primary);

        commentList = view.findViewById(R.id.list);


        return view;
    }


    /**
     * Forwards to the shared view model, which drives the refreshing flag observed above.
     */
    public static void onSwipeRefresh(CommentListFragment obj) {

        obj.viewModel.refresh();
    }


    public void openCommentThread(CommentPreview commentPreview, int position) {
        // The extras use the same key names that MultiCommentFragment reads from its arguments and
        // saved state; the request code is 0.
        Intent intent = new Intent(getContext(), MultiCommentsPagerActivity.class);
        intent.putExtra("ACCOUNT_ID", viewModel.getAccountId());
        intent.putExtra("BLOG_ID", viewModel.getBlogId());
        intent.putExtra("COMMENT_LOCAL_ID", commentPreview.localId);
        this.startActivityForResult(intent, 0);
    }

}
