package com.pelmebex.blogit

import android.widget.TextView
import androidx.lifecycle.Observer
import com.github.mikephil.charting.charts.LineChart
import com.pelmebex.blogit.MainScreen.ALICE
import com.pelmebex.blogit.MainScreen.BOB
import com.pelmebex.blogit.MainScreen.GARDEN
import com.pelmebex.blogit.MainScreen.db
import com.pelmebex.blogit.MainScreen.io
import com.pelmebex.blogit.MainScreen.waitFor
import com.pelmebex.blogit.viewmodel.db.entity.BlogStats
import org.junit.After
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BloggerResult
import unnamed.ChartFragment
import unnamed.DateTimeUtils
import unnamed.MessageFragment
import unnamed.StatsFetchResult

/** Issue 9: the stats tab of the blog screen, with page views from the stand-in service. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    /**
     * One day in milliseconds; the 1000L keeps the product a Long, so daysAgo * dayMillis below
     * stays Long too, e.g. 3 * 86_400_000 = 259_200_000.
     */
    private val dayMillis = 24 * 60 * 60 * 1000L

    @Before
    fun setUp() = MainScreen.start()

    @After
    fun tearDown() = MainScreen.stop()

    /**
     * Builds a GARDEN stats row dated daysAgo days back, as the integer form of
     * formatDateCompact's text; the week and month counts grow with daysAgo, so daysAgo 2 gives 22
     * and 62, with 5 views for the day and the all-time count from the caller.
     */
    private fun stored(daysAgo: Int, allTime: Long) = BlogStats().apply {
        blogId = GARDEN
        this.day = DateTimeUtils.formatDateCompact(System.currentTimeMillis() - daysAgo * dayMillis).toInt()
        allTimeViews = allTime
        last7DaysViews = 20L + daysAgo
        last30DaysViews = 60L + daysAgo
        dayViews = 5
    }

    @Test
    fun adminSeesTheCountersAndTheDaysInOrder() {
        val activity = MainScreen.launch()
        MainScreen.signIn(activity, ALICE)
        // the days the app stored before today's fetch
        MainScreen.picker(activity)
        // Inserted after the picker appears and before a blog is picked, so these rows are already
        // stored when the blog's tabs open; ago 1..3 gives all-time counts 99, 98 and 97.
        io { for (ago in 1..3) db.statsDao.insertStats(stored(ago, 100L - ago)) }
        MainScreen.pickBlog(activity, "Garden Notes")

        val chart = MainScreen.page(activity, 2, ChartFragment::class.java).requireView()
        // The expected counters come from the service through the same client facade, keyed by
        // range name, so the test holds no fixed numbers.
        val counts = (io { StatsFetchResult.create(ALICE).fetchPageViews(GARDEN) } as BloggerResult.Success).value
            .counts.associate { it.timeRange to it.count }
        // Waiting on the total lets the fetch land first; once it matches, the week and month
        // counts are checked without waiting.
        waitFor("the counters") { chart.requireViewById<TextView>(R.id.totalCount).text.toString() == counts["ALL_TIME"] }
        assertEquals(counts["SEVEN_DAYS"], chart.requireViewById<TextView>(R.id.weekCount).text.toString())
        assertEquals(counts["THIRTY_DAYS"], chart.requireViewById<TextView>(R.id.monthCount).text.toString())

        // the three stored days and today, after the days back-filled without week or month counts
        val data = waitFor("the chart with today") {
            // Polls until the first data set has four entries: the three seeded days plus today's
            // row.
            chart.requireViewById<LineChart>(R.id.lineChart).data?.takeIf { it.getDataSetByIndex(0).entryCount == 4 }
        }
        // Three data sets are expected, and each must have strictly rising x values;
        // sorted().distinct() equals the raw list only if no day is repeated or out of order.
        assertEquals(3, data.dataSetCount)
        for (set in data.dataSets) {
            val xs = (0 until set.entryCount).map { set.getEntryForIndex(it).x }
            assertEquals(xs.sorted().distinct(), xs)
        }
        // today's label, west of GMT too
        val gmt = TimeZone.getTimeZone("GMT")
        // Today's compact date is parsed and formatted as dd-MMM, both in GMT, giving the label
        // the axis formatter must produce whatever the default zone is.
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = gmt }
            .parse(DateTimeUtils.formatDateCompact(System.currentTimeMillis()))!!
        val expected = SimpleDateFormat("dd-MMM", Locale.getDefault()).apply { timeZone = gmt }.format(today)
        val zone = TimeZone.getDefault()
        try {
            // With the default zone moved west of GMT, the label of today's entry (index 3) must
            // still match the GMT-based text; the finally block puts the zone back so later tests
            // see the usual default.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            val label = chart.requireViewById<LineChart>(R.id.lineChart).xAxis.valueFormatter
                .getFormattedValue(data.getDataSetByIndex(0).getEntryForIndex(3).x)
            assertEquals(expected, label)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun refreshFetchesAtMostOncePerFiveMinutes() {
        var ends = 0
        // Counts each false emission of the refreshing flag, that is each time a stats load
        // reports it has ended.
        val ended = Observer<Boolean> { if (it == false) ends++ }
        LoadingStates.getStatsRefreshing(GARDEN).observeForever(ended)
        val activity = MainScreen.openBlog(ALICE, "Garden Notes")
        val chart = MainScreen.page(activity, 2, ChartFragment::class.java)
        // the fetch of the blog's opening has ended
        waitFor("the first fetch") { ends >= 2 && io { db.statsDao.getLastStatsTime(ALICE, GARDEN) }!! > 0 }
        // Writes a last-fetch time minutesAgo back, triggers the fragment's refresh and waits for
        // the next ended signal; returns the time written so the caller can see whether the
        // refresh replaced it.
        fun refreshWithLastFetch(minutesAgo: Int): Long {
            val last = System.currentTimeMillis() - minutesAgo * 60_000L
            io { db.statsDao.updateLastStatsTime(ALICE, GARDEN, last) }
            val before = ends
            ChartFragment.onRefresh(chart)
            waitFor("the refresh to end") { ends > before }
            return last
        }

        // Two minutes ago is inside the five-minute window, so the stored time must stay as
        // written; six minutes ago is outside it, so a fetch must have stored a newer time.
        val recent = refreshWithLastFetch(2)
        assertEquals(recent, io { db.statsDao.getLastStatsTime(ALICE, GARDEN) })
        val old = refreshWithLastFetch(6)
        assertTrue(io { db.statsDao.getLastStatsTime(ALICE, GARDEN) }!! > old)
        // observeForever keeps the observer until it is removed, so it is detached at the end of
        // the test.
        LoadingStates.getStatsRefreshing(GARDEN).removeObserver(ended)
    }

    @Test
    fun nonAdminSeesTheNoStatsPane() {
        val activity = MainScreen.openBlog(BOB, "Garden Notes")
        // page() is retried inside waitFor because page 2 may first hold another fragment; BOB is
        // only an author of GARDEN, so the page must become the message pane of type 14.
        waitFor("the no-stats pane") { MainScreen.page(activity, 2, MessageFragment::class.java).messageType == 14 }
    }
}
