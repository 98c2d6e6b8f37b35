/*
 * Drives the post editor activity end to end under Robolectric, with PostJobsApp started before
 * each test and stopped after it. openEditor builds the activity from an intent and plays the
 * page-loaded step. The helpers then play what the page and the user do: typing, sending a body,
 * choosing menu items and answering dialogs. leave() takes the activity down, and saved and
 * syncedPost wait for the local row and run the post sync, so each test can compare the local post
 * with the service's copy. ImageProvider and pickImage feed a generated PNG through the gallery
 * pick flow.
 */
package com.pelmebex.blogit.ui.posts

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import java.io.ByteArrayInputStream
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.pelmebex.blogit.R
import com.pelmebex.blogit.UserPreferences
import com.pelmebex.blogit.viewmodel.service.PostJobsApp
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.ALICE
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.GARDEN
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.waitFor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import java.time.Duration
import java.util.Calendar
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import unnamed.PostViewModel
import unnamed.TimePickerFragment
import unnamed.TimeSettingsFragment

/**
 * The editor jobs from the app's start with the stand-in service running. Robolectric's WebView
 * runs no script, so the tests send what the editor page would send: the page-loaded callback,
 * re-callback:// navigations with the body and the zequinha interface calls.
 */
@RunWith(RobolectricTestRunner::class)
class PostEditorTest {
    /**
     * Set anew by every openEditor call, so a test that opens the editor several times works on
     * the newest activity; reading it before openEditor throws.
     */
    private lateinit var controller: ActivityController<PostRichEditorActivity>
    /**
     * A getter rather than a stored value, so it follows controller whenever that is reassigned.
     */
    private val editor get() = controller.get()

    @Before
    fun startApp() {
        // Runs before every test; stopApp undoes it after each one, whether the test passed or
        // failed.
        PostJobsApp.start()
    }

    @After
    fun stopApp() {
        PostJobsApp.stop()
    }

