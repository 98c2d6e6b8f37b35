/*
 * Serves database-backed LiveData for a comment screen: root comment ids and account-blog details
 * that follow the current blog id, and one root comment that follows the current comment local id.
 * Each stream switches onto its query only after dbReadyData reports true. The key holders sit in
 * the companion object, so every repository instance shares them. Queries unwrap accountId with
 * !!, so init must have stored a non-null account before a ready database triggers them.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails
import com.pelmebex.blogit.viewmodel.db.views.RootComment
import com.pelmebex.blogit.viewmodel.service.CommentSyncService

class CommentsRepository(ctx: Context) : BaseRepository(ctx) {

    /**
     * Written only by init; every query and the delete read it with !!.
     */
    private var accountId: String? = null
    @JvmField
    val rootCommentIds: LiveData<List<Int>?> =
        dbReadyData.switchMap { isRepoReady -> loadRootCommentIds(this, isRepoReady) }
    val accountBlogDetails: LiveData<AccountBlogDetails?> =
        dbReadyData.switchMap { isRepoReady -> loadAccountBlogDetails(this, isRepoReady) }
    val rootComment: LiveData<RootComment?> =
        dbReadyData.switchMap { isRepoReady ->
            loadRootComment(this, isRepoReady)
        }

    override fun onDatabaseReady() {}

    /**
     * Skipped entirely while the database is not ready; otherwise the mark-deleted write and the
     * start of CommentSyncService run in that order inside one launched task.
     */
    fun deleteRootComment(commentLocalId: Int?) {
        if (isDbReady) {
            launchTask("delRootComment") {
                database.commentDao.markCommentDeletedCascade(accountId!!, commentLocalId!!)
                CommentSyncService.start(Blogger.context)
            }
        }
    }

    /**
     * A null blogId leaves the shared blog selection unchanged; the bare string expressions have
     * no effect.
     */
    fun init(accountId: String?, blogId: String?) {
        this.accountId = accountId
        "init: isRepoReady? ${dbReadyData.value}"
        blogId?.let {
            "init: blogId: $blogId"
            currentBlogId.value = blogId
        }
    }

    fun setCurrentCommentLocalId(commentLocalId: Int?) {
        commentLocalId?.let {
            "setCurrentCommentLocalId: $commentLocalId"
            currentCommentLocalId.value = commentLocalId
        }
    }

    companion object {

        /**
         * Shared by all instances, so setting a key in one repository retargets the streams of
         * every other.
         */
        private val currentCommentLocalId = MutableLiveData<Int>()
        private val currentBlogId = MutableLiveData<String>()

        /**
         * Returning null to switchMap detaches the previous source, so the output keeps its last
         * value and stops updating.
         */
        private fun loadAccountBlogDetails(repo: CommentsRepository, repoReady: Boolean): LiveData<AccountBlogDetails?>? {
            return if (repoReady)
                currentBlogId.switchMap { blogId ->
                    queryAccountBlogDetails(
                        repo,
                        blogId
                    )
                }
            else null
        }

        private fun queryAccountBlogDetails(repo: CommentsRepository, blogId: String): LiveData<AccountBlogDetails?> {
            return repo.database.blogDao.getBlogAccountView(repo.accountId!!, blogId)
        }

        private fun loadRootCommentIds(repo: CommentsRepository, repoReady: Boolean): LiveData<List<Int>?>? {
            return if (repoReady)
                currentBlogId.switchMap(RootCommentIdsFunction(repo)::apply)
            else null
        }

        private fun loadRootComment(repo: CommentsRepository, repoReady: Boolean): LiveData<RootComment?>? {
            return if (repoReady)
                currentCommentLocalId.switchMap { localId -> queryRootComment(repo, localId) }
            else null
        }

        private fun queryRootComment(repo: CommentsRepository, commentLocalId: Int): LiveData<RootComment?> {
            return repo.database.commentDao.liveCommentStatus(repo.accountId!!, commentLocalId)
        }

        /**
         * Seeds both keys so the inner switchMaps query at once when the database becomes ready,
         * before real keys arrive.
         */
        init {
            currentCommentLocalId.value = -1
            currentBlogId.value = ""
        }
    }
}
