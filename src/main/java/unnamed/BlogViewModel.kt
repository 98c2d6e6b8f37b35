package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.pelmebex.blogit.LoadingStates
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview
import com.pelmebex.blogit.viewmodel.db.views.PostListItem
import com.pelmebex.blogit.viewmodel.db.views.StatsView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The blog screen's model, kept in the activity's store and shared by BlogTabsFragment, its tabs
 * (posts, comments, stats) and their message panes: the selected account and blog, the selected
 * tab that refresh() and getRefreshing() act on, the lists and counts of the tabs, and the stats
 * of StatsViewModel (the stats repository). Database queries wait until it is open.
 */
class BlogViewModel(application: Application) : AndroidViewModel(application) {
    private val dbProvider = BlogItDbProvider.getInstance(application, false)
    private val statsRepository = StatsViewModel(application)
    private val blogIdData = MutableLiveData<String>()
    private val selectedTab = MutableLiveData("POSTS")
    private val searchQueryData = MutableLiveData("")
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    var accountId: String? = null
        private set
    var blogId: String? = null
        private set

    private val database: BlogItDb get() = dbProvider.database

    /** The selected blog, once the database is open. */
    private val readyBlogId: LiveData<String> =
        dbProvider.readyLiveData.switchMap { ready -> if (ready == true) blogIdData else null }

    /**
     * The posts tab shows the list while the blog (or the search) has posts, else pane 12. The
     * toggles emit changes only: BlogTabsFragment selects the posts tab on every emission.
     */
    val postsTabToggle: LiveData<Boolean> = readyBlogId.switchMap { blog ->
        searchQueryData.switchMap { query ->
            val count = if (query.isNullOrEmpty()) database.postDao.observeUnsentCount(blog)
            else database.postDao.observeCountBySearch(blog, query)
            count.map { it != null && it > 0 }
        }
    }.distinctUntilChanged()

    /** Newest first; the search list when a query is set (the DAO takes a LIKE pattern). */
    val posts: LiveData<PagedList<PostListItem>> = readyBlogId.switchMap { blog ->
        searchQueryData.switchMap { query ->
            if (query.isNullOrEmpty()) {
                LivePagedListBuilder(database.postDao.getPagedPosts(blog), PAGE_SIZE)
                    .setBoundaryCallback(PostsBoundaryCallback(accountId ?: ""))
                    .build()
            } else {
                LivePagedListBuilder(database.postDao.getPagedSearchPosts(blog, "%$query%"), PAGE_SIZE).build()
            }
        }
    }

    /** The next page of posts is being fetched. */
    val loading: LiveData<Boolean> = blogIdData.switchMap { blog -> BlogUrlMapper.INSTANCE.apply(blog) }

    val postsRefreshing: LiveData<Boolean> = blogIdData.switchMap { blog -> LoadingStates.getPostsRefreshing(blog) }

    /** The refreshing flag of the selected tab. */
    val refreshing: LiveData<Boolean> = blogIdData.switchMap { blog ->
        selectedTab.switchMap { tab ->
            when (tab) {
                "COMMENTS" -> LoadingStates.getCommentsRefreshing(blog)
                "STATS" -> LoadingStates.getStatsRefreshing(blog)
                else -> LoadingStates.getPostsRefreshing(blog)
            }
        }
    }

    val comments: LiveData<PagedList<CommentPreview>> = readyBlogId.switchMap { blog ->
        LivePagedListBuilder(database.commentDao.commentPagingFactory(blog), PAGE_SIZE).build()
    }

    /** hasAdminAccess + isPublic: the comments and stats tabs show while it is above 0. */
    private val accessCount: LiveData<Int?> = readyBlogId.switchMap { blog ->
        database.accountDao.observeAdminAndPublicAccess(accountId ?: "", blog)
    }
    val commentsCount: LiveData<Int?> get() = accessCount
    val statsCount: LiveData<Int?> get() = accessCount

    /** The comments tab shows the list while the blog has comments to list, else pane 11. */
    val commentsData: LiveData<Boolean> = readyBlogId.switchMap { blog ->
        database.commentDao.liveCommentCount(blog).map { it != null && it > 0 }
    }.distinctUntilChanged()

    /** The stats tab shows the chart for an admin of the blog with stored stats, else pane 14. */
    val statsData: LiveData<Boolean> = readyBlogId.switchMap {
        val admin = statsRepository.getAdminStatus()
        val days = statsRepository.numOfStatDays
        val data = MediatorLiveData<Boolean>()
        val update = { data.value = (admin.value ?: 0) > 0 && (days.value ?: 0) > 0 }
        data.addSource(admin) { update() }
        data.addSource(days) { update() }
        data
    }.distinctUntilChanged()

    val todayStats: LiveData<StatsView?> = readyBlogId.switchMap { statsRepository.lastStatCounters }

    /** Up to 30 days, oldest first (the DAO gives the newest first). */
    val statsHistory: LiveData<List<StatsView>> = readyBlogId.switchMap {
        statsRepository.lastDaysStats.map { it.reversed() }
    }

    /** A new blog is shown with its posts and comments fetched (the stats repository fetches its own). */
    fun setBlog(accountId: String, blogId: String) {
        if (accountId == this.accountId && blogId == this.blogId) return
        this.accountId = accountId
        this.blogId = blogId
        statsRepository.setAccountAndBlog(accountId, blogId)
        blogIdData.value = blogId
        refreshPosts()
        refreshComments()
    }

    /** The blog's ids are stored in UserPreferences by MainActivity when the blog is picked. */
    fun persistState() {
    }

    fun selectTab(tab: String) {
        selectedTab.value = tab
    }

    fun getSearchQuery(): String? = searchQueryData.value

    fun setSearchQuery(query: String?) {
        searchQueryData.value = query ?: ""
    }

    fun refresh() {
        when (selectedTab.value) {
            "COMMENTS" -> refreshComments()
            "STATS" -> refreshStats()
            else -> refreshPosts()
        }
    }

    fun refreshPosts() {
        val account = accountId ?: return
        val blog = blogId ?: return
        launch("refreshPosts") { FetchPosts.fetch(account, blog, false) }
    }

    fun refreshComments() {
        val account = accountId ?: return
        val blog = blogId ?: return
        launch("refreshComments") { FetchComments.fetch(account, blog) }
    }

    fun refreshStats() {
        statsRepository.refreshStats()
    }

    private fun launch(tag: String, job: suspend () -> Unit) {
        scope.launch {
            try {
                job()
            } catch (cancel: CancellationException) {
                LogUtils.log(tag, "job cancelled")
            } catch (e: Exception) {
                LogUtils.e(tag, "unhandled exception ${e.message}")
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    companion object {
        private const val PAGE_SIZE = 25
    }
}