    /**
     * A null postLocalId leaves the POST_LOCAL_ID extra out, which the tests use for a new post; a
     * value opens the stored post with that local id.
     */
    private fun openEditor(postLocalId: Int? = null) {
        val intent = Intent(RuntimeEnvironment.getApplication(), PostRichEditorActivity::class.java)
            .putExtra("ACCOUNT_ID", ALICE).putExtra("BLOG_ID", GARDEN)
        if (postLocalId != null) intent.putExtra("POST_LOCAL_ID", postLocalId)
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen before the page callback below.
        controller = Robolectric.buildActivity(PostRichEditorActivity::class.java, intent).setup()
        // the editor page has loaded
        shadowOf(editor.editorView).webViewClient.onPageFinished(editor.editorView, "file:///android_asset/editor.html")
        // the post has reached the editor (a new one is stored first) and the page, whose scripts
        // wait for it in 100 ms steps, holds it before the user types
        waitFor { ViewModelProvider(editor)[PostViewModel::class.java].postLiveData.value != null }
        // Moving the main looper clock on by 200 ms runs the delayed tasks due in that window, so
        // the handover described above is done before a test types.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * The !! makes a missing button fail here at once rather than as a null later.
     */
    private fun button(id: Int) = editor.findViewById<Button>(id)!!

    /** The dialog's OK; its handler runs from the main looper. */
    private fun clickOk(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Without this idle, assertions made after clickOk would still see the state from before
        // the click.
        idle()
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock, unlike the idleFor
     * in openEditor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun editText(dialog: Dialog): EditText {
        // Depth-first over the view tree in child order, returning the first EditText met; in a
        // dialog with two fields the earlier one wins.
        fun find(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Throws if the dialog has no window or holds no EditText at all.
        return find(dialog.window!!.decorView)!!
    }

    /**
     * Only the most recent script is kept, so each check must directly follow the click it belongs
     * to.
     */
    private fun lastScript() = shadowOf(editor.editorView).lastEvaluatedJavascript

    /** What the page sends while the user types. */
    private fun type(title: String, html: String) {
        // The title goes in URL-encoded, as the page's call brings it, so "Tomato photo" arrives
        // as "Tomato+photo"; the tests later look the post up by the plain title.
        editor.editorView.onPostTitleUpdate(URLEncoder.encode(title, "UTF-8"))
        pageSends(html)
    }

    private fun pageSends(html: String) {
        val client = shadowOf(editor.editorView).webViewClient
        client.shouldOverrideUrlLoading(editor.editorView, "re-callback://" + URLEncoder.encode(html, "UTF-8"))
    }

    private fun menu(id: Int) {
        // A bare RoboMenuItem carries only the id, which is all the activity's handler receives
        // here.
        editor.onOptionsItemSelected(RoboMenuItem(id))
    }

    /** The activity goes away as Android takes it down after finish(). */
    private fun leave() {
        // Back is pressed only while the activity is not finishing, so an editor that has already
        // called finish() gets no second back press.
        if (!editor.isFinishing) editor.onBackPressedDispatcher.onBackPressed()
        // Driving the lifecycle down to destroy lets the callers then wait for what the editor
        // stores as it leaves.
        controller.pause().stop().destroy()
    }

    /** Waits for the post to be stored with its changes to send (editing ended). */
    private fun saved(title: String) = waitFor { PostJobsApp.localPost(title)?.synced == 0 }

    private fun syncedPost(title: String): PostDetails {
        saved(title)
        PostJobsApp.runPostSync()
        // Read again after the sync, so synced and the service id reflect what the sync wrote; the
        // copy saved() saw predates it.
        return PostJobsApp.localPost(title)!!
    }

    @Test
    fun newPostTypedAndLeftIsSavedAsDraftAndSentBySync() {
        openEditor()
        type("Mulch", "<p>Straw works best.</p>")
        // Leaving without choosing publish or save-draft is the case under test; the service copy
        // must still come out as a draft.
        leave()

        val post = syncedPost("Mulch")
        // synced is 1 once the sync has sent the post, against the 0 that saved() waited for.
        assertEquals(1, post.synced)
        // id is the service's id, filled in by the sync; its type allows null, hence the !!.
        val remote = PostJobsApp.remotePost(GARDEN, post.id!!)
        assertEquals("Mulch", remote.title)
        assertEquals("<p>Straw works best.</p>", remote.content)
        assertTrue(remote.isDraft)
    }

    @Test
    fun editedPostIsUpdatedLocallyAndOnTheService() {
        // Stores the service's posts locally first, so the editor has a stored row to open by
        // localId.
        PostJobsApp.fetchPosts(GARDEN)
        val stored = PostJobsApp.localPost("Rain barrel")!!
        openEditor(stored.localId)
        // The title arrives from the stored post asynchronously, so it is waited for; the body is
        // then checked at once against the stored content.
        waitFor { editor.editorView.title == "Rain barrel" }
        assertEquals(stored.content, editor.editorView.html)

        // The page sends the new body; the service copy must end with its last paragraph.
        pageSends("<p>Two hundred litres, full in one storm.</p><p>Now two barrels.</p>")
        menu(R.id.publish)
        leave()

        val post = syncedPost("Rain barrel")
        // The same localId shows the edit updated the existing row rather than storing a second
        // post.
        assertEquals(stored.localId, post.localId)
        assertEquals(1, post.synced)
        val remote = PostJobsApp.remotePost(GARDEN, stored.id!!)
        assertTrue(remote.content.endsWith("<p>Now two barrels.</p>"))
        // Status 2 is what publish sends; the publish, draft and schedule test checks 2, 0 and 1.
        assertEquals(2, remote.status)
    }

    @Test
    fun toolbarRunsThePageCommandsAndShowsTheFormatThePageReports() {
        openEditor()
        button(R.id.action_bold).performClick()
        // Each toolbar button must evaluate its RE command right away, with no looper idle in
        // between.
        assertTrue(lastScript().contains("RE.setBold()"))
        button(R.id.action_numbers).performClick()
        assertTrue(lastScript().contains("RE.setNumbers()"))

        button(R.id.action_heading).performClick()
        idle()
        // The heading chooser is a DialogFragment found by tag, so it exists only after the idle
        // above.
        val headings = editor.supportFragmentManager.findFragmentByTag("CHOOSE_HEADING_DIALOG") as DialogFragment
        val list = (headings.dialog as AlertDialog).listView
        // If row 1 is not laid out, the list itself stands in as the clicked view; position 1 is
        // the second entry, which must send heading '2'.
        list.performItemClick(list.getChildAt(1) ?: list, 1, 1)
        assertEquals("javascript:RE.setHeading('2');", lastScript())

        // The page reports active formats as one comma-separated string naming bold, an ordered
        // list and h2; of the four buttons checked, only italic must stay unselected.
        editor.editorView.onTagChanges("bold,insertOrderedList,ol,li,h2")
        idle()
        assertTrue(button(R.id.action_bold).isSelected)
        assertTrue(button(R.id.action_numbers).isSelected)
        assertTrue(button(R.id.action_heading).isSelected)
        assertFalse(button(R.id.action_italic).isSelected)
        // the selected button's label stays readable on its fill
        assertEquals(android.graphics.Color.WHITE, button(R.id.action_bold).currentTextColor)

        // an address with an apostrophe stays one string in the page's call
        button(R.id.action_insert_link).performClick()
        // The link dialog is a plain AlertDialog, not a fragment, so it is taken from
        // ShadowDialog.
        val link = ShadowDialog.getLatestDialog() as AlertDialog
        editText(link).setText("https://example.com/gardener's-tips")
        clickOk(link)
        // The expected call escapes every / as \/ and the apostrophe as \', and passes the same
        // address twice.
        assertEquals("javascript:RE.insertLink('https:\\/\\/example.com\\/gardener\\'s-tips', 'https:\\/\\/example.com\\/gardener\\'s-tips');", lastScript())
    }

    @Test
    fun htmlEditorEditsTheSamePostAndInsertsALink() {
        openEditor()
        // The rich body marks its break with <hr class="more">.
        type("Links", "<p>See <b>this</b>.</p><hr class=\"more\"><p>More.</p>")
        menu(R.id.html_mode)
        // html_mode starts the HTML editor for a result; Robolectric only records the start, so
        // the test builds that activity from the captured intent.
        val started = shadowOf(editor).nextStartedActivityForResult
        val html = Robolectric.buildActivity(PostHTMLEditorActivity::class.java, started.intent).setup().get()
        val content = html.findViewById<EditText>(R.id.htmlContent)!!
        // The HTML editor must show the break as <!--more-->.
        assertEquals("<p>See <b>this</b>.</p><!--more--><p>More.</p>", content.text.toString())

        // Offsets 7 to 18 select exactly <b>this</b>: "<p>See " is 7 characters long and the bold
        // element 11.
        content.setSelection(7, 18)
        html.findViewById<Button>(R.id.action_insert_link)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog).setText("https://example.com/x")
        clickOk(dialog)
        // The link must wrap the selected text, bold tags included.
        assertEquals("<p>See <a href=\"https://example.com/x\"><b>this</b></a>.</p><!--more--><p>More.</p>", content.text.toString())

        // Choosing html_mode again in the HTML editor ends it with a result, which is handed back
        // to the rich editor by hand.
        html.onOptionsItemSelected(RoboMenuItem(R.id.html_mode))
        val result = shadowOf(html)
        shadowOf(editor).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertEquals("Links", editor.editorView.title)
        // The round trip must keep the title, the new link and the <!--more--> break.
        assertEquals("<p>See <a href=\"https://example.com/x\"><b>this</b></a>.</p><!--more--><p>More.</p>", editor.editorView.html)
    }

    @Test
    fun pickedImageIsInsertedAtTheChosenSizeAndTheSyncUploadsIt() {
        val prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication())
        // The stored default of 2 must show as the size dialog's preselected row.
        prefs.setDefaultImgDisplaySize(2)
        openEditor()
        type("Tomato photo", "<p>Ripe.</p>")

        val dialog = pickImage(png(1200, 800))
        assertEquals(2, dialog.listView.checkedItemPosition)
        // Row 1 is picked and confirmed, so the new default stored must be 1.
        dialog.listView.performItemClick(dialog.listView, 1, 1)
        clickOk(dialog)
        assertEquals(1, prefs.defaultImgDisplaySize)

        val insert = Regex("RE.insertImage\\('(file://[^']+)', '[^']*', '400', '\\d+', 'center', ''\\)").find(lastScript())
        // Passing the script as the message prints it when the pattern finds no match.
        assertNotNull(lastScript(), insert)
        val localUrl = insert!!.groupValues[1]
        // The page then sends the body holding the inserted image, as it would after the insert.
        pageSends("<p>Ripe.</p><img src=\"$localUrl\" width=\"400\">")
        menu(R.id.publish)
        leave()

        val post = syncedPost("Tomato photo")
        val remote = PostJobsApp.remotePost(GARDEN, post.id!!)
        assertFalse(remote.content, remote.content.contains("file://"))
        assertTrue(remote.content, Regex("<img src=\"http://[^\"]+/photos/5001/[^\"]+\\.png\"").containsMatchIn(remote.content))
        // The local image file must be gone once the sync has uploaded it.
        assertFalse(File(localUrl.removePrefix("file://")).exists())
    }

    @Test
    fun imageSizeChosenBeforeTheScreenIsRecreatedIsKept() {
        val prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication())
        prefs.setDefaultImgDisplaySize(2)
        openEditor()
        // Row 1 is picked but not confirmed before the activity is recreated.
        pickImage(png(300, 200)).listView.let { it.performItemClick(it, 1, 1) }

        controller.recreate()
        idle()
        // The size dialog is found again by its tag after recreation, and its OK must still apply
        // row 1.
        clickOk(sizeDialog())
        assertEquals(1, prefs.defaultImgDisplaySize)
    }

