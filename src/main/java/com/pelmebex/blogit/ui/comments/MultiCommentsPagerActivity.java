/*
 * Pages through a blog's comments, one MultiCommentFragment per comment local id, and lets the
 * user delete the comment being shown. Start-up gets a CommentsViewModel, reads the account, blog
 * and comment ids, and loads the account and blog. It then observes blog details (title), the root
 * comment (subtitle, delete menu) and a ready flag. Once the flag is true, the comment id list
 * flows into updateComments. That method rebuilds the pager adapter only when the list has
 * changed, then returns to the current comment's page. A page swipe writes the new comment id back
 * into the view model. A banner ad is loaded on resume when an ad request is available.
 */
package com.pelmebex.blogit.ui.comments;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.viewmodel.db.views.RootComment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentsViewModel;
import unnamed.FragmentStatePagerBase;
import unnamed.LogUtils;

public class MultiCommentsPagerActivity extends AppCompatActivity {

    public static final int ZERO = 0;

    /**
     * adView may be null if the layout has no such view, and onResume checks for this. adRequest
     * is fetched once and reused on later resumes.
     */
    private AdView adView = null;
    private AdRequest adRequest = null;

    private String blogId;
    private String accountId;
    /**
     * The local id of the comment on screen. It is updated by page swipes and by the fallback in
     * updateComments, and saved with instance state.
     */
    private Integer commentLocalId;
    /**
     * The latest root comment from the view model. It is null until the first one arrives, and the
     * menu and delete action depend on it.
     */
    private RootComment currentComment = null;

    private ViewPager viewPager;
    private CommentsPagerAdapter pagerAdapter;

    private CommentsViewModel viewModel;

    /**
     * Shows a non-cancelable yes/no dialog. Only type 1 acts on yes, by deleting the current
     * comment; any other type just closes the dialog.
     */
    private void showConfirmDialog(final byte type, final String title) {
        final AlertDialog dlg;
        final AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(this, R.style.BlogitAlertDialog);

        dlgbuilder.setMessage(title);
        dlgbuilder.setCancelable(false);
        dlgbuilder.setPositiveButton(this.getString(R.string.yes_bt), (final DialogInterface dialog, final int which) -> {
            if (type != 1) {
                dialog.dismiss();
                return;
            }
            // A comment may not have loaded yet. Without one, yes only closes the dialog.
            if (MultiCommentsPagerActivity.this.currentComment != null) {
                // After the deletion, the view model's id list changes and updateComments runs
                // again with the shorter list.
                MultiCommentsPagerActivity.this.viewModel.deleteComment(MultiCommentsPagerActivity.this.currentComment.localId);
            }
            dialog.dismiss();
        });
        dlgbuilder.setNegativeButton(this.getString(R.string.no_bt), MultiCommentsDismissListener.INSTANCE);
        dlg = dlgbuilder.create();
        dlg.show();
    }

