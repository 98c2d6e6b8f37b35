/*
 * Robolectric tests that reach the About screen from the main screen's account sheet and check
 * where each button leads. Every test starts and stops the shared MainScreen fixture. openAbout
 * rebuilds the About activity from the intent the sheet fired. click returns the next intent an
 * activity started, so the assertions inspect intents rather than launched screens.
 */
package com.pelmebex.blogit

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.pelmebex.blogit.ui.about.AboutActivity
import com.pelmebex.blogit.ui.about.PrivacyPolicyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** Issue 10: the About screen, opened from the account sheet of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Before
    fun setUp() = MainScreen.start()

    @After
    fun tearDown() = MainScreen.stop()

    /** The sheet's About action, and the screen it starts. */
    private fun openAbout(): AboutActivity {
        val main = MainScreen.launch()
        MainScreen.openSheet(main).requireView().requireViewById<View>(R.id.aboutApp).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        // The sheet only records the start request, so the activity is built by hand from that
        // same intent.
        return Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
    }

    private fun click(about: AboutActivity, id: Int): Intent {
        about.requireViewById<View>(id).performClick()
        // The result is null when the click started nothing, and the callers then fail when they
        // read it.
        return shadowOf(about).nextStartedActivity
    }

    @Test
    fun opensFromTheSheetWithItsVersionAndUpClosesIt() {
        val about = openAbout()
        assertEquals("2.7.14", about.requireViewById<TextView>(R.id.versionText).text.toString())
        // Up is simulated by passing the home id to onOptionsItemSelected.
        about.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(about.isFinishing)
    }

    @Test
    fun rateOpensTheStorePageOfTheApp() {
        // Robolectric does not check activities by default, so the store intent is recorded even
        // though nothing resolves it.
        val intent = click(openAbout(), R.id.rateAppButton)
        assertEquals(Uri.parse("market://details?id=com.pelmebex.blogit"), intent.data)
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStore() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelmebex.blogit"))
        val app = RuntimeEnvironment.getApplication()
        // Only the web intent resolves. With checkActivities(true), starting an unresolved intent
        // throws, so the About screen must catch the store failure and start the web intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        shadowOf(app).checkActivities(true)
        assertEquals(web.data, click(openAbout(), R.id.rateAppButton).data)
    }

    @Test
    fun licencesOpenTheLicenceList() {
        val intent = click(openAbout(), R.id.licensesButton)
        assertEquals(OssLicensesMenuActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun privacyPolicyLoadsTheBundledPage() {
        val intent = click(openAbout(), R.id.privacyPolicyButton)
        assertEquals(PrivacyPolicyActivity::class.java.name, intent.component!!.className)
        // The policy screen is built from the captured intent to see what its WebView loaded.
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get()
        val web = policy.requireViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).lastLoadedUrl)
        // Opening the asset proves the bundled file exists; a missing file throws and fails the
        // test.
        RuntimeEnvironment.getApplication().assets.open("privacy_policy.html").close()
    }
}
