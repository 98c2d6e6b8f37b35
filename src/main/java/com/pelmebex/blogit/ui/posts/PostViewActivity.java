/*
 * Shows a blog's posts, or the posts that match a search, as swipeable pages, and acts on the post
 * on show through the options menu. onCreate reads the account, blog, optional query and starting
 * post id, then wires up BlogViewModel3. Its list of post ids fills shownIds and the pager
 * adapter, and each page change reports the chosen id back through setCurrentPost. The view
 * model's post stream fills currentPost, which decides which menu items are visible. postLocalId
 * is the shared anchor: menu actions use it, it is saved on recreation, and it keeps the pager on
 * the same post when the list changes.
 */
package com.pelmebex.blogit.ui.posts;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.pelmebex.blogit.ActivityComponentImpl;
import com.pelmebex.blogit.Blogger;
import com.pelmebex.blogit.R;
import com.pelmebex.blogit.ui.comments.EditCommentActivity;
import com.pelmebex.blogit.viewmodel.db.views.PostSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.Analytics;
import unnamed.BlogViewModel3;

/**
 * Pages through a blog's posts (or a search result) in list order, starting at POST_LOCAL_ID.
 * The menu edits, deletes, reverts to draft, schedules or unschedules the post on show, or
 * comments on it.
 */
public class PostViewActivity extends AppCompatActivity {

    public Analytics tracker;

    private String accountId;
    private String blogId;
    private String searchQuery;
    /**
     * Local id of the post on show. It is an Integer so that a missing extra reads as null and the
     * screen closes. Each page change updates it.
     */
    private Integer postLocalId;
    private PostSummary currentPost;
    /**
     * Copy of the post ids the pager shows. The adapter reads it by position, and onPostIds
     * compares against it to skip unchanged lists. While it is empty, no list has arrived yet.
     */
    private final List<Integer> shownIds = new ArrayList<>();

