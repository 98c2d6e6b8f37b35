/*
 * Exercises the posts tab of MainActivity and PostViewActivity against the app's database, its job
 * scheduler and a service reached over HTTP. Each test opens alice's Garden Notes blog through
 * MainScreen and reads the list by laying it out at a fixed size. standIn and addPost change the
 * service's data directly, as another client would. Changes made in the app are checked by waiting
 * for the local row's status, running the post sync once the scheduler holds its job, and reading
 * the service's copy back.
 */
package com.pelmebex.blogit.ui.posts

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pelmebex.blogit.MainActivity
import com.pelmebex.blogit.MainScreen
import com.pelmebex.blogit.MainScreen.ALICE
import com.pelmebex.blogit.MainScreen.GARDEN
import com.pelmebex.blogit.MainScreen.db
import com.pelmebex.blogit.MainScreen.io
import com.pelmebex.blogit.MainScreen.waitFor
import com.pelmebex.blogit.LoadingStates
import com.pelmebex.blogit.R
import com.pelmebex.blogit.stubs.ServiceStandIn
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import com.pelmebex.blogit.viewmodel.service.PostJobsApp
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import unnamed.BlogViewModel3
import unnamed.MessageFragment

/**
 * Issue 6 (posts tab and viewer) from the app's start with the stand-in service running: alice
 * opens "Garden Notes" (stubs/server/service-data.json, posts 4101-4106).
 */
@RunWith(RobolectricTestRunner::class)
class PostsTest {
    /**
     * Set by postsTab(); openViewer reads the started activity from it, so postsTab must run
     * first.
     */
    private lateinit var activity: MainActivity

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> PostViewActivity.find(id: Int): T = findViewById<T>(id)!!

    @Before
    fun setUp() {
        MainScreen.start()
    }

    @After
    fun tearDown() = MainScreen.stop()

    private fun postsTab(): PostsTabFragment {
        // Opens MainActivity on alice's blog by its title; page 0 of it is the posts tab.
        activity = MainScreen.openBlog(ALICE, "Garden Notes")
        return MainScreen.page(activity, 0, PostsTabFragment::class.java)
    }

    private fun list(tab: PostsTabFragment): RecyclerView = tab.requireView().find(R.id.list)