    @Test
    fun labelsAreChosenFromTheBlogsAndTypedOnesAndTheBlogTitleIsShown() {
        PostJobsApp.fetchPosts(GARDEN)
        val stored = PostJobsApp.localPost("First tomatoes")!!
        openEditor(stored.localId)
        waitFor { editor.editorView.title == "First tomatoes" }
        // The blog's title loads separately from the post, hence a second wait.
        waitFor { editor.supportActionBar!!.title == "Garden Notes" }

        menu(R.id.labels)
        // a frame passes: the list is laid out with the post's labels checked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // Rows 0 and 1 hold the post's own labels and must come already checked.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1))
        assertEquals(listOf("tomatoes", "summer", "pests", "water", "compost", "plans"), (0 until list.count).map { list.adapter.getItem(it).toString() })
        // Clicking row 1 unticks it; the typed "harvest" is added on OK.
        list.performItemClick(list, 1, 1)
        editText(dialog).setText("harvest")
        clickOk(dialog)
        menu(R.id.publish)
        leave()

        val post = syncedPost("First tomatoes")
        // The label kept ticked comes first, then the typed one, joined by ", ".
        assertEquals("tomatoes, harvest", post.tags)
        assertEquals("tomatoes, harvest", PostJobsApp.remotePost(GARDEN, stored.id!!).getTags())
    }

