/*
 * Robolectric tests of the main activity, run against the shared MainScreen fixture. The fixture
 * supplies the test database (db), the ALICE account with its GARDEN blog, and helpers: io runs a
 * database call and returns its result, and waitFor waits on a named condition. The tests cover
 * sign-in and storage, restoring the picked blog on the next launch, tab titles, the sheet and
 * error toasts, account removal, and search.
 */
package com.pelmebex.blogit

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.blogit.MainScreen.ALICE
import com.pelmebex.blogit.MainScreen.GARDEN
import com.pelmebex.blogit.MainScreen.db
import com.pelmebex.blogit.MainScreen.io
import com.pelmebex.blogit.MainScreen.waitFor
import com.pelmebex.blogit.ui.comments.CommentListFragment
import com.pelmebex.blogit.ui.posts.PostsTabFragment
import com.pelmebex.blogit.viewmodel.db.views.AccountAndBlogs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.fakes.RoboMenuItem
import unnamed.AccountListAdapter
import unnamed.BlogTabsFragment
import unnamed.BlogViewModel
import unnamed.ChooseAccountFragment
import unnamed.MessageFragment

/** Issue 2 (start) and issue 5 (accounts, blogs and the main screen), from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = MainScreen.start()

    @After
    fun tearDown() = MainScreen.stop()

    @Test
    fun startsInjectedOnTheNoAccountPane() {
        val activity = MainScreen.launch()
        assertNotNull(activity.authManager)
        assertNotNull(activity.userPreferences)
        // Message type 13 is the no-account pane; the removal test waits for the same value.
        assertEquals(13, (MainScreen.shown(activity) as MessageFragment).messageType)
    }

    @Test
    fun addedAccountIsStoredWithItsBlogs() {
        val activity = MainScreen.launch()
        MainScreen.signIn(activity, ALICE)
        // the picker follows the end of the account's fetch; a tap on a row no longer in its list
        // (no adapter position) picks nothing
        val blogs = MainScreen.picker(activity).requireView().requireViewById<RecyclerView>(R.id.accBloglist)
        blogs.adapter!!.onCreateViewHolder(blogs, 0).itemView.requireViewById<View>(R.id.blogRowLayout).performClick()
        // Even with that tap ignored, the blog picker tagged PICK_BLOG is still shown.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("PICK_BLOG"))
        // first throws if ALICE was not stored, so the lookup itself is an assertion.
        val account = io { db.accountDao.getAccountsWithBlogs() }.first { it.id == ALICE }
        assertEquals("Alice Martin", account.name)
        // The titles are compared as an ordered list, so the DAO's ordering is part of the check.
        assertEquals(listOf("Garden Notes", "Travel Diary"), io { db.blogDao.getBlogTitlesForAccount(ALICE) }.map { it.title })
        assertEquals(1, io { db.accountDao.loadAdminAccess(ALICE, GARDEN) })

        // an account row shows its own picture; recycled for an account without one, the default icon
        val alice = AccountAndBlogs().apply { id = ALICE; name = account.name; email = ALICE; pictureURL = account.pictureURL }
        val noPicture = AccountAndBlogs().apply { id = "dan@example.com"; name = "Dan"; email = id }
        val adapter = AccountListAdapter({ _, _ -> }, arrayListOf(alice, noPicture))
        val row = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, 0)
        val picture = row.itemView.requireViewById<ImageView>(R.id.profileImage)
        activity.addContentView(row.itemView, ViewGroup.LayoutParams(720, 200))
        adapter.onBindViewHolder(row, 0)
        // takeIf yields null while the default icon is shown, so the wait lasts until another
        // drawable replaces it.
        waitFor("alice's picture") { picture.drawable?.takeIf { shadowOf(it).createdFromResId != R.drawable.ic_account_circle_white } }
        // Rebinding the same holder to the account without a picture must reset it to the default
        // icon rather than keep the previous picture. idle lets queued work finish before the
        // check.
        adapter.onBindViewHolder(row, 1)
        MainScreen.idle()
        assertEquals(R.drawable.ic_account_circle_white, shadowOf(picture.drawable).createdFromResId)
    }

    @Test
    fun pickedBlogIsShownAndComesBackAtTheNextStart() {
        val first = MainScreen.openBlog(ALICE, "Garden Notes")
        assertEquals(ALICE, first.userPreferences.id)
        assertEquals(GARDEN, first.userPreferences.getBlogId(ALICE))
        // The first activity is closed and a fresh one launched. This proves the stored
        // preferences, not in-memory state, choose the start screen and its BLOG_ID and ACCOUNT_ID
        // arguments.
        MainScreen.close(first)

        val next = MainScreen.launch()
        val tabs = MainScreen.shown(next) as BlogTabsFragment
        assertEquals(GARDEN, tabs.requireArguments().getString("BLOG_ID"))
        assertEquals(ALICE, tabs.requireArguments().getString("ACCOUNT_ID"))
    }

    @Test
    fun blogTabsShowAsTheCountsSay() {
        val activity = MainScreen.openBlog(ALICE, "Garden Notes")
        val pager = MainScreen.tabs(activity)
        // The tab count follows counts that arrive later, so the test waits for three tabs before
        // reading the titles.
        waitFor("three tabs") { pager.adapter!!.count == 3 }
        assertEquals(listOf("Posts", "Comments", "Stats"), (0..2).map { pager.adapter!!.getPageTitle(it).toString() })
        // Pages 0 and 1 must hold the posts tab and the comment list fragments.
        MainScreen.page(activity, 0, PostsTabFragment::class.java)
        MainScreen.page(activity, 1, CommentListFragment::class.java)
    }

    @Test
    fun paneButtonOpensTheSheetAndErrorsAreShown() {
        val activity = MainScreen.launch()
        assertTrue(MainScreen.openSheet(activity) is ChooseAccountFragment)

        // Posted from a separate thread, the message must still reach a toast. join keeps the
        // thread from outliving the test.
        val poster = Thread { ErrorNotifier.postMessage("Service down") }
        poster.start()
        waitFor("the message") { ShadowToast.getTextOfLatestToast() == "Service down" }
        poster.join()
    }

    @Test
    fun removedAccountIsPurged() {
        val activity = MainScreen.openBlog(ALICE, "Garden Notes")
        MainScreen.tabs(activity)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_remove_account))

        // Removal finishes asynchronously, so both the database purge and the return to the
        // no-account pane are awaited. The stored account id is then empty.
        waitFor("alice purged") { io { db.accountDao.getAccountsWithBlogs() }.isEmpty() }
        assertEquals("", activity.userPreferences.id)
        waitFor("the no-account pane") { (MainScreen.shown(activity) as? MessageFragment)?.messageType == 13 }
    }

    @Test
    fun searchActionSetsTheQuery() {
        val activity = MainScreen.openBlog(ALICE, "Garden Notes")
        val menu = MenuBuilder(activity)
        // The menu is built by hand with MenuBuilder, since the test needs the SearchView of the
        // search item.
        activity.onCreateOptionsMenu(menu)
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        // Passing true submits the query. The activity-scoped BlogViewModel, fetched through the
        // activity's ViewModelProvider, must then hold it.
        search.setQuery("tomatoes", true)
        assertEquals("tomatoes", ViewModelProvider(activity)[BlogViewModel::class.java].getSearchQuery())
    }
}
