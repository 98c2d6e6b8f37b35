/*
 * Drives the comment screens end to end: each test starts the app fresh through MainScreen, opens
 * alice's "Garden Notes" blog, takes the comments tab on page 1 and acts through the list, the
 * pager of threads, the post viewer and the comment editor. UI changes are stored locally first;
 * runCommentSync then calls the sync service's work method directly, and remoteComments reads the
 * service to confirm what arrived. Rows are collected after a forced measure and layout, since the
 * test clock draws no frames. Activities a test builds itself are kept in pagers so tearDown can
 * destroy them before MainScreen.stop.
 */
package com.pelmebex.blogit.ui.comments

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelmebex.blogit.MainActivity
import com.pelmebex.blogit.MainScreen
import com.pelmebex.blogit.MainScreen.ALICE
import com.pelmebex.blogit.MainScreen.BOB
import com.pelmebex.blogit.MainScreen.GARDEN
import com.pelmebex.blogit.MainScreen.db
import com.pelmebex.blogit.MainScreen.io
import com.pelmebex.blogit.MainScreen.waitFor
import com.pelmebex.blogit.R
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.ui.posts.PostViewActivity
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import com.pelmebex.blogit.viewmodel.service.CommentSyncService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import unnamed.BloggerResult
import unnamed.StatsFetchResult