    /**
     * Receives the full, ordered list of comment local ids from the view model and makes the pager
     * match it.
     */
    public void updateComments(final List<Integer> commentIds) {
        // For example, deleting the last comment gives an empty list, and the pager closes.
        if (commentIds.size() == 0) {
            this.finish();
        }

        boolean setAdapter = false;
        // did we rebuild the adapter ?
        if (this.pagerAdapter == null) {
            setAdapter = true;
        } else if (this.pagerAdapter.commentIds == null) {
            setAdapter = true;
        } else if (this.pagerAdapter.commentIds.size() != commentIds.size()) {
            // A different length means comments were added or removed, so the adapter is replaced.
            setAdapter = true;
        } else {
            // similar size so lets check the values match (comments may have potentially be removed)
            for (int i = 0; i < this.pagerAdapter.commentIds.size(); i++) {
                // Same length, so the ids are compared in order with equals. For example, [5, 8,
                // 9] and [5, 7, 9] differ at index 1.
                if (!(this.pagerAdapter.commentIds.get(i).equals(commentIds.get(i)))) {
                    setAdapter = true;
                    break;
                }
            }
        }
        if (setAdapter) {
            // A new adapter attached to the pager makes it ask for its pages again from scratch.
            this.pagerAdapter = new CommentsPagerAdapter(this.getSupportFragmentManager());
            this.viewPager.setAdapter(this.pagerAdapter);
        }
        // update the comments in the adapter and refresh
        this.pagerAdapter.commentIds.clear();
        // The ids are copied into the adapter's own list, so it does not share the caller's list
        // object.
        this.pagerAdapter.commentIds.addAll(commentIds);
        // This makes the ViewPager call getItemPosition for its existing pages, so pages whose ids
        // are gone get dropped.
        this.pagerAdapter.notifyDataSetChanged();

        // fall back to the first comment if the current one no longer exists
        int pos = this.pagerAdapter.indexOfCommentId(this.commentLocalId);
        // Example: with ids [5, 8, 9] and a current id of 7, pos is -1. The id then comes from the
        // view model at index 0, and the pager goes to page 0.
        if (pos == -1) {
            LogUtils.log("MultiCommentsPagerAct", "updateToolbar: mCommentLocalId not found " + this.commentLocalId);
            this.commentLocalId = this.viewModel.getCommentLocalIdAt(MultiCommentsPagerActivity.ZERO);
            pos = MultiCommentsPagerActivity.ZERO;
        }

        // After the fallback above, pos is at least 0. The view model selection and the visible
        // page are set to the same comment.
        if (pos > -1) {
            this.viewModel.setCommentLocalId(this.commentLocalId);
            this.viewPager.setCurrentItem(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        final CommentsPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_view);

        ActivityComponentImpl.Builder builder = ActivityComponentImpl.builder();
        builder.setAppComponent(Blogger.getAppComponent());
        final ActivityComponentImpl activityComponent = (ActivityComponentImpl) builder.build();
        // Injects this activity's dependencies through a component built on the app-wide
        // component.
        activityComponent.injectMultiCommentsPagerActivity(this);

        final Application application = this.getApplication();
        final ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(application);
        final ViewModelStore owner = this.getViewModelStore();
        // Scoped to this activity's ViewModelStore, so the comment list and selection outlive
        // configuration changes.
        this.viewModel = new ViewModelProvider(owner, factory).get(CommentsViewModel.class);

        final Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.blogId = (String) intent.getExtras().get("BLOG_ID");
            this.accountId = (String) intent.getExtras().get("ACCOUNT_ID");
            this.commentLocalId = (Integer) intent.getExtras().get("COMMENT_LOCAL_ID");
        }

        // Saved state overrides the extras. A missing COMMENT_LOCAL_ID is read as 0, not null.
        if (savedInstanceState != null) {
            this.accountId = savedInstanceState.getString("ACCOUNT_ID");
            this.blogId = savedInstanceState.getString("BLOG_ID");
            this.commentLocalId = savedInstanceState.getInt("COMMENT_LOCAL_ID");
        }

        // Both the account id and the blog id are needed to load data. Without them the activity
        // closes.
        if (this.accountId != null && this.blogId != null) {
            this.viewModel.loadAccountAndBlog(this.accountId, this.blogId);
        } else {
            this.finish();
        }

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.viewPager = (ViewPager) this.findViewById(R.id.commentViewPager);
        // Looked up by id. A null result only turns off the banner logic in onResume.
        this.adView = (AdView) this.findViewById(R.id.adViewLand);

        // monitor page changes and update the current comment
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                LogUtils.log("MultiCommentsPagerAct", "onPageSelected: called for position: " + position);
                // The position is mapped to a comment id through the view model, and the view
                // model is told which comment is now selected.
                MultiCommentsPagerActivity.this.commentLocalId = MultiCommentsPagerActivity.this.viewModel.getCommentLocalIdAt(position);
                MultiCommentsPagerActivity.this.viewModel.setCommentLocalId(MultiCommentsPagerActivity.this.commentLocalId);
            }
        });

        // The blog title becomes the action bar title.
        this.viewModel.getAccountBlog().observe(this, new ActionBarTitleObserver(this));
        this.viewModel.getRootComment().observe(MultiCommentsPagerActivity.this, rootComment -> {
            if (rootComment != null) {
                LogUtils.log("MultiCommentsPagerAct", "observeModel: rooCommentView: " + rootComment.localId);
                LogUtils.log("MultiCommentsPagerAct", "observeModel: rooCommentView: " + rootComment.numOfReplies);
                final ActionBar actionBar = getSupportActionBar();
                // The subtitle shows the post that the root comment belongs to.
                actionBar.setSubtitle(rootComment.postTitle);
                MultiCommentsPagerActivity.this.currentComment = rootComment;
                // Rebuilding the menu lets onCreateOptionsMenu check the new comment's viewOnly
                // flag.
                MultiCommentsPagerActivity.this.invalidateOptionsMenu();
            }
        });
        // The comment id list is subscribed only after the view model reports that its database is
        // ready.
        this.viewModel.dbReady.observe(MultiCommentsPagerActivity.this, isReady -> {
            if (isReady) {
                // as comments are loaded in the viewmodel we just deal with the resultset here ...
                viewModel.comments.observe(MultiCommentsPagerActivity.this, MultiCommentsPagerActivity.this::updateComments);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The delete menu is shown only when a comment has loaded and its viewOnly value is 0.
        if (this.currentComment != null && this.currentComment.viewOnly == MultiCommentsPagerActivity.ZERO) {
            this.getMenuInflater().inflate(R.menu.multicommentview_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.del_comment:
                // currentComment is not null here, because the menu holding this item is inflated
                // only when it is set.
                final int replies = this.currentComment.numOfReplies;
                final String confirm;
                if (replies > MultiCommentsPagerActivity.ZERO) {
                    confirm = this.getString(R.string.conf_delete_all_comments);
                    // The count includes the comment itself. For example, 3 replies give 4 in the
                    // confirmation message.
                    this.showConfirmDialog((byte) 1, String.format(confirm, replies + 1));
                } else {
                    confirm = this.getString(R.string.conf_delete_comment);
                    this.showConfirmDialog((byte) 1, confirm);
                }
                return true;

            case android.R.id.home:
                // Up closes the pager directly, with no confirmation.
                this.finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            // If LogUtils returns null, adRequest stays null, so the fetch is tried again on the
            // next resume.
            if (this.adRequest == null) {
                this.adRequest = LogUtils.getAdRequest();
            }
            if (this.adRequest != null) {
                this.adView.setVisibility(View.VISIBLE);
                this.adView.loadAd(this.adRequest);
            } else {
                // With no ad request, the banner is hidden and no ad is loaded.
                this.adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The ids are taken from the view model rather than the fields, and only non-null values
        // are stored. The state is saved before the superclass call.
        if (this.viewModel.getAccountId() != null) {
            outState.putString("ACCOUNT_ID", this.viewModel.getAccountId());
        }
        if (this.viewModel.getBlogId() != null) {
            outState.putString("BLOG_ID", this.viewModel.getBlogId());
        }
        if (this.commentLocalId != null) {
            outState.putInt("COMMENT_LOCAL_ID", this.commentLocalId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds one comment fragment per id in commentIds. Its list order is the page order.
     */
    private class CommentsPagerAdapter extends FragmentStatePagerBase {

        List<Integer> commentIds = new ArrayList<Integer>();

        CommentsPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        // ViewPager functions

        @Override
        public int getCount() {
            // An empty list gives zero pages.
            return this.commentIds == null ? MultiCommentsPagerActivity.ZERO : this.commentIds.size();
        }

        @Override
        public int getItemPosition(final Object item) {
            // must be fragment get the comment id
            final Integer fragmentcommentLocalId = ((MultiCommentFragment) item).getCommentLocalId();
            // Maps a fragment back to its current page. For example, the fragment for id 8 in [5,
            // 8, 9] returns 1. A fragment whose id is gone gets -2, PagerAdapter.POSITION_NONE.
            final int i = this.indexOfCommentId(fragmentcommentLocalId);
            if (i > -1) {
                return i;
            }
            // comment no longer is in the model so remove it
            return -2;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each fragment gets its comment id plus this activity's account and blog ids as
            // arguments.
            final Integer posCommentLocalId = this.commentIds.get(position);
            final String accountId = MultiCommentsPagerActivity.this.accountId;
            final String blogId = MultiCommentsPagerActivity.this.blogId;

            final Fragment fragment = new MultiCommentFragment();
            final Bundle args = new Bundle();
            args.putInt("COMMENT_LOCAL_ID", posCommentLocalId);
            args.putString("ACCOUNT_ID", accountId);
            args.putString("BLOG_ID", blogId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public long getItemId(final int position) {
            // The id is the comment's local id, not the position. For example, the page showing
            // comment 9 has id 9 wherever it sits in the list.
            return this.commentIds.get(position);
        }

        //////////////////////////////////////////
        //
        // custom functions
        //

        private int indexOfCommentId(final Integer commentLocalId) {
            // A linear search that returns the first matching index. It returns -1 if the list is
            // empty or the id is absent, and a null id never matches.
            if (this.commentIds.size() > MultiCommentsPagerActivity.ZERO) {
                for (int i = 0; i < this.commentIds.size(); i++) {
                    if (this.commentIds.get(i).equals(commentLocalId)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
