package unnamed

import com.pelmebex.blogit.AccountTokenManager
import com.pelmebex.blogit.client.blogger2.model.BlogFeed
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.client.blogger3.BloggerClient
import com.pelmebex.blogit.client.blogger3.json.CommentsList
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.client.blogger3.json.PageViews
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The blogging service for one account: the JSON, Atom and photo clients, with the account's
 * access token from AccountTokenManager. The members that return a BloggerResult fetch a new token
 * and try once more when the token is refused; the others throw, and their callers classify the
 * exception with ErrorCodes (71: call refreshToken and retry later).
 */
class StatsFetchResult private constructor(private val accountId: String) {
    private val bloggerClient = BloggerClient()
    private val atomClient = AtomBloggerClient()
    private val photosClient = PhotosClient()
    @Volatile
    private var token: String? = null
    // AccountSession's count for the account when the token was taken
    @Volatile
    private var session = 0

    companion object {
        private const val TAG = "StatsFetchResult"

        suspend fun create(accountId: String): StatsFetchResult {
            val api = StatsFetchResult(accountId)
            try {
                withContext(Dispatchers.IO) { api.loadToken(false) }
            } catch (e: Exception) {
                // The first call tries again and reports the failure.
                LogUtils.e(TAG, "create: no token yet: ${e.message}")
            }
            return api
        }
    }

    /** Blocks up to the sign-in's 30 s; AccountTokenManager serves one account at a time. */
    private fun loadToken(invalidate: Boolean) {
        val manager = AccountTokenManager.getInstance()
        synchronized(manager) {
            manager.setAccountName(accountId)
            if (invalidate) {
                manager.invalidateToken()
            }
            val newToken = manager.getToken()
            session = AccountSession.generation(accountId)
            token = newToken
            bloggerClient.setAccessToken(newToken)
            atomClient.setAccessToken(newToken)
            photosClient.setAuthToken(newToken)
        }
    }

    private suspend fun <T> authorized(call: suspend () -> T): T {
        if (token == null || session != AccountSession.generation(accountId)) {
            withContext(Dispatchers.IO) { loadToken(false) }
        }
        return call()
    }

    private suspend fun <T> result(call: suspend () -> T): BloggerResult<T> {
        return try {
            BloggerResult.Success(authorized {
                try {
                    call()
                } catch (e: ApiException) {
                    if (ErrorCodes.classify(e) != ErrorCodes.NEW_TOKEN) throw e
                    withContext(Dispatchers.IO) { loadToken(true) }
                    call()
                }
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e is ApiException && e.statusCode == 304) {
                BloggerResult.NotModified
            } else {
                when (ErrorCodes.classify(e)) {
                    ErrorCodes.NO_NETWORK -> BloggerResult.NoNetwork
                    ErrorCodes.REVOKED -> BloggerResult.AccountRevoked
                    ErrorCodes.NEW_TOKEN, ErrorCodes.NOT_FOUND, ErrorCodes.QUOTA -> BloggerResult.Failed
                    else -> BloggerResult.Error(e)
                }
            }
        }
    }

    /** Drops the account's token and takes a new one for the three clients. */
    suspend fun refreshToken() {
        try {
            withContext(Dispatchers.IO) { loadToken(true) }
        } catch (e: Exception) {
            // Left without a token, the next call tries again and reports the failure.
            token = null
            LogUtils.e(TAG, "refreshToken: ${e.message}")
        }
    }

    suspend fun getBlogs(): BlogFeed = authorized { atomClient.getBlogs("default") }

    /** The whole entry (no partial fields). */
    suspend fun getPost(blogId: String, postId: String): Entry =
        authorized { atomClient.getPost(blogId, postId, null) }

    suspend fun insertPost(blogId: String, entry: Entry): Entry =
        authorized { atomClient.sendPost(blogId, entry) }

    suspend fun updatePost(entry: Entry): Entry = authorized { atomClient.updatePost(entry) }

    suspend fun deletePost(entry: Entry) = authorized { atomClient.deletePost(entry) }

    suspend fun fetchPage(blogId: String, start: Int, max: Int, ifNoneMatch: String?): BloggerResult<BlogFeed> =
        result { atomClient.getPosts(blogId, max, start, ifNoneMatch) }

    suspend fun fetchComments(blogId: String, etag: String?): BloggerResult<CommentsList> =
        result { bloggerClient.getComments(blogId, etag, null) }

    suspend fun fetchPageViews(blogId: String): BloggerResult<PageViews> =
        result { bloggerClient.getPageViews(blogId) }

    suspend fun uploadPhoto(photo: PhotoInfo): PhotoResult =
        authorized { withContext(Dispatchers.IO) { photosClient.postPhoto(photo) as PhotoResult } }

    suspend fun postComment(c: CommentDetails): Item? =
        authorized { atomClient.sendComment(c.blogId, c.postId, c.content) }

    suspend fun postReplyComment(c: CommentDetails): Item? =
        authorized { atomClient.sendReplyComment(c.blogId, c.postId, c.replyingToId, c.content) }

    suspend fun deleteCommentAdmin(blogId: String, postId: String, commentId: String) {
        authorized { withContext(Dispatchers.IO) { bloggerClient.deleteComment(blogId, postId, commentId) } }
    }

    suspend fun deleteCommentUser(blogId: String, postId: String, commentId: String) =
        authorized { atomClient.deleteComment(blogId, postId, commentId) }

    suspend fun getLatestCommentAdmin(blogId: String, postId: String, commentId: String): Item =
        authorized { withContext(Dispatchers.IO) { bloggerClient.getAdminComment(blogId, postId, commentId) } }

    suspend fun getLatestCommentUser(blogId: String, postId: String, commentId: String): Item =
        authorized { atomClient.getComment(blogId, postId, commentId) }
}
