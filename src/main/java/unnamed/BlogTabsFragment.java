/*
 * Hosts a swipeable set of up to three blog tabs (posts, comments and stats), whose presence and
 * content follow LiveData from a BlogViewModel scoped to the activity. Count values add or remove
 * the comments and stats pages in the adapter. While a page is present, its data flag swaps its
 * slot between a MessageFragment placeholder and the real list or chart fragment. The adapter
 * keeps one fragment per slot, and page order comes from tabAt, so posts is always position 0 and
 * comments, when shown, comes before stats. The observers built in onCreate are attached and
 * detached in onActivityCreated, and they drive the adapter built in onCreateView.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.ui.comments.CommentListFragment;
import com.pelmebex.blogit.ui.posts.PostsTabFragment;

import java.util.Objects;

public class BlogTabsFragment extends Fragment {
    private static final String TAG = BlogTabsFragment.class.getName();

    BlogViewModel viewModel;
    /**
     * Kept as fields so the exact instance passed to observe can later be handed to
     * removeObserver. A fresh method reference would be a different object and would not be
     * removed.
     */
    private Observer<Boolean> statsObserver;
    private Observer<Boolean> commentsObserver;
    private ViewPager viewPager;
    private TabsPagerAdapter tabsAdapter;
    private ViewSwitcher loadingSwitcher;
    /**
     * These start as empty strings but become null when the arguments or saved state lack the key,
     * which onActivityCreated checks before binding the view model.
     */
    private String accountId = "";
    private String blogId = "";

    /**
     * Maps a tab index to a view model refresh: 0 is posts, 1 is comments, and any other value,
     * not only 2, refreshes stats.
     */
    private void refreshTab(int which) {

        if (which == 0) {
            viewModel.refreshPosts();
        } else if (which == 1) {
            viewModel.refreshComments();
        } else {
            viewModel.refreshStats();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //ViewModel set to point at the Activity scope (and not the fragment scope)
        //need a reference to Activity
        ViewModelStoreOwner storeOwner = Objects.requireNonNull(getActivity());
        Application application = getActivity().getApplication();
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(application);
        ViewModelStore store = storeOwner.getViewModelStore();
        // Using the activity's store means every fragment asking the same activity for
        // BlogViewModel gets one shared instance that outlives this fragment's view.
        this.viewModel = new ViewModelProvider(store, factory).get(BlogViewModel.class);
        // Counts decide whether a page exists and data flags decide its content. A positive count
        // shows the page and only then attaches the data observer, so setCommentsFragment or
        // setStatsFragment finds the page shown. A zero or null count detaches the observer first,
        // so no late swap runs, and then hides the page and drops its fragment.
        if (accountId != null && blogId != null) {
            viewModel.setBlog(accountId, blogId);
            // Posts has no count because its page is always present; only its content is toggled.
            viewModel.getPostsTabToggle().observe(getViewLifecycleOwner(), this::onPostsTabToggle);
            viewModel.getCommentsCount().observe(getViewLifecycleOwner(), newCount -> {
                if (newCount != null && newCount > 0) {
                    tabsAdapter.showComments();
                    viewModel.getCommentsData().observe(getViewLifecycleOwner(), commentsObserver);
                } else {
                    viewModel.getCommentsData().removeObserver(commentsObserver);
                    tabsAdapter.hideComments();
                }
            });
            viewModel.getStatsCount().observe(getViewLifecycleOwner(), newCount -> {
                if (newCount != null && newCount > 0) {
                    tabsAdapter.showStats();
                    viewModel.getStatsData().observe(getViewLifecycleOwner(), statsObserver);
                } else {
                    viewModel.getStatsData().removeObserver(statsObserver);
                    tabsAdapter.hideStats();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            blogId = getArguments().getString("BLOG_ID");
            accountId = getArguments().getString("ACCOUNT_ID");
        }
        // Saved state is read after the arguments, so ids stored by onSaveInstanceState win over
        // those the fragment was created with. Those stored ids come from the view model and so
        // reflect any changeBlog call.
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getString("ACCOUNT_ID");
            blogId = savedInstanceState.getString("BLOG_ID");
        }
        statsObserver = this::onStatsTabToggle;
        commentsObserver = this::onCommentsTabToggle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tabsView = inflater.inflate(R.layout.tabs_view, container, false);
        loadingSwitcher = tabsView.findViewById(R.id.loadingSwitcher);
        viewPager = tabsView.findViewById(R.id.tabsViewPager);
        // Flips the switcher to its next child, the pager, as soon as the view is built.
        loadingSwitcher.showNext(); //show viewPager after first onCreate Call
        LogUtils.log(getClass().getName(), "No loadViewPager!");
        // The pager comes from the layout just inflated, so the adapter and the page listener
        // (which receives this fragment) are set up here for each new view.
        tabsAdapter = (TabsPagerAdapter) viewPager.getAdapter();
        if (tabsAdapter == null) {  //no adapter set on the ViewPager yet
            LogUtils.log(getClass().getName(), "reInit Adapter!");
            tabsAdapter = new TabsPagerAdapter(getChildFragmentManager());
            LogUtils.log(getClass().getName(), "Created new TabsPagerAdapter");
            viewPager.setAdapter(tabsAdapter);
            viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
            return tabsView;
        }
        return tabsView;
    }

    /**
     * Needs viewModel and viewPager, so it works only after onActivityCreated. Returning to page 0
     * puts the user on posts, the one page that exists for every blog.
     */
    public void changeBlog(String accountId, String blogId) {
        LogUtils.log(getClass().getName(), "Init changeBlog!");
        this.accountId = accountId;
        this.blogId = blogId;
        viewModel.setBlog(accountId, blogId);
        viewPager.setCurrentItem(0);
    }

    public void onPostsTabToggle(Boolean val) {
        // A null or false flag puts placeholder message 12 in the posts slot. The swap is skipped
        // when that same placeholder is already there, so the pager is not refreshed for nothing.
        // Posts is selected in both branches.
        if (val == null || !val) {
            if (tabsAdapter != null) {
                if (!(tabsAdapter.postsFragment instanceof MessageFragment) || ((MessageFragment) tabsAdapter.postsFragment).getMessageType() != 12) {
                    //set MessageFragment to postsFragment slot
                    Fragment postsFragment = MessageFragment.newInstance(12);
                    tabsAdapter.postsFragment = postsFragment;
                    tabsAdapter.notifyDataSetChanged();
                }
            }
            viewModel.selectTab("POSTS");
        } else {
            LogUtils.log(getClass().getName(), "loadPostsTab");
            viewModel.selectTab("POSTS");
            // Only an empty slot or any placeholder is replaced, so an existing PostsTabFragment
            // keeps its state. notifyDataSetChanged then makes getItemPosition report the old
            // fragment as gone, and the pager asks getItem for the new one.
            if (tabsAdapter.postsFragment == null || tabsAdapter.postsFragment instanceof MessageFragment) {
                //if postsFragment is placeholder MessageFragment switch it
                Fragment postsFragment = new PostsTabFragment();
                tabsAdapter.postsFragment = postsFragment;
                tabsAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onStatsTabToggle(Boolean val) {
        if (val == null || !val) {
            //remove stats fragment and add messageFragment
            if (tabsAdapter != null) {
                // setStatsFragment ignores the call while the stats page is hidden, so this toggle
                // only has an effect after showStats.
                if (!(tabsAdapter.statsFragment instanceof MessageFragment) || ((MessageFragment) tabsAdapter.statsFragment).getMessageType() != 14) {
                    Fragment messageFragment = MessageFragment.newInstance(14);
                    tabsAdapter.setStatsFragment(messageFragment);
                }
            }
        } else {
            LogUtils.log(getClass().getName(), "loadStatsTab");
            // An existing ChartFragment is kept; only a placeholder or an empty slot becomes a new
            // chart.
            if (tabsAdapter.statsFragment == null || tabsAdapter.statsFragment instanceof MessageFragment) {
                Fragment statsFragment = new ChartFragment();
                tabsAdapter.setStatsFragment(statsFragment);
            }
        }
    }

    public void onCommentsTabToggle(Boolean val) {
        if (val == null || !val) {
            //remove comments fragment and add messageFragment
            if (tabsAdapter != null) {
                // Same pattern as stats, with placeholder message 11. setCommentsFragment likewise
                // drops the swap unless the comments page is shown.
                if (!(tabsAdapter.commentsFragment instanceof MessageFragment) || ((MessageFragment) tabsAdapter.commentsFragment).getMessageType() != 11) {
                    Fragment messageFragment = MessageFragment.newInstance(11);
                    tabsAdapter.setCommentsFragment(messageFragment);
                }
            }
        } else {
            LogUtils.log(getClass().getName(), "loadCommentTab");
            if (tabsAdapter.commentsFragment == null || tabsAdapter.commentsFragment instanceof MessageFragment) {
                Fragment commentFragment = new CommentListFragment();
                tabsAdapter.setCommentsFragment(commentFragment);
            }
        }
    }

    /**
     * The tab shown at a page position: the comments page is left out while it is hidden, so the
     * stats page then sits at position 1.
     */
    String tabAt(int position) {
        if (position == 0)
            return "POSTS";
        // Example: with comments hidden and stats shown, getCount is 2 and position 1 yields
        // STATS. Before the adapter exists, position 1 is treated as comments.
        if (position == 1 && (tabsAdapter == null || tabsAdapter.commentsShown == 1))
            return "COMMENTS";
        return "STATS";
    }

    /**
     * Refreshes posts, comments and stats in that order, through refreshTab's 0, 1 and 2 mapping.
     */
    public void refreshAll() {
        LogUtils.log(getClass().getName(), "refreshAll");
        refreshTab(0);
        refreshTab(1);
        refreshTab(2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ids are taken from the view model, which changeBlog updates, and are written only when
        // non-null, so onCreate may read null for a missing key.
        if (viewModel.getAccountId() != null) {
            outState.putString("ACCOUNT_ID", viewModel.getAccountId());
        }
        if (viewModel.getBlogId() != null) {
            outState.putString("BLOG_ID", viewModel.getBlogId());
        }
        viewModel.persistState();
    }

    /**
     * Holds one fragment per slot and two flags, each 0 or 1, that are summed directly into the
     * page count. Mapping a position to a slot goes through the outer tabAt.
     */
    public class TabsPagerAdapter extends FragmentStatePagerBase {
        Fragment postsFragment = null;
        Fragment commentsFragment = null;
        Fragment statsFragment = null;
        private int statsShown = 0;
        private int commentsShown = 0;

        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Records the fragment the base class returns for this position, so the slot fields
            // point at the attached fragments that getItemPosition compares by identity.
            Object item = super.instantiateItem(container, position);
            String tab = tabAt(position);
            if (tab.equals("POSTS"))
                postsFragment = (Fragment) item;
            else if (tab.equals("COMMENTS"))
                commentsFragment = (Fragment) item;
            else
                statsFragment = (Fragment) item;
            return item;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            String tab = tabAt(position);
            if (tab.equals("POSTS")) {
                // An empty slot gets a fresh placeholder for its tab (7, 8 or 9). It is not stored
                // here; instantiateItem does that.
                if (postsFragment != null) return postsFragment;
                fragment = MessageFragment.newInstance(7);
            } else if (tab.equals("COMMENTS")){
                if (commentsFragment != null) return commentsFragment;
                fragment = MessageFragment.newInstance(8);
            } else {
                if (statsFragment != null) return statsFragment;
                fragment = MessageFragment.newInstance(9);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Example: comments shown and stats hidden gives 1 + 0 + 1 = 2 pages.
            return 1 + statsShown + commentsShown;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tab = tabAt(position);
            if (tab.equals("POSTS"))
                return getContext().getResources().getString(R.string.posts);
            else if (tab.equals("COMMENTS"))
                return getContext().getResources().getString(R.string.comments);
            else
                return getContext().getResources().getString(R.string.stats);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so while the comments page is hidden the stats page takes id 1.
            return position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A fragment still held in a slot stays. One that was replaced or cleared gets
            // POSITION_NONE, so the pager destroys it and calls getItem for that position.
            if (object == postsFragment || object == commentsFragment || object == statsFragment)
                return POSITION_UNCHANGED;
            return POSITION_NONE; //refreshes views
        }

        void hideComments() {
            // The guard stops repeated zero counts from triggering extra refreshes. Clearing the
            // slot makes a later showComments start from getItem's placeholder.
            if (commentsShown == 1) {
                commentsShown = 0;
                commentsFragment = null;
                notifyDataSetChanged();
            }
        }

        void hideStats() {
            if (statsShown == 1) {
                statsShown = 0;
                statsFragment = null;
                notifyDataSetChanged();
            }
        }

        void showComments() {
            // Leaves the slot untouched; whatever getItem returns for the new position fills it
            // through instantiateItem.
            if (commentsShown == 0) {
                commentsShown = 1;
                notifyDataSetChanged();
            }
        }

        void showStats() {
            if (statsShown == 0) {
                statsShown = 1;
                notifyDataSetChanged();
            }
        }

        void setCommentsFragment(Fragment fragment) {
            // Swaps are dropped while the page is hidden, so a data value arriving then changes
            // nothing.
            if (commentsShown == 1) {
                this.commentsFragment = fragment;
                notifyDataSetChanged();
            }
        }

        void setStatsFragment(Fragment fragment) {
            if (statsShown == 1) {
                this.statsFragment = fragment;
                notifyDataSetChanged();
            }
        }
    }

}
