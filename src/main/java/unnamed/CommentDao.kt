/*
 * Declares the comment storage calls: suspend writes and lookups, blocking queries for the sync
 * work, LiveData views of counts, threads and single comments, and a paging factory for the blog's
 * comment list. A comment is reached either by its server id, a String, or by its local id, an
 * Int.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview
import com.pelmebex.blogit.viewmodel.db.views.CommentView
import com.pelmebex.blogit.viewmodel.db.views.RootComment

/**
 * Comments, their threads and their sync state (implemented by CommentDaoImpl).
 */
interface CommentDao {
    suspend fun insertComment(comment: CommentDetails)

    fun deleteComment(comment: CommentDetails)

    suspend fun updateBlogCommentsEtag(blogId: String?, etag: String?)

    suspend fun markCommentDeletedCascade(accountId: String?, localId: Int)

    /**
     * FetchComments passes at most 25 ids per call, so each call marks one chunk of the stored ids
     * that the last fetch did not return.
     */
    suspend fun markCommentsUnsynced(blogId: String?, commentIds: List<String?>)

    fun updateSyncedById(localId: Int, synced: Int)

    fun resetSyncedFlags()

    suspend fun commentCountForBlog(blogId: String?): Int?

    fun liveCommentCount(blogId: String): LiveData<Int?>

    fun getAccountsNeedingSync(accountId: String?): List<AccountBlog>

    fun getAccountIdsWithUnsynced(): List<String?>

    fun getUnsyncedTopLevelComments(blogId: String, accountId: String): List<CommentDetails>

    fun getUnsyncedReplies(blogId: String, accountId: String): List<CommentDetails>

    fun liveCommentViews(accountId: String, commentId: Int): LiveData<List<CommentView>>

    fun liveCommentStatus(accountId: String, localId: Int): LiveData<RootComment?>

    /**
     * FetchComments passes the count above Limits.MAX_COMMENTS_PER_BLOG. For example, if that
     * limit were 1000, 1030 stored comments would give a limit of 30.
     */
    suspend fun deleteOldestComments(blogId: String?, limit: Int): Int

    suspend fun getCommentById(commentId: String?): CommentDetails?

    suspend fun getCommentIdsForBlog(blogId: String): List<String?>

    fun getCommentByLocalId(localId: Int): CommentDetails?

    fun liveTopLevelCommentIds(blogId: String): LiveData<List<Int?>>

    fun liveCommentDetail(commentId: Int): LiveData<CommentPreview?>

    fun commentPagingFactory(blogId: String): DataSource.Factory<Int, CommentPreview>
}