    @Test
    fun publishSaveDraftAndScheduleAreEachSentWithTheirStatus() {
        openEditor()
        type("Now", "<p>Live at once.</p>")
        menu(R.id.publish)
        leave()
        // Each openEditor builds a new activity and replaces controller, so the three posts are
        // edited one after another.
        openEditor()
        type("Later", "<p>Draft.</p>")
        menu(R.id.save_draft)
        leave()

        openEditor()
        type("Planned", "<p>Next week.</p>")
        menu(R.id.schedule)
        idle()
        // The TIME_SETTINGS fragment exists only after the idle that follows the schedule choice.
        val settings = editor.supportFragmentManager.findFragmentByTag("TIME_SETTINGS") as TimeSettingsFragment
        settings.datePicker.updateDate(2031, Calendar.MARCH, 14)
        settings.timeButton.performClick()
        idle()
        val picker = editor.supportFragmentManager.findFragmentByTag("TIME_PICKER") as TimePickerFragment
        // onTimeSet is called directly with a null picker view, as the picker would call it for
        // 09:30.
        picker.onTimeSet(null, 9, 30)
        clickOk((settings.dialog as AlertDialog))
        leave()
        // clear() zeroes every field first, so seconds and milliseconds are 0 and the instant is
        // the chosen day at 09:30 in the default time zone.
        val when_ = Calendar.getInstance().apply { clear(); set(2031, Calendar.MARCH, 14, 9, 30) }.timeInMillis

        // All three posts are stored before a single sync run sends them together.
        listOf("Now", "Later", "Planned").forEach { saved(it) }
        PostJobsApp.runPostSync()
        val now = PostJobsApp.localPost("Now")!!
        val later = PostJobsApp.localPost("Later")!!
        val planned = PostJobsApp.localPost("Planned")!!
        assertEquals(2, PostJobsApp.remotePost(GARDEN, now.id!!).status)
        assertEquals(0, PostJobsApp.remotePost(GARDEN, later.id!!).status)
        val scheduled = PostJobsApp.remotePost(GARDEN, planned.id!!)
        assertEquals(1, scheduled.status)
        // The service's published text must read back to the chosen instant, and the local row
        // must hold the same value.
        assertEquals(when_, unnamed.DateTimeUtils.parseDuration(scheduled.published))
        assertEquals(when_, planned.datePublished)
    }

