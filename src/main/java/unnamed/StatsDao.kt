/*
 * Declares reads and writes of per-day view records of a blog, and of the last stats fetch time
 * per account and blog. The full list, the latest record and the record count are exposed as
 * LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.pelmebex.blogit.viewmodel.db.entity.BlogStats
import com.pelmebex.blogit.viewmodel.db.views.StatsView

/**
 * Daily view counters of the blogs (implemented by BlogStatsDaoImpl).
 */
interface StatsDao {
    fun observeStats(blogId: String): LiveData<List<StatsView>>

    fun observeLatestStats(blogId: String): LiveData<StatsView?>

    suspend fun updateLastStatsTime(accountId: String?, blogId: String?, lastStatsTime: Long)

    /**
     * date is an Int day key, not a millisecond time. A null result means no record for that day.
     */
    suspend fun getStatsForDay(blogId: String, date: Int): BlogStats?

    suspend fun getLastStatsTime(accountId: String?, blogId: String?): Long?

    fun countStats(blogId: String): LiveData<Int?>

    suspend fun insertStats(record: BlogStats)
}