    private BlogViewModel3 viewModel;
    private ViewPager viewPager;
    private PostsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ActivityComponentImpl) ActivityComponentImpl.builder().setAppComponent(Blogger.getAppComponent()).build())
                .injectPostViewActivity(this);
        setContentView(R.layout.activity_post_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state wins over the intent, so after recreation the viewer reopens at the last
        // post shown rather than the one it was launched with.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state != null) {
            accountId = state.getString("ACCOUNT_ID");
            blogId = state.getString("BLOG_ID");
            searchQuery = state.getString("SEARCH_QUERY");
            // Read as an Object and cast, so an absent key gives null rather than the 0 that
            // getInt would return.
            postLocalId = (Integer) state.get("POST_LOCAL_ID");
        }
        // Without these three values there is nothing to show. Returning here skips the view model
        // and pager setup entirely.
        if (accountId == null || blogId == null || postLocalId == null) {
            finish();
            return;
        }

        viewModel = new ViewModelProvider(this).get(BlogViewModel3.class);
        viewModel.init(accountId, blogId, searchQuery);
        viewModel.getStats().observe(this, new PostViewTitleObserver(this));
        // Each post update is stored and the menu is rebuilt, so onPrepareOptionsMenu sees the
        // current status and viewOnly flag.
        viewModel.getPosts().observe(this, post -> {
            currentPost = post;
            invalidateOptionsMenu();
        });

        viewPager = findViewById(R.id.postViewPager);
        pagerAdapter = new PostsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe makes that page's post current. getPostIdAt maps the position to a local
                // id, and showPost ignores a null result.
                showPost(viewModel.getPostIdAt(position));
            }
        });
        // Registered after the adapter is attached, because onPostIds notifies the adapter and
        // moves the pager.
        viewModel.postIdsLive.observe(this, this::onPostIds);
    }

    /**
     * Keeps the pager on the post on show; when that post left the list, the one now at its
     * place is shown. An empty list after the first load closes the viewer.
     */
    private void onPostIds(List<Integer> ids) {
        // Unchanged lists are ignored, so repeated emissions neither reset the pager nor reselect
        // the post.
        if (ids == null || shownIds.equals(ids)) return;
        // Read before shownIds is overwritten: an empty shownIds means no list has been shown yet.
        boolean firstLoad = shownIds.isEmpty();
        shownIds.clear();
        shownIds.addAll(ids);
        // Notified only after shownIds holds the new ids, since getCount, getItem and
        // getItemPosition all read it.
        pagerAdapter.notifyDataSetChanged();
        if (ids.isEmpty()) {
            // An empty first list keeps the screen open. A list that became empty, for example
            // after its last post was deleted, closes it.
            if (!firstLoad) finish();
            return;
        }
        int index = ids.indexOf(postLocalId);
        // The post on show is gone, so the pager stays at the same index, clamped to the new end.
        // Example: on index 4 of 5 pages, when the list shrinks to 3, index becomes min(4, 2) = 2.
        if (index < 0) index = Math.min(viewPager.getCurrentItem(), ids.size() - 1);
        // No smooth scroll, so the jump after a list change is not animated as a swipe.
        viewPager.setCurrentItem(index, false);
        // Called directly because onPageSelected does not fire when the pager already sits at this
        // index.
        showPost(ids.get(index));
    }

    /**
     * Records the post as current and asks the view model for it. Its data comes back into
     * currentPost through getPosts.
     */
    private void showPost(Integer localId) {
        if (localId == null) return;
        postLocalId = localId;
        viewModel.setCurrentPost(localId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ACCOUNT_ID", accountId);
        outState.putString("BLOG_ID", blogId);
        outState.putString("SEARCH_QUERY", searchQuery);
        // Written only when set. Without it, onCreate finds no POST_LOCAL_ID and closes.
        if (postLocalId != null) outState.putInt("POST_LOCAL_ID", postLocalId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.post_view_menu, menu);
        return true;
    }

    /**
     * Read-only posts offer only comments; the other actions follow the post's status (0 draft,
     * 1 scheduled, 2 published).
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PostSummary post = currentPost;
        // Until a post has loaded, or when viewOnly is not 0, every change action is hidden.
        boolean canChange = post != null && post.viewOnly == 0;
        menu.findItem(R.id.edit).setVisible(canChange);
        menu.findItem(R.id.delete).setVisible(canChange);
        menu.findItem(R.id.revert_to_draft).setVisible(canChange && post.status == 2);
        // Scheduling is offered for drafts and scheduled posts (status below 2), so a scheduled
        // post can be given a new time.
        menu.findItem(R.id.schedule).setVisible(canChange && post.status < 2);
        menu.findItem(R.id.unschedule).setVisible(canChange && post.status == 1);
        // Commenting needs a published post but no edit rights, so this check ignores viewOnly.
        menu.findItem(R.id.new_comment).setVisible(post != null && post.status == 2);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Captured now, so the delete confirmation acts on the post shown when the menu was used,
        // even if a swipe changes postLocalId before the answer.
        Integer localId = postLocalId;
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.edit) {
            startActivity(PostsTabFragment.createEditorIntent(this, accountId, blogId, localId));
        } else if (id == R.id.delete) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.q_delete_post)
                    .setPositiveButton(R.string.yes_bt, (dialog, which) -> viewModel.removePost(localId))
                    .setNegativeButton(R.string.no_bt, DismissPostViewListener.INSTANCE)
                    .show();
        } else if (id == R.id.revert_to_draft) {
            viewModel.deleteDraft(localId);
        } else if (id == R.id.schedule) {
            pickScheduleTime(localId);
        } else if (id == R.id.unschedule) {
            viewModel.unschedulePost(localId);
        } else if (id == R.id.new_comment) {
            Intent intent = new Intent(this, EditCommentActivity.class);
            intent.putExtra("ACCOUNT_ID", accountId);
            intent.putExtra("BLOG_ID", blogId);
            intent.putExtra("POST_LOCAL_ID", localId);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks for a day, then a time, and schedules the post for that moment.
     */
    private void pickScheduleTime(Integer localId) {
        // One Calendar carries the chosen date into the time dialog. Both dialogs open at the
        // current day and time.
        Calendar at = Calendar.getInstance();
        new DatePickerDialog(this, (dateView, year, month, day) -> {
            // Month is zero-based in both DatePickerDialog and Calendar, so it passes through
            // unchanged.
            at.set(year, month, day);
            new TimePickerDialog(this, (timeView, hour, minute) -> {
                at.set(Calendar.HOUR_OF_DAY, hour);
                at.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are cleared so the moment falls exactly on the chosen
                // minute. For example, picking 14:30 gives 14:30:00.000 local time.
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                // The post is scheduled in epoch milliseconds for the local date and time just
                // picked.
                viewModel.schedulePost(localId, at.getTimeInMillis());
            }, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show();
        }, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * One PostViewFragment per listed post, kept under the post's local id.
     */
    private class PostsPagerAdapter extends FragmentPagerAdapter {
        PostsPagerAdapter(FragmentManager fm) {
            // Only the page on show is resumed. Neighbouring pages are held at most at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putString("ACCOUNT_ID", accountId);
            args.putString("BLOG_ID", blogId);
            // The fragment gets the post's local id, which getItemPosition later reads back to
            // place the page.
            args.putInt("POST_LOCAL_ID", shownIds.get(position));
            PostViewFragment fragment = new PostViewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return shownIds.size();
        }

        @Override
        public long getItemId(int position) {
            // The post id serves as item id, so FragmentPagerAdapter keys fragments by post rather
            // than by position, and a post keeps its fragment when the list reorders.
            return shownIds.get(position);
        }

        /**
         * A post's page moves with the post; the page of a post that left the list goes.
         */
        @Override
        public int getItemPosition(Object object) {
            int position = shownIds.indexOf(((PostViewFragment) object).getPostLocalId());
            // POSITION_NONE makes the pager drop this page when notifyDataSetChanged runs.
            return position >= 0 ? position : POSITION_NONE;
        }
    }
}
