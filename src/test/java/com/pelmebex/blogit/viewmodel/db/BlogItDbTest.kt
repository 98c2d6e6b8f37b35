/*
 * Robolectric tests of the app's Room database, opened through BlogItDbProvider the way the app
 * opens it. One test writes an account, a blog, their link, a post and a comment through the DAOs,
 * then reads them back through the paged post list, the comment previews and the live comment
 * thread. The other test builds a version 5 file with raw SQL and checks that opening it migrates
 * the comments' synced flags. Every helper that waits turns the main looper while it waits.
 */
package com.pelmebex.blogit.viewmodel.db

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.paging.LimitOffsetDataSource
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails
import com.pelmebex.blogit.viewmodel.db.entity.BlogDetails
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview
import com.pelmebex.blogit.viewmodel.db.views.PostListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ContentUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlogItDbTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Only openDatabase sets this. JUnit makes a new instance for each test, so the field is null
     * in a test that never opened the database, and closeDatabase then does nothing.
     */
    private var provider: BlogItDbProvider? = null

    @Before
    fun forgetProvider() {
        // The provider is a process singleton; every test starts from a new app data directory.
        BlogItDbProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeDatabase() {
        provider?.database?.close()
    }

    /** Opens the database the way the app does and waits for the provider to report it ready. */
    private fun openDatabase(): BlogItDb {
        val p = BlogItDbProvider.getInstance(context, false)
        provider = p
        // Readiness is polled rather than assumed. If ten seconds pass, waitFor returns anyway and
        // the failure shows at the first query.
        waitFor { p.isReady() == true }
        return p.database
    }

    /**
     * Polls done for up to ten seconds. Each pass runs the main looper's queued tasks, so work
     * posted to the main thread, such as LiveData delivery, can happen. It returns without failing
     * on timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Returns the first value the LiveData delivers, or null if none arrives within waitFor's ten
     * seconds. The observer is removed either way.
     */
    private fun <T> LiveData<T>.await(): T? {
        val values = ArrayList<T>()
        val observer = Observer<T> { values.add(it) }
        observeForever(observer)
        waitFor { values.isNotEmpty() }
        removeObserver(observer)
        return values.firstOrNull()
    }

    /**
     * Runs the block on Dispatchers.IO and blocks the calling thread until the result is ready,
     * which keeps Room queries off the main thread. Unlike await, it does not turn the main looper
     * meanwhile.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun postAndCommentWrittenThroughDaosShowInTheScreenQueries() {
        val db = openDatabase()
        // The asserts below expect the img src as postImg and the tag-free text, Hello world, as
        // strippedContent.
        val content = "<p>Hello <b>world</b></p><img src=\"https://img/1.png\">"
        io {
            // Parents go in first: AccountBlog refers to AccountDetails, and posts and comments
            // refer to BlogDetails by blogId.
            db.accountDao.insertAccountDetails(AccountDetails().apply { id = "me@example.com"; profileId = "p1"; name = "Me" })
            db.blogDao.insertBlog(BlogDetails().apply { id = "b1"; title = "My blog"; isPublic = 1 })
            db.accountDao.insertAccountBlog(AccountBlog().apply { accountId = "me@example.com"; blogId = "b1"; hasAdminAccess = 1 })
            val rowId = db.postDao.insert(PostDetails().apply {
                blogId = "b1"; id = "post1"; title = "First post"; this.content = content; status = 2; synced = 1
                postImg = ContentUtils.getPostImage(content); strippedContent = ContentUtils.stripContent(content)
            })
            // localId is the table's autoincrement integer key, so it is SQLite's rowid. The row
            // id that insert returns therefore maps back to the same post.
            assertEquals(db.postDao.findLocalIdByRowId(rowId), db.postDao.findByBlogAndId("b1", "post1")!!.localId)
            db.commentDao.insertComment(CommentDetails().apply {
                blogId = "b1"; postId = "post1"; id = "c1"; authorProfileId = "p1"; authorName = "Me"
                this.content = "Nice"; status = "LIVE"; synced = 1; datePublished = 5
            })
        }

        // create() builds the DataSource from the paging factory. The cast gives access to
        // loadRange, which reads rows 0 to 19 in one call without a PagedList.
        val posts = io { (db.postDao.getPagedPosts("b1").create() as LimitOffsetDataSource<PostListItem>).loadRange(0, 20) }
        assertEquals(listOf("First post"), posts.map { it.title })
        assertEquals("https://img/1.png", posts[0].postImg)
        assertEquals("Hello world", posts[0].strippedContent)

        val comments = io { (db.commentDao.commentPagingFactory("b1").create() as LimitOffsetDataSource<CommentPreview>).loadRange(0, 20) }
        assertEquals(listOf("c1"), comments.map { it.id })
        assertEquals("First post", comments[0].postTitle)

        // This call is not wrapped in io, because LiveData refuses observeForever from a
        // background thread. viewOnly is expected to be 0 here, where the account has
        // hasAdminAccess = 1 on b1.
        val thread = db.commentDao.liveCommentViews("me@example.com", comments[0].localId!!).await()!!
        assertEquals(listOf("Nice"), thread.map { it.content })
        assertEquals(0, thread[0].viewOnly)
    }

    @Test
    fun version5FileMigratesToVersion6() {
        // This is the file name the provider opens, so opening the database below upgrades this
        // file. mkdirs is needed because a fresh app may not yet have its databases folder, and
        // use closes the file before the provider opens it.
        val file = context.getDatabasePath("blogIt!-db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v5 ->
            V5_SCHEMA.forEach { v5.execSQL(it) }
            v5.execSQL("INSERT INTO BlogDetails (id, isPublic) VALUES ('b1', 1)")
            // Inserts comments c0 to c3 with statuses SQL null, empty string, the text NULL and
            // LIVE, all with synced = 1. The expected [0, 0, 0, 1] below means the migration keeps
            // synced only for LIVE.
            listOf(null, "", "NULL", "LIVE").forEachIndexed { i, status ->
                v5.execSQL("INSERT INTO CommentDetails (blogId, id, status, datePublished, dateUpdated, synced) VALUES ('b1', ?, ?, 0, 0, 1)", arrayOf("c$i", status))
            }
            // Sets SQLite's user_version, which Room reads as the schema version, so Room runs the
            // 5 to 6 migration instead of creating the tables.
            v5.version = 5
        }

        val db = openDatabase()
        // Opening runs the migrations and Room's schema check; a failed check throws here.
        val synced = io { (0..3).map { db.commentDao.getCommentById("c$it")!!.synced } }
        assertEquals(listOf(0, 0, 0, 1), synced)
    }

    companion object {
        /** Version 5 has version 6's tables: 5 to 6 only updates rows. */
        private val V5_SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS `AccountDetails` (`id` TEXT NOT NULL, `profileId` TEXT, `etag` TEXT, `name` TEXT, `pictureURL` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `BlogDetails` (`id` TEXT NOT NULL, `etag` TEXT, `postsEtag` TEXT, `commentsEtag` TEXT, `pagesEtag` TEXT, `title` TEXT, `summary` TEXT, `isPublic` INTEGER NOT NULL, `blogURL` TEXT, `tags` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `AccountBlog` (`accountId` TEXT NOT NULL, `blogId` TEXT NOT NULL, `hasAdminAccess` INTEGER NOT NULL, `picasaAlbumId` TEXT, `lastStatsTime` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `blogId`), FOREIGN KEY(`accountId`) REFERENCES `AccountDetails`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "CREATE TABLE IF NOT EXISTS `PostDetails` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `blogId` TEXT, `id` TEXT, `etag` TEXT, `authorProfileId` TEXT, `authorName` TEXT, `authorImgUrl` TEXT, `title` TEXT, `content` TEXT, `metadata` TEXT, `tags` TEXT, `locationName` TEXT, `locationLat` REAL NOT NULL, `locationLng` REAL NOT NULL, `locationSpan` TEXT, `datePublished` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL, `status` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `postUrl` TEXT, `postImg` TEXT, `strippedContent` TEXT, FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_PostDetails_blogId_id` ON `PostDetails` (`blogId`, `id`)",
            "CREATE TABLE IF NOT EXISTS `CommentDetails` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `blogId` TEXT, `postId` TEXT, `id` TEXT, `replyingToId` TEXT, `authorProfileId` TEXT, `authorName` TEXT, `authorImgUrl` TEXT, `content` TEXT, `datePublished` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL, `status` TEXT, `synced` INTEGER NOT NULL, FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_CommentDetails_blogId_postId_id` ON `CommentDetails` (`blogId`, `postId`, `id`)",
            "CREATE INDEX IF NOT EXISTS `index_CommentDetails_replyingToId` ON `CommentDetails` (`replyingToId`)",
            "CREATE TABLE IF NOT EXISTS `BlogStats` (`blogId` TEXT NOT NULL, `day` INTEGER NOT NULL, `allTimeViews` INTEGER NOT NULL, `last7DaysViews` INTEGER NOT NULL, `last30DaysViews` INTEGER NOT NULL, `dayViews` INTEGER NOT NULL, PRIMARY KEY(`blogId`, `day`), FOREIGN KEY(`blogId`) REFERENCES `BlogDetails`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
    }
}