    /**
     * Fails with an exception when no fragment of that tag is present.
     */
    private fun sizeDialog() = (editor.supportFragmentManager.findFragmentByTag("IMAGE_SIZE_DIALOG") as DialogFragment).dialog as AlertDialog

    /** The gallery's answer to the image button: [image] picked; the size dialog follows. */
    private fun pickImage(image: ByteArray): AlertDialog {
        // The companion field is shared by every ImageProvider instance and by the stream supplier
        // below, so it is set before either is used.
        ImageProvider.png = image
        // Registers the provider under the authority that the picked URI below names.
        Robolectric.setupContentProvider(ImageProvider::class.java, "com.pelmebex.blogit.test.images")
        val picked = Uri.parse("content://com.pelmebex.blogit.test.images/tomato.png")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(picked) { ByteArrayInputStream(ImageProvider.png) }
        button(R.id.action_insert_image).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        // The image button must ask for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The pick result is delivered by hand as RESULT_OK with the picked URI as data.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        idle()
        return sizeDialog()
    }

    private fun png(w: Int, h: Int): ByteArray {
        val out = ByteArrayOutputStream()
        // A blank RGB picture of the given size, encoded as PNG in memory.
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out)
        return out.toByteArray()
    }

    /** A gallery that serves one picture. */
    class ImageProvider : ContentProvider() {
        companion object {
            /**
             * Empty until pickImage sets it.
             */
            var png = ByteArray(0)
        }

        override fun onCreate() = true
        /**
         * One row with the picture's byte count as text and the PNG type.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE))
                .apply { addRow(arrayOf<Any>(png.size.toString(), "image/png")) }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            // Each open writes the bytes to a new temporary file and returns it read-only.
            val file = File.createTempFile("pick", ".png").apply { writeBytes(png) }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }

        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes are not supported: insert gives null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
