package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.LoadingStates
import com.pelmebex.blogit.client.blogger3.json.PageViews
import com.pelmebex.blogit.viewmodel.db.views.StatCounters

/**
 * Exposes per-blog stat counters from the local database and refreshes them from the Blogger API,
 * keyed by the selected account and blog.
 */
class StatsViewModel(context: Context) : BaseRepository(context) {
    private val refreshStatus = MutableLiveData<Boolean>()
    private val blogIdSelected =  MutableLiveData<String>()
    private val accIdSelected =  MutableLiveData<String>()
    var blogId = ""
        private set
    var accountId = ""
        private set
    private var initialized: Boolean

    init {
        refreshStatus.value = false
        blogIdSelected.value = ""
        accIdSelected.value = ""
        initialized = true
    }


    private fun getDateNumber(timeMillis: Long, days: Int): Int = DateTimeUtils.formatDateCompact(timeMillis + 1000L * 60 * 60 * 24 * days).toInt()
    private fun isBlogAdminLiveData(accId: String): LiveData<Int> {
        return Transformations.switchMap(blogIdSelected) { blogId ->
            database.accountDao().isBlogAdmin(accId, blogId)
        }
    }

    lateinit var lastStatCounters: LiveData<StatCounters>
    lateinit var lastDaysStats: LiveData<List<StatCounters>>
    lateinit var numOfStatDays: LiveData<Int>

    /**
     * The superclass constructor may call onDatabaseReady before this class's init block has run.
     * At that point initialized is still false and the LiveData fields are unassigned, so this
     * guard returns early.
     */
    private fun initStatsLiveData() {
        if (!initialized) {
            return
        }
        // The lateinit fields are only assigned here, so reading them before the first successful
        // call throws.
        lastStatCounters =  Transformations.switchMap(blogIdSelected) { blogId ->
            database.statsDao().getLastStatCounters(blogId)
        }
        lastDaysStats =  Transformations.switchMap(blogIdSelected) { blogId ->
            database.statsDao().getLastDaysStats(blogId)
        }
        numOfStatDays =  Transformations.switchMap(blogIdSelected) { blogId ->
            database.statsDao().getNumOfStatDays(blogId)
        }
        refreshStatus.value = true
    }

    override fun onDatabaseReady() {
        initStatsLiveData()
    }


    private suspend fun savePageViews(views: PageViews) {
        var viewCount = -1
        var commentCount = -1
        var likeCount = -1
        views.counts.forEach {
            val num = it.count.toInt()
            LogUtils.logDebug("StatsRepository.savePageViews", "Counter $num ${it.timeRange.uppercase()} ")

            // The stored record holds the seven-day count in likeCount, the thirty-day count in
            // commentCount and the all-time count in viewCount.
            when(it.timeRange.uppercase()) {
                "SEVEN_DAYS" -> likeCount = num
                "THIRTY_DAYS" -> commentCount = num
                "ALL_TIME" -> viewCount = num
            }
        }

        val blogId = views.blogId
        // A range missing from the response leaves its counter at -1, and then nothing is saved.
        if ((viewCount > -1) && (commentCount > -1) && (likeCount > -1)) {
            LogUtils.logDebug("StatsRepository.savePageViews", "Counter positive: $viewCount $commentCount $likeCount ")

            LogUtils.logDebug("StatsRepository.savePageViews", "Blog Id ${views.blogId} ")

            val record = StatsRecord()

            record.label = views.blogId
            record.viewCount = viewCount.toLong()
            record.likeCount = likeCount.toLong()
            record.commentCount = commentCount.toLong()
            val timeMillis = System.currentTimeMillis()
            record.rank = DateTimeUtils.formatDateCompact(timeMillis).toInt()

            // Day numbers come from shifting by whole 86,400,000 ms days. For example, -7
            // subtracts 604,800,000 ms before formatting.
            val dayBefore = getDateNumber(timeMillis, -1)
            val sevenDays = getDateNumber(timeMillis, -7)
            val sevenDaysBefore = getDateNumber(timeMillis, -8)
            val thirtyDays = getDateNumber(timeMillis, -30)
            val thirtyDaysBefore = getDateNumber(timeMillis, -31)

            LogUtils.logDebug("StatsRepository.savePageViews", "Days: ${record.rank} $dayBefore $sevenDays $sevenDaysBefore $thirtyDays $thirtyDaysBefore")

            val currentStats = database.statsDao().getRecord(blogId, dayBefore)
            // Daily growth compares against yesterday's record, for example 1500 - 1420 = 80. It
            // is -1 when there is no record for yesterday.
            record.shareCount = if (currentStats != null) {
                val valgr = record.viewCount - currentStats.viewCount
                valgr
            } else {
                -1
            }

            database.statsDao().saveRecord(record)
            database.statsDao().updateLastSaved(accountId, blogId, timeMillis)

            // Back-fills the record for seven days ago, but only if none exists yet. All-time
            // minus the seven-day count gives the total as of then, for example 1500 - 200 = 1300.
            if (database.statsDao().getRecord(blogId, sevenDays) == null) {
                val current7Stats = StatsRecord()
                current7Stats.label = blogId
                current7Stats.rank = sevenDays
                current7Stats.viewCount = record.viewCount - record.likeCount
                current7Stats.likeCount = -1
                current7Stats.commentCount = -1
                current7Stats.shareCount = -1
                val lastDay = database.statsDao().getRecord(blogId, sevenDaysBefore)
                if (lastDay != null) {
                    current7Stats.shareCount = current7Stats.viewCount - lastDay.viewCount
                }
                database.statsDao().saveRecord(current7Stats)
            }

            // Same back-fill for thirty days ago, using the thirty-day count.
            if (database.statsDao().getRecord(blogId, thirtyDays) == null) {
                val currentStats30 = StatsRecord()
                currentStats30.label = blogId
                currentStats30.rank = thirtyDays
                currentStats30.viewCount = record.viewCount - record.commentCount
                currentStats30.likeCount = -1
                currentStats30.commentCount = -1
                currentStats30.shareCount = -1
                val lastThirtyDays = database.statsDao().getRecord(blogId, thirtyDaysBefore)
                if (lastThirtyDays != null) {
                    currentStats30.shareCount = currentStats30.viewCount - lastThirtyDays.viewCount
                }
                database.statsDao().saveRecord(currentStats30)
            }
        } else {
            LogUtils.logDebug("StatsRepository.savePageViews", "Counter not positive: $viewCount $commentCount $likeCount ")
        }
    }

