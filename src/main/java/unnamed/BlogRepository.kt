/*
 * Holds the post viewer's LiveData chains over BaseRepository's database. init stores the account,
 * blog and search query and then sets the selection flag. Once dbReadyData is true, that flag
 * drives the list of local post ids and the account-blog view, while setCurrentPost drives the
 * summary of one post. The status changes run as named background tasks through launchTask. init
 * has to come before setCurrentPost or any observed chain emits, because the queries read the
 * stored ids with !!.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails
import com.pelmebex.blogit.viewmodel.db.views.PostSummary

/**
 * The post viewer's data: the local ids of a blog's listed posts (or of a search result) in list
 * order, the summary of the post on show, the blog's title, and the viewer's status changes.
 */
class BlogRepository(ctx: Context) : BaseRepository(ctx) {
    private var accountId: String? = null
    private var blogId: String? = null
    private var searchQuery: String? = null
    private val selection = MutableLiveData<Boolean>()
    private val currentPost = MutableLiveData<Int>()

    /** The selection, once the database is ready. */
    private val selected: LiveData<Boolean> =
        dbReadyData.switchMap { ready -> if (ready) selection else null }

    /**
     * Re-queried on each selection emission. A null or empty query lists all of the blog's post
     * ids; otherwise the search wraps it as a LIKE pattern, so "cat" becomes "%cat%".
     */
    @JvmField
    val syncEvents: LiveData<List<Int?>> = selected.switchMap {
        val query = searchQuery
        if (query.isNullOrEmpty()) database.postDao.observeLocalIdsLive(blogId!!)
        else database.postDao.observeSearchLocalIds(blogId!!, "%$query%")
    }

    @JvmField
    val postSummaries: LiveData<PostSummary?> = currentPost.switchMap { localId ->
        database.postDao.observeSummaryLive(accountId!!, blogId!!, localId)
    }

    private val accountBlogDetails: LiveData<AccountBlogDetails?> = selected.switchMap {
        database.blogDao.getBlogAccountView(accountId, blogId)
    }

    override fun onDatabaseReady() {}

    fun getAccountBlogDetails(): LiveData<AccountBlogDetails?> = accountBlogDetails

    fun init(accountId: String?, blogId: String?, searchQuery: String?) {
        this.accountId = accountId
        this.blogId = blogId
        this.searchQuery = searchQuery
        selection.value = true
    }

    fun setCurrentPost(localId: Int) {
        // Skips an equal id so the summary query is not switched again for the post already on
        // show.
        if (currentPost.value != localId) currentPost.value = localId
    }

    fun removePost(localId: Int) {
        launchTask("removePost") { database.postDao.updateStatus(localId, 3) }
    }

    fun schedulePost(localId: Int, at: Long) {
        launchTask("schedulePost") { database.postDao.markPublished(localId, at) }
    }

    fun unschedulePost(localId: Int) {
        launchTask("unschedulePost") { database.postDao.revertPublished(localId, System.currentTimeMillis()) }
    }

    fun deleteDraft(localId: Int) {
        launchTask("deleteDraft") { database.postDao.updateStatus(localId, 0) }
    }
}