    /** The list's rows, laid out. */
    private fun rows(list: RecyclerView): List<View> {
        // An exact 720 by 20000 size lets the list lay out many rows at once; only rows that fit
        // become children, so far rows need a scroll first.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows without a post_title view, such as the loading row, add no title.
     */
    private fun titles(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<TextView>(R.id.post_title)?.text?.toString() }

    private fun waitTitles(list: RecyclerView, what: String, done: (List<String>) -> Boolean): List<String> {
        var last = emptyList<String>()
        try {
            // takeIf yields null until done holds, which keeps waitFor waiting; each try records
            // the titles it saw.
            return waitFor(what) { titles(list).also { last = it }.takeIf(done) }
        } catch (e: AssertionError) {
            // When the wait gives up, the last titles seen are added to the message.
            throw AssertionError("${e.message}; rows: $last")
        }
    }

    /** A request to the stand-in as another client of alice's would make it. */
    private fun standIn(method: String, path: String, body: String? = null): Int {
        // The path goes after "feeds/" on the service's base URL.
        val c = URL(ServiceStandIn.baseUrl() + "feeds/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // A token for alice, so the service treats the request as one of hers.
        c.setRequestProperty("Authorization", "Bearer " + ServiceStandIn.tokenFor(ALICE, 1))
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/atom+xml")
            // doOutput is set before the stream is opened; use closes the stream after writing.
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request and waits for the answer; the connection is
        // closed afterwards.
        return c.responseCode.also { c.disconnect() }
    }

    /**
     * The service must answer 201; the HTML content is escaped with &lt; and &gt; because it sits
     * inside XML text, and each added post carries the single label herbs.
     */
    private fun addPost(title: String, published: String) = assertEquals(201, standIn("POST", "$GARDEN/posts/default",
        "<entry xmlns=\"http://www.w3.org/2005/Atom\"><title>$title</title><content type=\"html\">&lt;p&gt;About $title&lt;/p&gt;</content>" +
            "<category scheme=\"http://www.blogger.com/atom/ns#\" term=\"herbs\"/><published>$published</published></entry>"))

    private fun pullToRefresh(tab: PostsTabFragment) {
        val layout = tab.requireView().find<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The listener field is private, so reflection reads it and onRefresh is called directly,
        // as a finished pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Null when no row with that id is stored.
     */
    private fun localStatus(postId: String): Int? =
        io { db.postDao.findByBlogAndId(GARDEN, postId) }?.status

    /** Taps the row and opens the viewer the tap asked for. */
    private fun openViewer(tab: PostsTabFragment, title: String): PostViewActivity {
        val list = list(tab)
        waitTitles(list, "the posts") { title in it }
        // The tap must start PostViewActivity for a result; Robolectric only records the start, so
        // the viewer is built from the captured intent.
        rows(list).first { it.findViewById<TextView>(R.id.post_title)?.text == title }.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PostViewActivity::class.java.name, started.intent.component!!.className)
        val viewer = Robolectric.buildActivity(PostViewActivity::class.java, started.intent).setup().get()
        shownTitle(viewer, title)
        return viewer
    }

    /** Waits for the viewer's current (resumed) page to show the post titled [title]. */
    private fun shownTitle(viewer: PostViewActivity, title: String) = waitFor("the page of $title") {
        // Only a resumed page counts, since the pager can hold neighbouring pages at the same
        // time.
        viewer.supportFragmentManager.fragments.filterIsInstance<PostViewFragment>().any { page ->
            page.isResumed && shadowOf(page.requireView().find<WebView>(R.id.postViewBody)).lastLoadDataWithBaseURL
                ?.data?.contains(">$title<") == true
        }
    }

    private val jobs get() = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)!!

    /** The change was handed to the post sync (job 1000), which runs as the scheduler would run it. */
    private fun syncRuns() {
        waitFor("the sync job") { jobs.allPendingJobs.any { it.id == 1000 } }
        // cancelAll removes the pending job, and every other one, so that only the direct run
        // below performs the sync.
        jobs.cancelAll()
        PostJobsApp.runPostSync()
    }

    /**
     * A fresh menu on each call, created and then prepared, so item visibility reflects the
     * viewer's current state.
     */
    private fun menu(viewer: PostViewActivity): MenuBuilder =
        MenuBuilder(viewer).also { viewer.onCreateOptionsMenu(it); viewer.onPrepareOptionsMenu(it) }

    @Test
    fun tabListsThePostsNewestFirstWithTheirDetails() {
        val list = list(postsTab())
        val titles = waitTitles(list, "six posts") { it.size == 6 }
        // Newest first, with the draft marked in its title.
        assertEquals(listOf("Harvest plan", "Compost notes (draft)", "Rain barrel", "Seed list", "Slugs again", "First tomatoes"), titles)

        val row = rows(list).first { it.find<TextView>(R.id.post_title).text == "First tomatoes" }
        assertTrue(row.find<TextView>(R.id.post_preview).text.startsWith("The first tomatoes are red."))
        assertEquals("Alice Martin", row.find<TextView>(R.id.post_author).text.toString())
        // The expected text is formatted from the same instant in the default zone, so the check
        // holds in any time zone.
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date(1717228800000L)), row.find<TextView>(R.id.post_date).text.toString())
        val chips = row.find<ChipGroup>(R.id.postTags)
        assertEquals(listOf("tomatoes", "summer"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        // createdFromResId names the drawable resource set on the row's icon.
        assertEquals(R.drawable.posted, shadowOf(row.find<android.widget.ImageView>(R.id.post_icon).drawable).createdFromResId)
    }

    @Test
    fun pullToRefreshBringsNewPostsAndDropsTheGoneOnes() {
        val tab = postsTab()
        val list = list(tab)
        waitTitles(list, "six posts") { it.size == 6 }
        // Dated far ahead, so it sorts to the top of the list.
        addPost("Basil", "2100-01-01T00:00:00.000Z")
        // 4102 is the post titled Slugs again, which the later wait expects to be gone.
        assertTrue(standIn("DELETE", "$GARDEN/posts/default/4102") in 200..299)

        // Jobs already pending are dropped, so syncRuns waits for the job the refresh itself
        // schedules.
        jobs.cancelAll()
        pullToRefresh(tab)
        waitTitles(list, "the new post on top") { it.firstOrNull() == "Basil" }
        waitFor("the spinner to stop") { !tab.requireView().find<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        // the post gone from the service is checked by the sync that the refresh hands on
        syncRuns()
        val titles = waitTitles(list, "the gone post dropped") { "Slugs again" !in it }
        // Five of the original six plus Basil.
        assertEquals(6, titles.size)

        // nothing changed: the conditional fetch keeps the list
        pullToRefresh(tab)
        waitFor("the spinner to stop") { !tab.requireView().find<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        // The second refresh must leave the titles exactly as they were.
        assertEquals(titles, titles(list))
    }

    @Test
    fun refreshShowsANewTextOfAListedPostInItsRow() {
        val tab = postsTab()
        val list = list(tab)
        waitTitles(list, "six posts") { it.size == 6 }
        // 4101 is First tomatoes; the PUT keeps its title, labels and date and changes only the
        // text.
        assertEquals(200, standIn("PUT", "$GARDEN/posts/default/4101", "<entry xmlns=\"http://www.w3.org/2005/Atom\">" +
            "<title>First tomatoes</title><content type=\"html\">&lt;p&gt;Green ones too.&lt;/p&gt;</content>" +
            "<category scheme=\"http://www.blogger.com/atom/ns#\" term=\"tomatoes\"/><category scheme=\"http://www.blogger.com/atom/ns#\" term=\"summer\"/>" +
            "<published>2024-06-01T08:00:00.000Z</published></entry>"))

        pullToRefresh(tab)
        waitFor("the row's new text") {
            // takeIf turns false into null, so waitFor keeps trying until the preview changes.
            rows(list).first { it.find<TextView>(R.id.post_title).text == "First tomatoes" }
                .find<TextView>(R.id.post_preview).text.startsWith("Green ones too.").takeIf { it }
        }
    }

    @Test
    fun newPostOffersTheBlogsLabelsAndIsPublishedWithTheTickedOne() {
        postsTab().requireView().find<View>(R.id.fab_new_post).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The new-post button starts the editor for a result, which is built here from the
        // captured intent.
        val controller = Robolectric.buildActivity(PostRichEditorActivity::class.java, started.intent).setup()
        val editor = controller.get()
        shadowOf(editor.editorView).webViewClient.onPageFinished(editor.editorView, "file:///android_asset/editor.html")
        // "Aphids" needs no URL-encoding, so it is passed as is.
        editor.editorView.onPostTitleUpdate("Aphids")
        // The encoded body decodes to <p>Soap spray.</p>.
        shadowOf(editor.editorView).webViewClient.shouldOverrideUrlLoading(editor.editorView, "re-callback://%3Cp%3ESoap+spray.%3C%2Fp%3E")
        waitFor("the blog's title") { editor.supportActionBar!!.title == "Garden Notes" }

        editor.onOptionsItemSelected(RoboMenuItem(R.id.labels))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        assertEquals(listOf("tomatoes", "summer", "pests", "water", "compost", "plans"), (0 until list.count).map { list.adapter.getItem(it).toString() })
        // Row 2 ticks "pests".
        list.performItemClick(list, 2, 2)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MainScreen.idle()
        // Pending jobs are dropped so syncRuns later waits for the one that publishing schedules.
        jobs.cancelAll()
        editor.onOptionsItemSelected(RoboMenuItem(R.id.publish))
        controller.pause().stop().destroy()

        fun stored(column: String) = io {
            // Raw SQL on the PostDetails table by title; gives the column's value as text from the
            // first row, or null when there is none.
            db.openHelper.readableDatabase.query("select $column from PostDetails where title = ?", arrayOf<Any>("Aphids")).use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }
        // "0" marks stored changes still waiting for the sync.
        waitFor("the post saved") { stored("synced") == "0" }
        syncRuns()
        // id holds the service's id, which the sync has filled in.
        val id = stored("id")!!
        assertEquals("pests", PostJobsApp.remotePost(GARDEN, id).getTags())
    }

    @Test
    fun theEndOfTheListLoadsTheNextPageWithTheLoadingRow() {
        // Thirty posts, all older than the blog's six, so they follow them and "Old note 1" ends
        // the list.
        for (i in 1..30) addPost("Old note $i", "2023-01-%02dT00:00:00.000Z".format(i))
        val list = list(postsTab())
        // the refresh stores the first 25; the end of the list brings the other 11
        waitFor("the next page") { (list.adapter as? PostAdapter)?.currentList?.size == 36 }
        // Scrolling to the last index, 35, lays out the end of the list for rows().
        list.scrollToPosition(35)
        assertEquals("Old note 1", waitTitles(list, "the end of the list") { it.lastOrNull() == "Old note 1" }.last())

        LoadingStates.setPostsFetching(GARDEN, true)
        // With fetching on, a loading row is added as item 37; it has no post_title view.
        waitFor("the loading row") { list.adapter!!.itemCount == 37 }
        assertEquals(null, rows(list).last().findViewById<TextView>(R.id.post_title))
        LoadingStates.setPostsFetching(GARDEN, false)
        // Turning fetching off must remove the loading row again.
        waitFor("the loading row gone") { list.adapter!!.itemCount == 36 }
    }

    @Test
    fun searchNarrowsTheListAndNoMatchShowsTheNoPostsPane() {
        val list = list(postsTab())
        waitTitles(list, "six posts") { it.size == 6 }
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        // The SearchView is the action view of the search item in a menu built on the activity.
        val search = menu.findItem(R.id.action_search).actionView as SearchView

        // true submits the query, not only typing it.
        search.setQuery("tomatoes", true)
        // Of the six, only "First tomatoes" must match.
        waitTitles(list, "the search result") { it == listOf("First tomatoes") }

        search.setQuery("zucchini", true)
        // With no match, page 0 must become a MessageFragment whose messageType is 12.
        waitFor("the no-posts pane") { (MainScreen.page(activity, 0, androidx.fragment.app.Fragment::class.java) as? MessageFragment)?.messageType == 12 }
    }

    @Test
    fun tapOpensTheViewerAndSwipeShowsTheNextPost() {
        val viewer = openViewer(postsTab(), "Rain barrel")
        assertEquals("Garden Notes", viewer.supportActionBar!!.title.toString())
        val pager = viewer.find<ViewPager>(R.id.postViewPager)
        assertEquals(6, pager.adapter!!.count)
        // Rain barrel is third newest, so it sits at index 2.
        assertEquals(2, pager.currentItem)
        // the ids have come, so nothing is loading; the post's page gets no access to device files
        MainScreen.idle()
        // Once the idle has run, the view model must report that nothing is loading.
        assertEquals(false, ViewModelProvider(viewer)[BlogViewModel3::class.java].isLoading.value)
        val page = viewer.supportFragmentManager.fragments.filterIsInstance<PostViewFragment>().first { it.isResumed }
        assertFalse(page.requireView().find<WebView>(R.id.postViewBody).settings.allowFileAccess)

        // Index 3 is the next post in list order, Seed list.
        pager.currentItem = 3
        shownTitle(viewer, "Seed list")
    }

    @Test
    fun viewerRevertsSchedulesAndUnschedulesThroughTheSync() {
        val viewer = openViewer(postsTab(), "Rain barrel")
        // For this published post, revert_to_draft must be offered and unschedule not.
        waitFor("the post's menu") { menu(viewer).findItem(R.id.revert_to_draft).isVisible }
        assertFalse(menu(viewer).findItem(R.id.unschedule).isVisible)

        // Pending jobs are dropped so syncRuns waits for the job this action schedules.
        jobs.cancelAll()
        viewer.onOptionsItemSelected(RoboMenuItem(R.id.revert_to_draft))
        // 4104 is Rain barrel; local status 0 marks a draft.
        waitFor("the draft stored") { localStatus("4104") == 0 }
        syncRuns()
        assertTrue(PostJobsApp.remotePost(GARDEN, "4104").isDraft())

        viewer.onOptionsItemSelected(RoboMenuItem(R.id.schedule))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2098, 4, 1) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time picker opens after the date's OK, so it is waited for as a TimePickerDialog.
        waitFor("the time picker") { ShadowDialog.getLatestDialog() as? TimePickerDialog }.apply { updateTime(10, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Local status 1 marks a scheduled post.
        waitFor("the schedule stored") { localStatus("4104") == 1 }
        syncRuns()
        assertTrue(PostJobsApp.remotePost(GARDEN, "4104").isScheduled())

        // Once the post is scheduled, unschedule must be offered.
        waitFor("unschedule offered") { menu(viewer).findItem(R.id.unschedule).isVisible }
        viewer.onOptionsItemSelected(RoboMenuItem(R.id.unschedule))
        waitFor("the draft stored") { localStatus("4104") == 0 }
        syncRuns()
        assertTrue(PostJobsApp.remotePost(GARDEN, "4104").isDraft())
    }

    @Test
    fun viewerDeletesThroughTheSyncAndShowsTheNextPost() {
        val viewer = openViewer(postsTab(), "Seed list")
        jobs.cancelAll()
        viewer.onOptionsItemSelected(RoboMenuItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // 4103 is Seed list; status 3 marks a delete still waiting for the sync, while the row is
        // kept.
        waitFor("the delete stored") { localStatus("4103") == 3 }
        // The viewer must move on to the next post in list order.
        shownTitle(viewer, "Slugs again")
        syncRuns()
        // After the sync the service must answer 404 for the deleted post.
        assertEquals(404, standIn("GET", "$GARDEN/posts/default/4103"))
        // The local row is removed only after the sync has run.
        waitFor("the post removed") { localStatus("4103") == null }
    }
}