    fun getStatsRefreshStatus(): LiveData<Boolean> {
        return Transformations.switchMap(blogIdSelected) { blogId ->
            LoadingStates.getStatsRefreshStatus(blogId)
        }
    }



    private suspend fun fetchStats(accountId: String, blogId: String) {
        val tag = "StatsRepository.fetchLatestStats"
        val quota = database.accountDao().getQuota(accountId, blogId)

        var shouldExecute = true
        val dateTimeNow = System.currentTimeMillis()
        val prevStatUpdateTime = database.statsDao().getLastUpdate(accountId, blogId)
        val prevQuotaDate = DateTimeUtils.formatDateCompact(prevStatUpdateTime)
        val dateNow = DateTimeUtils.formatDateCompact(dateTimeNow)
        // Skips the fetch if the last update was today and less than 5 minutes ago.
        if ((prevQuotaDate == dateNow) && (DateTimeUtils.minutesBetween(dateTimeNow, prevStatUpdateTime) < 5)) {
            //quota exceeded
            LogUtils.logDebug(tag, "Quota Exceeded!")
            shouldExecute = false
        }

        // Also requires remaining quota and a selected account and blog. The refreshing flag is
        // cleared on every path.
        if (shouldExecute && (quota > 0) && isConfigured()) {
            LoadingStates.setStatsRefreshing(blogId, true)
            val fetcher = StatsFetchResult.fetcher
            val blogClient = fetcher.fetch(accountId)
            val result = blogClient.fetchPageViews(blogId)
            LogUtils.logDebug(tag, "Calling savePageViews!")
            when (result) {
                is BloggerResult.Success -> {
                    savePageViews(result.value)
                }
                else -> {
                    LogUtils.logDebug(tag, "error: $result")

                    when (result) {
                        is BloggerResult.NoNetwork -> {
                            ErrorNotifier.postNoNetworkMessage()
                        }
                        is BloggerResult.Failure -> {
                            StringUtil.showMessage(30, Blogger.errorMessage)
                        }
                        is BloggerResult.Unknown -> {
                            LogUtils.logDebug(tag, "Unknown error: ${result.throwable.message}")
                            FirebaseCrashlytics.getInstance().recordException(result.throwable)
                        }
                        else -> {}
                    }
                }
            }

            LoadingStates.setStatsRefreshing(blogId, false)
        } else {
            //dont update data.
            LoadingStates.setStatsRefreshing(blogId, false)
        }
    }

    fun setAccountAndBlog(accountId: String, blogId: String) {
        this.accountId = accountId
        this.blogId = blogId
        // Both ids are stored first because isConfigured reads them.
        if (isConfigured()) {
            initStatsLiveData()
        }
        accIdSelected.value = accountId
        blogIdSelected.value = blogId
        refreshStats()
    }

    /**
     * An empty id means no selection yet.
     */
    fun isConfigured() : Boolean = ((blogId != "") && (accountId != "") && isDbReady() && initialized)


    fun statsRefreshing(): MutableLiveData<Boolean> = refreshStatus

    fun refreshStats() {
        // fetchStats reads accountId and blogId when the launch is made, so a later selection
        // starts its own fetch.
        launchOnIOThread("fetchLatestStats") {
            fetchStats(accountId, blogId)
        }
    }

    fun getAdminStatus(): LiveData<Int> {
        // The outer switchMap follows the account and the inner one follows the blog, so either
        // change re-queries admin status.
        return Transformations.switchMap(accIdSelected) { accId ->
            isBlogAdminLiveData(accId)
        }
    }

}
