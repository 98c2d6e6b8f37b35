package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.Limits
import com.pelmebex.blogit.LoadingStates
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import com.pelmebex.blogit.viewmodel.service.CommentSyncService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

/**
 * Fetches the comments of a blog from the Blogger API (conditional on the blog's stored comments
 * eTag) and stores them in the local database. One fetch runs at a time.
 */
object FetchComments {

    private const val TAG = "FetchComments"

    private val mutex = Mutex()

    suspend fun fetch(accountId: String, blogId: String) {
        mutex.withLock {
            LoadingStates.setCommentsRefreshing(blogId, true)
            try {
                fetchComments(accountId, blogId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtils.log(TAG, "fetch: error ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                LoadingStates.setCommentsRefreshing(blogId, false)
            }
        }
    }

    private suspend fun fetchComments(accountId: String, blogId: String) {
        val dbProvider = BlogItDbProvider.getInstance(Blogger.context, false)
        if (!dbProvider.isReady()) return
        val db = dbProvider.getDatabase()

        val etag = db.blogDao.getBlogDetails(blogId)?.commentsEtag
        val res = StatsFetchResult.create(accountId).fetchComments(blogId, etag)

        when (res) {
            is BloggerResult.Success -> {
                val fetchedIds = mutableListOf<String>()
                res.value.items?.forEach { item ->
                    saveComment(db, item)
                    fetchedIds.add(item.id)
                }

                // Stored comments missing from the list go back to pending, so the comment sync
                // checks each one (a 404 removes it).
                val missingIds = db.commentDao.getCommentIdsForBlog(blogId).filterNotNull() - fetchedIds.toSet()
                missingIds.chunked(25).forEach { chunk -> db.commentDao.markCommentsUnsynced(blogId, chunk) }

                // The oldest top-level comments beyond the blog's limit are dropped.
                val extra = (db.commentDao.commentCountForBlog(blogId) ?: 0) - Limits.MAX_COMMENTS_PER_BLOG
                if (extra > 0) {
                    db.commentDao.deleteOldestComments(blogId, extra)
                }

                db.commentDao.updateBlogCommentsEtag(blogId, res.value.etag)

                if (missingIds.isNotEmpty()) {
                    CommentSyncService.start(Blogger.context)
                }
            }

            is BloggerResult.NotModified -> LogUtils.log(TAG, "fetchComments: not modified")

            is BloggerResult.NoNetwork -> ErrorNotifier.postNoNetworkMessage()

            is BloggerResult.Failed -> LogUtils.log(TAG, "fetchComments: failed")

            is BloggerResult.AccountRevoked -> {
                LogUtils.log(TAG, "fetchComments: Account Revoked, need sign-in again!")
                StringUtil.showMessage(30, Blogger.signInMessage)
            }

            is BloggerResult.Error -> {
                LogUtils.log(TAG, "fetchComments: unknown error: ${res.exception.message}")
                FirebaseCrashlytics.getInstance().recordException(res.exception)
            }
        }
    }

    /**
     * Stores the server's copy of a comment, keeping the local row (and its localId) of one
     * already stored. A row with a local change still to send is left as it is.
     */
    private suspend fun saveComment(db: BlogItDb, item: Item) {
        val current = db.commentDao.getCommentById(item.id)
        if (current != null && current.synced != 1) return

        val comment = current ?: CommentDetails()
        CommentSyncService.copyServerFields(comment, item)
        comment.synced = 1
        db.commentDao.insertComment(comment)
    }
}
