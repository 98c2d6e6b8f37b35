package com.pelmebex.blogit

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelmebex.blogit.stubs.ServiceStandIn
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import unnamed.AccountPickerDialogFragment
import unnamed.BlogTabsFragment
import unnamed.ChooseAccountFragment
import unnamed.MessageFragment

/**
 * The app from its start for the main-screen tests: the stand-in service running with the clients
 * pointed at it, alice and bob on the device (stubs/server/service-data.json: alice is admin of
 * 3001 "Garden Notes" and 3002 "Travel Diary", bob is an author of 3001 and admin of 3003), and
 * the user's steps through MainActivity's panes, sheet, sign-in and picker.
 */
object MainScreen {
    const val ALICE = "alice@example.com"
    const val BOB = "bob@example.com"
    const val GARDEN = "3001"

    private val started = ArrayList<ActivityController<MainActivity>>()

    @JvmStatic
    fun start() {
        // A background thread's failure is printed, not a reason for the crash reporter to end the JVM.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        // Process singletons would still hold the previous test's app (and its database file).
        val app = RuntimeEnvironment.getApplication()
        BlogItDbProvider.getInstance(app, false).database?.close()
        for (cls in listOf(BlogItDbProvider::class.java, UserPreferences::class.java, AccountTokenManager::class.java)) {
            cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        BlogItDbProvider.getInstance(app, true)
        // The shared view-model factory would still hold the previous test's application (and
        // open that test's database).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // JobIntentService keeps the first app's job scheduler for good
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        System.setProperty("blogit.service.url", ServiceStandIn.start())
        val accounts = shadowOf(AccountManager.get(app))
        accounts.addAccount(Account(ALICE, "com.google"))
        accounts.addAccount(Account(BOB, "com.google"))
    }

    @JvmStatic
    fun stop() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
        BlogItDbProvider.getInstance(RuntimeEnvironment.getApplication(), false).database?.close()
        ServiceStandIn.stop()
        System.clearProperty("blogit.service.url")
    }

    @JvmStatic
    fun launch(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started.add(controller)
        idle()
        return controller.get()
    }

    /** Closes the app's screen, as before a restart. */
    @JvmStatic
    fun close(activity: MainActivity) {
        started.first { it.get() === activity }.pause().stop().destroy()
    }

    val db: BlogItDb get() = BlogItDbProvider.getInstance(RuntimeEnvironment.getApplication(), false).database

    /** Blocking database calls run off the main (test) thread. */
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    fun idle() = ShadowLooper.idleMainLooper()

    fun <T : Any> waitFor(what: String, get: () -> T?): T {
        repeat(1200) {
            idle()
            val value = try { get() } catch (e: RuntimeException) { null }
            if (value != null && value != false) return value
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
        throw AssertionError()
    }

    fun shown(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** The no-account pane's button opens the account sheet. */
    fun openSheet(activity: MainActivity): ChooseAccountFragment {
        val pane = waitFor("the no-account pane") { (shown(activity) as? MessageFragment)?.takeIf { it.messageType == 13 } }
        pane.requireView().requireViewById<View>(R.id.chooseAccBt).performClick()
        return waitFor("the account sheet") {
            (activity.supportFragmentManager.findFragmentByTag("CHOOSE_ACCOUNT") as? ChooseAccountFragment)?.takeIf { it.view != null }
        }
    }

    /** The sheet's add action, and the sign-in screen's answer: the device account [email]. */
    fun signIn(activity: MainActivity, email: String) {
        openSheet(activity).requireView().requireViewById<View>(R.id.addAcc).performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email))
    }

    /** The picker that follows the account's blog fetch. */
    fun picker(activity: MainActivity): AccountPickerDialogFragment = waitFor("the blog picker") {
        (activity.supportFragmentManager.findFragmentByTag("PICK_BLOG") as? AccountPickerDialogFragment)?.takeIf { it.view != null }
    }

    fun rows(list: RecyclerView): List<View> {
        if (list.childCount == 0) {
            list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 1280)
        }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun pickBlog(activity: MainActivity, title: String) {
        val list = picker(activity).requireView().requireViewById<RecyclerView>(R.id.accBloglist)
        rows(list).first { it.requireViewById<TextView>(R.id.blogTitle).text == title }.performClick()
        idle()
    }

    /** Signs [email] in and picks [title]: the blog screen of a first start. */
    fun openBlog(email: String, title: String): MainActivity {
        val activity = launch()
        signIn(activity, email)
        pickBlog(activity, title)
        return activity
    }

    fun tabs(activity: MainActivity): ViewPager = waitFor("the blog tabs") {
        (shown(activity) as? BlogTabsFragment)?.view?.findViewById<ViewPager>(R.id.tabsViewPager)
    }

    /** The page's fragment once the pager shows it: the slot the tabs fill. */
    fun <T : Fragment> page(activity: MainActivity, position: Int, type: Class<T>): T {
        val pager = tabs(activity)
        waitFor("page $position") { pager.adapter!!.count > position }
        pager.currentItem = position
        return waitFor("a ${type.simpleName} at page $position") {
            val fragment = (pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(position)
            fragment.takeIf { type.isInstance(it) && it.view != null }?.let { type.cast(it) }
        }
    }
}
