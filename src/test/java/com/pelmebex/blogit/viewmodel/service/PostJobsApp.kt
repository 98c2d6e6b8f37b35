package com.pelmebex.blogit.viewmodel.service

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Observer
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.stubs.ServiceStandIn
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AccountRepository
import unnamed.FetchPosts
import unnamed.StatsFetchResult

/**
 * The app as the post jobs need it, for the editor and sync tests: the stand-in service running
 * and the clients pointed at it, alice's account on the device and her blogs stored by the app's
 * own account fetch; the post sync run as the job scheduler would run it.
 */
object PostJobsApp {
    const val ALICE = "alice@example.com"
    /** alice is admin, album 5001 */
    const val GARDEN = "3001"
    /** alice is admin, no album */
    const val TRAVEL = "3002"

    lateinit var db: BlogItDb
    val messages = ArrayList<String>()
    private val messageObserver = Observer<String> { messages.add(it) }

    @JvmStatic
    fun start(): BlogItDb {
        // A background thread's failure is printed, not a reason for the crash reporter to end the JVM.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        System.setProperty("blogit.service.url", ServiceStandIn.start())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AccountManager.get(app)).addAccount(Account(ALICE, "com.google"))
        // The provider is a process singleton: each test opens the database of its own app.
        BlogItDbProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val provider = BlogItDbProvider.getInstance(app, false)
        waitFor { provider.isReady() }
        db = provider.database
        messages.clear()
        ErrorNotifier.getMessages().observeForever(messageObserver)

        val accounts = AccountRepository(app)
        accounts.selectAccount(ALICE)
        waitFor { AccountRepository.fetchingState.value == false }
        check(io { db.accountDao.getAccountsWithBlogs().isNotEmpty() })
        accounts.clearAccount()
        return db
    }

    @JvmStatic
    fun stop() {
        ErrorNotifier.getMessages().removeObserver(messageObserver)
        db.close()
        ServiceStandIn.stop()
    }

    /** The blog's posts stored the way a pull-to-refresh stores them. */
    @JvmStatic
    fun fetchPosts(blogId: String) = io { FetchPosts.fetch(ALICE, blogId, false) }

    @JvmStatic
    fun runPostSync() {
        val service = Robolectric.buildService(PostSyncService::class.java).create().get()
        // what JobIntentService's worker calls for each enqueued job
        val work = PostSyncService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        io { work.invoke(service, Intent()) }
    }

    /** The service's copy of a post, through the app's client. */
    @JvmStatic
    fun remotePost(blogId: String, postId: String): Entry = io { StatsFetchResult.create(ALICE).getPost(blogId, postId) }

    /** The stored post with this title (the newest one when there are several). */
    @JvmStatic
    fun localPost(title: String): PostDetails? = io {
        db.openHelper.readableDatabase
            .query("select localId from PostDetails where title = ? order by localId desc", arrayOf<Any>(title))
            .use { c -> if (c.moveToFirst()) db.postDao.findById(c.getInt(0)) else null }
    }

    @JvmStatic
    fun localPostsTitled(title: String): Int = io {
        db.openHelper.readableDatabase
            .query("select count(*) from PostDetails where title = ?", arrayOf<Any>(title))
            .use { c -> c.moveToFirst(); c.getInt(0) }
    }

    /** Runs off the main thread (Room refuses it) while the main looper keeps turning. */
    @JvmStatic
    fun <T> io(block: suspend () -> T): T {
        var result: Result<T>? = null
        val worker = Thread { result = runCatching { runBlocking { block() } } }
        worker.start()
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            worker.join(10)
        }
        return result!!.getOrThrow()
    }

    @JvmStatic
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