/**
 * The comment jobs from the app's start with the stand-in service running: alice (admin of
 * "Garden Notes") opens the blog, whose live top-level comments are 5203 (hers, on "Slugs
 * again") and 5201 (carol's, on "First tomatoes", with alice's reply 5202).
 */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * Each activity a test builds itself (pager, viewer, editor); tearDown pauses, stops and
     * destroys them, while MainScreen.stop handles only the activities MainScreen launched.
     */
    private val pagers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        MainScreen.start()
    }

    @After
    fun tearDown() {
        pagers.forEach { it.pause().stop().destroy() }
        MainScreen.stop()
    }

    /**
     * Opens the blog as alice and returns the main activity with the fragment on page 1, once that
     * page holds a CommentListFragment with a view.
     */
    private fun commentsTab(): Pair<MainActivity, CommentListFragment> {
        val activity = MainScreen.openBlog(ALICE, "Garden Notes")
        return activity to MainScreen.page(activity, 1, CommentListFragment::class.java)
    }

    /**
     * Repeats the layout pass until exactly count rows exist; a list still loading, or with a
     * different number of rows, keeps waitFor polling.
     */
    private fun rows(list: RecyclerView, count: Int): List<View> = waitFor("$count rows") {
        layOut(list).takeIf { it.size == count }
    }

    /** The list's rows after a layout pass (the test's clock runs no frames). */
    private fun layOut(list: RecyclerView): List<View> {
        // Exact 720 by 1280 specs give the list a size, so it creates child views for the rows
        // that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Casts findViewById's result to the caller's type and throws a NullPointerException if the id
     * is absent.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> android.app.Activity.v(id: Int): T = findViewById<T>(id)!!

    private fun text(row: View, id: Int) = row.v<TextView>(id).text.toString()

    /** The blog's comments as the service has them. */
    private fun remoteComments(): List<Item> =
        (io { StatsFetchResult.create(ALICE).fetchComments(GARDEN, null) } as BloggerResult.Success).value.items

    /** The comment sync, run as the job scheduler runs the enqueued work. */
    private fun runCommentSync() {
        // The service is created through Robolectric and its onHandleWork is reached by reflection
        // and run on the IO dispatcher with an empty intent, so one sync pass finishes before the
        // test continues.
        val service = Robolectric.buildService(CommentSyncService::class.java).create().get()
        val work = CommentSyncService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        io { work.invoke(service, Intent()) }
    }

    /** Taps the tab's row of [commentId] and opens the pager screen it starts. */
    private fun openThread(activity: MainActivity, tab: CommentListFragment, commentId: String): MultiCommentsPagerActivity {
        val list = tab.requireView().v<RecyclerView>(R.id.list)
        // Finds the comment's adapter position by id; the row there must have a view holder, so
        // the list must already be laid out, which each caller's rows call ensures.
        val position = (list.adapter as CommentListAdapter).currentList!!.indexOfFirst { it?.id == commentId }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Robolectric records the started activity without launching it, so the pager is built
        // from that intent and kept for tearDown.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val controller = Robolectric.buildActivity(MultiCommentsPagerActivity::class.java, intent).setup()
        pagers.add(controller)
        return controller.get()
    }

    /** The thread page of the pager's current comment, once it lists [count] rows. */
    private fun currentThread(pager: MultiCommentsPagerActivity, count: Int): MultiCommentFragment {
        // Polls until the fragment for the current position, matched by the local id the view
        // model gives that position, has a view and shows count rows.
        val viewPager = pager.v<ViewPager>(R.id.commentViewPager)
        return waitFor("a thread of $count") {
            val id = pager.viewModelLocalIdAt(viewPager.currentItem)
            pager.supportFragmentManager.fragments.filterIsInstance<MultiCommentFragment>()
                .firstOrNull { it.commentLocalId == id && it.view != null }
                ?.takeIf { rows(it).size == count }
        }
    }

    /**
     * ViewModelProvider scoped to the activity returns the view model the activity already uses,
     * so its id for a position matches the page shown.
     */
    private fun MultiCommentsPagerActivity.viewModelLocalIdAt(position: Int): Int? =
        ViewModelProvider(this)[unnamed.CommentsViewModel::class.java].getCommentLocalIdAt(position)

    private fun rows(thread: MultiCommentFragment): List<View> {
        return layOut(thread.requireView().v(R.id.multi_comment_list))
    }

    /**
     * Presses the positive button of the latest dialog and drains the main looper so the confirmed
     * action runs before the test goes on.
     */
    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MainScreen.idle()
    }

    @Test
    fun tabListsTheTopLevelComments() {
        val (_, tab) = commentsTab()
        // Two rows, one per live top-level comment; the reply 5202 is not listed on its own.
        val rows = rows(tab.requireView().v(R.id.list), 2)

        // Newest first; carol's 5201 is on "First tomatoes" and has one reply.
        assertEquals(listOf("Alice Martin", "Carol Lindqvist"), rows.map { text(it, R.id.user_nick) })
        // rows[1] is the older comment 5201, so its preview, post title, reply count of 1, visible
        // replies label and date are checked.
        val thread = rows[1]
        assertEquals("Which variety?", text(thread, R.id.comment_preview))
        assertEquals(tab.getString(R.string.post_prefix, "First tomatoes"), text(thread, R.id.comment_post))
        assertEquals(tab.getString(R.string.replies_prefix, 1), text(thread, R.id.comment_replies))
        assertEquals(View.VISIBLE, thread.v<View>(R.id.comment_replies).visibility)
        assertTrue(text(thread, R.id.comment_date).isNotEmpty())
    }

    @Test
    fun pullToRefreshStoresNewComments() {
        val (_, tab) = commentsTab()
        rows(tab.requireView().v(R.id.list), 2)
        // BOB posts straight to the service, outside the app, so only a refresh can bring the
        // comment into alice's list.
        val bobs = CommentDetails()
        bobs.blogId = GARDEN
        bobs.postId = "4103"
        bobs.content = "Add radishes."
        io { StatsFetchResult.create(BOB).postComment(bobs) }

        // After the swipe refresh the list must reach three rows, with the new comment first as
        // the newest, on post 4103 titled "Seed list".
        CommentListFragment.onSwipeRefresh(tab)

        val row = rows(tab.requireView().v(R.id.list), 3)[0]
        assertEquals("Add radishes.", text(row, R.id.comment_preview))
        assertEquals(tab.getString(R.string.post_prefix, "Seed list"), text(row, R.id.comment_post))
    }

    @Test
    fun tappedCommentOpensItsThreadInThePager() {
        val (activity, tab) = commentsTab()
        rows(tab.requireView().v(R.id.list), 2)
        val pager = openThread(activity, tab, "5201")
        val viewPager = pager.v<ViewPager>(R.id.commentViewPager)

        // Two pages, one per top-level comment, with the tapped 5201 at index 1, matching its
        // second place in the list.
        assertEquals(2, waitFor("two pages") { viewPager.adapter?.count?.takeIf { it == 2 } })
        assertEquals(1, viewPager.currentItem)
        // The thread page lists the comment first and its reply after it.
        val thread = rows(currentThread(pager, 2))
        assertEquals("Which variety?", text(thread[0], R.id.commentContent))
        assertEquals("Moneymaker, from seed.", text(thread[1], R.id.commentContent))

        // Page 0 is 5203's thread, which has no replies, so it shows one row.
        viewPager.currentItem = 0
        assertEquals("Try copper tape.", text(rows(currentThread(pager, 1))[0], R.id.commentContent))
        // The banner shows under the pages.
        assertEquals(View.VISIBLE, pager.v<View>(R.id.adViewLand).visibility)
    }

    @Test
    fun replyIsStoredAndSent() {
        val (activity, tab) = commentsTab()
        rows(tab.requireView().v(R.id.list), 2)
        val thread = currentThread(openThread(activity, tab, "5201"), 2)

        // The typed reply shows as a third row before any sync, so it is stored locally first.
        thread.requireView().v<EditText>(R.id.editReplyComment).setText("Moneymaker it is.")
        thread.requireView().v<View>(R.id.send_comment).performClick()
        waitFor("the reply in the thread") { rows(thread).size.takeIf { it == 3 } }

        // After the sync the service holds the reply under 5201, and the local row is found by the
        // id the service gave it.
        runCommentSync()
        val sent = remoteComments().first { it.content == "Moneymaker it is." }
        assertEquals("5201", sent.inReplyTo.id)
        assertEquals(sent.id, io { db.commentDao.getCommentById(sent.id) }!!.id)
    }

    @Test
    fun deletedReplyIsRemovedFromTheService() {
        val (activity, tab) = commentsTab()
        rows(tab.requireView().v(R.id.list), 2)
        val thread = currentThread(openThread(activity, tab, "5201"), 2)

        // The reply's delete button and the confirmation hide it from the thread at once; the sync
        // then removes it from the service and the database.
        rows(thread)[1].v<View>(R.id.del_comment).performClick()
        confirm()
        waitFor("the reply hidden") { rows(thread).size.takeIf { it == 1 } }

        runCommentSync()
        assertFalse(remoteComments().any { it.id == "5202" })
        assertNull(io { db.commentDao.getCommentById("5202") })
    }

    @Test
    fun threadDeletedFromTheMenuIsRemovedFromTheService() {
        val (activity, tab) = commentsTab()
        rows(tab.requireView().v(R.id.list), 2)
        val pager = openThread(activity, tab, "5201")
        currentThread(pager, 2)
        // The delete item exists only once the options menu is built, so it is waited for before
        // being selected through a RoboMenuItem.
        waitFor("the delete action") { shadowOf(pager).optionsMenu?.findItem(R.id.del_comment) }

        pager.onOptionsItemSelected(RoboMenuItem(R.id.del_comment))
        confirm()
        // Deleting 5201 from the menu drops its page, leaving one; after the sync neither 5201 nor
        // its reply 5202 is on the service.
        waitFor("one page left") { pager.v<ViewPager>(R.id.commentViewPager).adapter!!.count.takeIf { it == 1 } }

        runCommentSync()
        val remote = remoteComments().map { it.id }
        assertFalse(remote.contains("5201"))
        assertFalse(remote.contains("5202"))
    }

    @Test
    fun newCommentFromThePostViewerIsSent() {
        val (activity, tab) = commentsTab()
        rows(tab.requireView().v(R.id.list), 2)
        // The viewer needs the post's local row id, looked up after opening the tab has stored the
        // blog's posts.
        val postLocalId = io { db.postDao.findByBlogAndId(GARDEN, "4103") }!!.localId
        val viewer = Robolectric.buildActivity(PostViewActivity::class.java, Intent(activity, PostViewActivity::class.java)
            .putExtra("ACCOUNT_ID", ALICE).putExtra("BLOG_ID", GARDEN).putExtra("POST_LOCAL_ID", postLocalId)).setup()
        pagers.add(viewer)
        viewer.get().onOptionsItemSelected(RoboMenuItem(R.id.new_comment))
        // The editor is built from the intent that the viewer's new-comment action started.
        val editor = Robolectric.buildActivity(EditCommentActivity::class.java, shadowOf(viewer.get()).nextStartedActivity).setup()
        pagers.add(editor)
        val text = editor.get().v<EditText>(R.id.editReplyComment)

        // Back with text asks before dropping it; "no" keeps the screen.
        text.setText("Chard grows well here.")
        // Back with text raises the discard question, whose message must be q_discard_comment; the
        // negative button must leave the editor open.
        editor.get().onBackPressed()
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(editor.get().getString(R.string.q_discard_comment), question.findViewById<TextView>(android.R.id.message)!!.text.toString())
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(editor.get().isFinishing)

        // The post action finishes the editor; the comment is then awaited among alice's unsynced
        // top-level comments, and after the sync it must be on post 4103 with no parent.
        editor.get().onOptionsItemSelected(RoboMenuItem(R.id.post_comment))
        assertTrue(editor.get().isFinishing)
        waitFor("the comment stored") { io { db.commentDao.getUnsyncedTopLevelComments(GARDEN, ALICE) }.firstOrNull() }

        runCommentSync()
        val sent = remoteComments().first { it.content == "Chard grows well here." }
        assertEquals("4103", sent.post.id)
        assertNull(sent.inReplyTo)
    }

    @Test
    fun newCommentScreenKeepsItsPostAcrossRecreation() {
        MainScreen.openBlog(ALICE, "Garden Notes")
        // Here the tab is never opened, so the post row is polled until the blog's fetch stores
        // it.
        val postLocalId = waitFor("a stored post") { io { db.postDao.findByBlogAndId(GARDEN, "4103") }?.localId }
        val editor = Robolectric.buildActivity(EditCommentActivity::class.java, Intent()
            .putExtra("ACCOUNT_ID", ALICE).putExtra("BLOG_ID", GARDEN).putExtra("POST_LOCAL_ID", postLocalId)).setup()
        pagers.add(editor)

        // recreate destroys the editor and builds it again from the same intent; the rebuilt
        // screen must not be finishing.
        editor.recreate()

        assertFalse(editor.get().isFinishing)
    }
}
