/*
 * Exposes a comment thread, its root comment and blog details as LiveData, and queues local
 * comment writes for sync. Each exposed stream waits on dbReadyData, then follows blogId or
 * rootCommentLocalId, so changing either input swaps the Room query underneath. Write methods run
 * in launchTask only when isDbReady is true, insert or mark rows locally, then start
 * CommentSyncService. Callers set accountId before or together with the ids, because queries read
 * it when they are built.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails
import com.pelmebex.blogit.viewmodel.db.views.CommentPreview
import com.pelmebex.blogit.viewmodel.db.views.CommentView
import com.pelmebex.blogit.viewmodel.service.CommentSyncService

class CommentViewModel(ctx: Context) : BaseRepository(ctx) {

  /**
   * Plain field, not LiveData, so changing it alone does not re-run queries; it is read only when
   * a query is built or a task runs.
   */
  private var accountId = ""
  private val blogId = MutableLiveData<String>()
  private val rootCommentLocalId = MutableLiveData<Int>()
  val blogDetails: LiveData<AccountBlogDetails?>
  val commentsThread: LiveData<List<CommentView>>
  val rootComment: LiveData<CommentPreview?>

  init {
    // Seed values give the switchMap lambdas non-null input so their !! succeed before a caller
    // sets real ids.
    blogId.value = ""
    rootCommentLocalId.value = -1
    // Outer switchMap re-evaluates whenever readiness changes; the inner one chosen below follows
    // the id source.
    blogDetails = dbReadyData.switchMap { repoReady -> this.observeBlogDetails(repoReady) }
    commentsThread = dbReadyData.switchMap { repoReady -> this.observeCommentsThread(repoReady) }
    rootComment = dbReadyData.switchMap { repoReady -> this.observeRootComment(repoReady) }
  }

  private fun observeBlogDetails(repoReady: Boolean): LiveData<AccountBlogDetails?>? {
    // Returning null detaches the previous source, so nothing new is emitted until readiness is
    // true again.
    return if (repoReady) blogId.switchMap { currentBlogId -> queryBlogDetails(currentBlogId!!) }
    else null
  }

  private fun observeCommentsThread(repoReady: Boolean): LiveData<List<CommentView>>? {
    return if (repoReady) rootCommentLocalId.switchMap { commentLocalId -> queryCommentsThread(commentLocalId!!) }
    else null
  }

  private fun observeRootComment(repoReady: Boolean): LiveData<CommentPreview?>? {
    return if (repoReady) rootCommentLocalId.switchMap { commentLocalId -> database.commentDao.liveCommentDetail(commentLocalId!!) }
    else null
  }

// Database Methods

  private fun queryCommentsThread(commentLocalId: Int): LiveData<List<CommentView>> {
    return database.commentDao.liveCommentViews(this.accountId, commentLocalId)
  }

  private fun queryBlogDetails(currentBlogId: String): LiveData<AccountBlogDetails?> {
    return database.blogDao.getBlogAccountView(accountId, currentBlogId)
  }

  /**
   * Comment is built on the caller's thread; if the database is not ready, the call is dropped
   * without inserting anything.
   */
  fun addNewComment(postLocalId: Int?, content: String?) {
    val comment = CommentDetails()
    comment.content = content
    comment.status = "NEW"
    comment.synced = 0
    comment.datePublished = System.currentTimeMillis()
    if (isDbReady) {
      launchTask("addNewComment") {
        val account = database.accountDao.loadAccountDetails(accountId)!!
        comment.authorName = account.name
        comment.authorProfileId = account.profileId
        comment.authorImgUrl = account.pictureURL
        // blogId is read inside the task, so it reflects the value at run time, not at call time.
        comment.blogId = blogId.value
        comment.postId = database.postDao.getPostIdByLocalId(postLocalId!!)
        database.commentDao.insertComment(comment)
        // Sync starts only after the insert so the service can find the unsynced row.
        CommentSyncService.start(Blogger.context)
      }
    }
  }

  fun addReplyComment(content: String?) {
    val comment = CommentDetails()
    comment.content = content
    comment.status = "NEW"
    comment.synced = 0
    comment.datePublished = System.currentTimeMillis()
    if (isDbReady) {
      launchTask("addReplyComment") {
        val account = database.accountDao.loadAccountDetails(accountId)!!
        comment.authorName = account.name
        comment.authorProfileId = account.profileId
        comment.authorImgUrl = account.pictureURL
        // Reply takes blog and post from the stored parent rather than from blogId, so it stays
        // tied to the thread's root.
        val parentLocalId = rootCommentLocalId.value!!
        val parent = database.commentDao.getCommentByLocalId(parentLocalId)!!
        comment.blogId = parent.blogId
        comment.postId = parent.postId
        comment.replyingToId = parent.id
        database.commentDao.insertComment(comment)
        CommentSyncService.start(Blogger.context)
      }
    }
  }

  fun delComment(commentLocalId: Int?) {
    if (isDbReady) {
      launchTask("delComment") {
        // Rows are marked rather than removed here; the sync service is started afterwards.
        database.commentDao.markCommentDeletedCascade(accountId, commentLocalId!!)
        CommentSyncService.start(Blogger.context)
      }
    }
  }

// Other Methods

  fun setAccountId(accountId: String) {
    this.accountId = accountId
  }

  /**
   * Setting the value triggers both root-based queries; like the other setters, call on the main
   * thread.
   */
  fun setRootCommentId(rootCommentLocalId: Int?) {
    this.rootCommentLocalId.value = rootCommentLocalId
  }

  fun setBlogContext(accountId: String, blogId: String) {
    // accountId is set first so the blog query triggered by the next line uses the new account.
    this.accountId = accountId
    this.blogId.value = blogId
  }

  fun initialize(accountId: String, blogId: String, rootCommentLocalId: Int) {
    this.accountId = accountId
    this.blogId.value = blogId
    this.rootCommentLocalId.value = rootCommentLocalId
  }

  override fun onDatabaseReady() {

  }

}
