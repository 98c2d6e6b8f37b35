/*
 * Keeps page-view statistics for one selected account and blog: it fetches counters through the
 * Blogger client, stores them as daily BlogStats rows, and exposes database queries as LiveData
 * keyed on the selection. setAccountAndBlog stores the ids, builds the LiveData once the database
 * and this object are ready, pushes the ids into the selection LiveData and launches a fetch.
 * fetchStats throttles and checks admin access, then savePageViews writes today's row and
 * backfills rows seven and thirty days back. Each exposed query re-runs through switchMap whenever
 * blogIdSelected or accIdSelected changes.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.LoadingStates
import com.pelmebex.blogit.client.blogger3.json.PageViews
import com.pelmebex.blogit.viewmodel.db.entity.BlogStats
import com.pelmebex.blogit.viewmodel.db.views.StatsView

class StatsViewModel(context: Context) : BaseRepository(context) {
    private val refreshStatus = MutableLiveData<Boolean>()
    private val blogIdSelected =  MutableLiveData<String>()
    private val accIdSelected =  MutableLiveData<String>()
    var blogId = ""
        private set
    var accountId = ""
        private set
    /**
     * Holds the JVM default false while the base constructor runs, so initStatsLiveData does
     * nothing until this class's own LiveData fields exist.
     */
    private var initialized: Boolean

    init {
        refreshStatus.value = false
        blogIdSelected.value = ""
        accIdSelected.value = ""
        initialized = true
        // onDatabaseReady ran during construction (before the guard could pass) when the
        // database was already open.
        if (isDbReady) initStatsLiveData()
    }


    /**
     * Shifts the timestamp by whole days of 86,400,000 ms before formatting, so days = -7
     * subtracts 604,800,000 ms; the formatted date must be numeric for toInt to succeed.
     */
    private fun getDateNumber(timeMillis: Long, days: Int): Int = DateTimeUtils.formatDateCompact(timeMillis + 1000L * 60 * 60 * 24 * days).toInt()
    /**
     * Re-queries admin access for the fixed account each time the selected blog changes.
     */
    private fun isBlogAdminLiveData(accId: String): LiveData<Int?> {
        return blogIdSelected.switchMap { blogId ->
            database.accountDao.observeAdminAccess(accId, blogId)
        }
    }

    /**
     * These are assigned only in initStatsLiveData, so reading them before it has run past its
     * guard throws UninitializedPropertyAccessException.
     */
    lateinit var lastStatCounters: LiveData<StatsView?>
    lateinit var lastDaysStats: LiveData<List<StatsView>>
    lateinit var numOfStatDays: LiveData<Int?>

    private fun initStatsLiveData() {
        if (!initialized) {
            return
        }
        lastStatCounters =  blogIdSelected.switchMap { blogId ->
            database.statsDao.observeLatestStats(blogId)
        }
        lastDaysStats =  blogIdSelected.switchMap { blogId ->
            database.statsDao.observeStats(blogId)
        }
        numOfStatDays =  blogIdSelected.switchMap { blogId ->
            database.statsDao.countStats(blogId)
        }
        // Turning refreshStatus true tells observers of statsRefreshing that the three LiveData
        // fields now exist and can be observed.
        refreshStatus.value = true
    }

    override fun onDatabaseReady() {
        initStatsLiveData()
    }


    private suspend fun savePageViews(views: PageViews) {
        // -1 means the time range was not present in the response; a repeated range overwrites the
        // earlier value and unknown ranges are ignored.
        var viewCount = -1
        var commentCount = -1
        var likeCount = -1
        views.counts.forEach {
            val num = it.count.toInt()
            LogUtils.log("StatsRepository.savePageViews", "Counter $num ${it.timeRange.uppercase()} ")

            // The stored record holds the seven-day count in last7DaysViews, the thirty-day count
            // in last30DaysViews and the all-time count in allTimeViews.
            when(it.timeRange.uppercase()) {
                "SEVEN_DAYS" -> likeCount = num
                "THIRTY_DAYS" -> commentCount = num
                "ALL_TIME" -> viewCount = num
            }
        }

        val blogId = views.blogId
        // A row is written only when all three ranges arrived, so no stored record mixes real
        // counts with the -1 marker.
        if ((viewCount > -1) && (commentCount > -1) && (likeCount > -1)) {
            LogUtils.log("StatsRepository.savePageViews", "Counter positive: $viewCount $commentCount $likeCount ")

            LogUtils.log("StatsRepository.savePageViews", "Blog Id ${views.blogId} ")

            val record = BlogStats()

            record.blogId = views.blogId
            record.allTimeViews = viewCount.toLong()
            record.last7DaysViews = likeCount.toLong()
            record.last30DaysViews = commentCount.toLong()
            val timeMillis = System.currentTimeMillis()
            record.day = DateTimeUtils.formatDateCompact(timeMillis).toInt()

            val dayBefore = getDateNumber(timeMillis, -1)
            val sevenDays = getDateNumber(timeMillis, -7)
            val sevenDaysBefore = getDateNumber(timeMillis, -8)
            val thirtyDays = getDateNumber(timeMillis, -30)
            val thirtyDaysBefore = getDateNumber(timeMillis, -31)

            LogUtils.log("StatsRepository.savePageViews", "Days: ${record.day} $dayBefore $sevenDays $sevenDaysBefore $thirtyDays $thirtyDaysBefore")

            val yesterdayStats = database.statsDao.getStatsForDay(blogId, dayBefore)
            // Views for today are the growth of the all-time counter since yesterday's row, for
            // example 1500 - 1420 = 80; without a row for yesterday the value is -1.
            record.dayViews = if (yesterdayStats != null) {
                val valgr = record.allTimeViews - yesterdayStats.allTimeViews
                valgr
            } else {
                -1
            }

            database.statsDao.insertStats(record)
            // Uses the accountId field, not a parameter; fetchStats reads this time back to
            // throttle the next fetch.
            database.statsDao.updateLastStatsTime(accountId, blogId, timeMillis)

            // Backfilled rows are inserted only when that day has no row yet, so a real row for
            // that day is never replaced here.
            if (database.statsDao.getStatsForDay(blogId, sevenDays) == null) {
                val current7Stats = BlogStats()
                current7Stats.blogId = blogId
                current7Stats.day = sevenDays
                // The all-time count as of seven days ago is estimated as today's all-time minus
                // the seven-day count, for example 1500 - 200 = 1300.
                current7Stats.allTimeViews = record.allTimeViews - record.last7DaysViews
                current7Stats.last7DaysViews = -1
                current7Stats.last30DaysViews = -1
                current7Stats.dayViews = -1
                val lastDay = database.statsDao.getStatsForDay(blogId, sevenDaysBefore)
                if (lastDay != null) {
                    // Daily views for the backfilled day come from the row one day earlier, so
                    // both rows must exist for a value other than -1.
                    current7Stats.dayViews = current7Stats.allTimeViews - lastDay.allTimeViews
                }
                database.statsDao.insertStats(current7Stats)
            }

            if (database.statsDao.getStatsForDay(blogId, thirtyDays) == null) {
                val currentStats30 = BlogStats()
                currentStats30.blogId = blogId
                currentStats30.day = thirtyDays
                // Same estimate with the thirty-day count, for example 1500 - 600 = 900 for the
                // day thirty days back.
                currentStats30.allTimeViews = record.allTimeViews - record.last30DaysViews
                currentStats30.last7DaysViews = -1
                currentStats30.last30DaysViews = -1
                currentStats30.dayViews = -1
                val lastThirtyDays = database.statsDao.getStatsForDay(blogId, thirtyDaysBefore)
                if (lastThirtyDays != null) {
                    currentStats30.dayViews = currentStats30.allTimeViews - lastThirtyDays.allTimeViews
                }
                database.statsDao.insertStats(currentStats30)
            }
        } else {
            LogUtils.log("StatsRepository.savePageViews", "Counter not positive: $viewCount $commentCount $likeCount ")
        }
    }

    fun getStatsRefreshStatus(): LiveData<Boolean> {
        return blogIdSelected.switchMap { blogId ->
            LoadingStates.getStatsRefreshing(blogId)
        }
    }



    private suspend fun fetchStats(accountId: String, blogId: String) {
        val tag = "StatsRepository.fetchLatestStats"
        // No admin-access row counts as 0, which blocks the fetch below.
        val quota = database.accountDao.loadAdminAccess(accountId, blogId) ?: 0

        var shouldExecute = true
        val dateTimeNow = System.currentTimeMillis()
        // -1 stands for no earlier fetch of this account and blog.
        val prevStatUpdateTime = database.statsDao.getLastStatsTime(accountId, blogId) ?: -1L
        val prevQuotaDate = DateTimeUtils.formatDateCompact(prevStatUpdateTime)
        val dateNow = DateTimeUtils.formatDateCompact(dateTimeNow)
        // A fetch is skipped when the last one was on the same formatted date and under five
        // minutes ago, so a call three minutes after a fetch at 10:00 is dropped.
        if ((prevQuotaDate == dateNow) && (DateTimeUtils.minutesBetween(dateTimeNow, prevStatUpdateTime) < 5)) {
            //quota exceeded
            LogUtils.log(tag, "Quota Exceeded!")
            shouldExecute = false
        }

        // All three conditions are needed; isConfigured also requires non-empty ids and a ready
        // database.
        if (shouldExecute && (quota > 0) && isConfigured()) {
            LoadingStates.setStatsRefreshing(blogId, true)
            val blogClient = StatsFetchResult.create(accountId)
            val result = blogClient.fetchPageViews(blogId)
            LogUtils.log(tag, "Calling savePageViews!")
            when (result) {
                is BloggerResult.Success -> {
                    savePageViews(result.value)
                }
                else -> {
                    LogUtils.log(tag, "error: $result")

                    when (result) {
                        is BloggerResult.NoNetwork -> {
                            ErrorNotifier.postNoNetworkMessage()
                        }
                        is BloggerResult.AccountRevoked -> {
                            StringUtil.showMessage(30, Blogger.errorMessage)
                        }
                        is BloggerResult.Error -> {
                            LogUtils.log(tag, "Unknown error: ${result.exception.message}")
                            FirebaseCrashlytics.getInstance().recordException(result.exception)
                        }
                        else -> {}
                    }
                }
            }

            // The refreshing flag is cleared after the result is handled on both the success and
            // error paths.
            LoadingStates.setStatsRefreshing(blogId, false)
        } else {
            //dont update data.
            LoadingStates.setStatsRefreshing(blogId, false)
        }
    }

    /**
     * The ids are set before isConfigured is checked so initStatsLiveData sees them, and the
     * selection LiveData are updated before the fetch so the switchMap queries point at the new
     * blog.
     */
    fun setAccountAndBlog(accountId: String, blogId: String) {
        this.accountId = accountId
        this.blogId = blogId
        if (isConfigured()) {
            initStatsLiveData()
        }
        accIdSelected.value = accountId
        blogIdSelected.value = blogId
        refreshStats()
    }

    fun isConfigured() : Boolean = ((blogId != "") && (accountId != "") && isDbReady && initialized)


    fun statsRefreshing(): MutableLiveData<Boolean> = refreshStatus

    fun refreshStats() {
        // The lambda reads accountId and blogId when it runs, not when it is launched.
        launchTask("fetchLatestStats") {
            fetchStats(accountId, blogId)
        }
    }

    /**
     * Nested switchMap: a new account swaps in a fresh query that follows blog changes, so the
     * result tracks the current account and blog pair.
     */
    fun getAdminStatus(): LiveData<Int?> {
        return accIdSelected.switchMap { accId ->
            isBlogAdminLiveData(accId)
        }
    }

}
