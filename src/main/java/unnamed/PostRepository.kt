/*
 * Keeps which account, blog and post the screen is working on and exposes them as LiveData.
 * selectBlog sets accountId and blogId, and then a post's local id is found by one of three
 * routes: createPost, selectBlogWithPostId, or a lookup by pending id. dbReady2 turns true once
 * that id is known. Any work that needs the database and is asked for before it is ready is
 * resumed in onDatabaseReady. Posts move between editing and non-editing synced codes:
 * startEditing maps -1/0/1 to 3/4/5, and endEditing maps them back.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails
import com.pelmebex.blogit.viewmodel.db.views.BlogTitle
import kotlinx.coroutines.CompletableDeferred

class PostRepository(ctx: Context) : BaseRepository(ctx) {

    private val TAG = "PostRepository"

    private var blogName = MutableLiveData<String>()
    private var appTitle = MutableLiveData<String>()
    private val blogSelected = MutableLiveData<Boolean>()
    private val dbReady2 = MutableLiveData<Boolean>()
    private var accountId: String? = null
    private var blogId: String? = null
    private var tagsUpdateStarted = false
    private var postLocalId: Int? = null
    /**
     * A value of 0 means no pending lookup. It is set only when the database was not ready during
     * selectBlogWithPendingPost, and it is consumed in onDatabaseReady.
     */
    private var pendingPostLocalId: Long = 0
    // Completed once createPost's insert is done, so that endEditing writes the stored row.
    private var created: CompletableDeferred<Unit>? = null

    /**
     * The blog view is queried only after both dbReadyData and blogSelected are true, so accountId
     * and blogId must already be set, as selectBlog does before posting blogSelected.
     */
    private val accountBlogDetails: LiveData<AccountBlogDetails?> =
        dbReadyData.switchMap { ready ->
            if (ready)
                blogSelected.switchMap { selected ->
                    if (selected) database.blogDao.getBlogAccountView(accountId!!, blogId!!) else null
                }
            else
                null
        }

    /**
     * Gives observers an initial false before any blog is selected or any post id is known.
     */
    init {
        blogSelected.postValue(false)
        dbReady2.postValue(false)
    }

    fun startEditing(post: PostDetails) {
        LogUtils.log(TAG, "startEditing")
        // move the post into its editing status
        post.synced = when (post.synced) {
            -1 -> 3
            0 -> 4
            1 -> 5
            else -> post.synced
        }
        launchTask("startEditing-updatePost") {
            database.postDao.update(post)
        }
    }

    fun getBlogTitles(accountId: String?): ArrayList<BlogTitle> =
        ArrayList(database.blogDao.getBlogTitlesForAccount(accountId!!))

    fun savePost(post: PostDetails) {
        // Synced 4 is the editing form of synced 0.
        post.synced = 4
        launchTask("savePost") {
            database.postDao.update(post)
        }
    }

    fun endEditing(post: PostDetails) {
        LogUtils.log(TAG, "endEditing")
        // Only synced values above 2 are editing forms, so other posts are neither changed nor
        // written back.
        if (post.synced > 2) {
            // move the post back from its editing state
            post.synced =
                when (post.synced) {
                    3 -> -1
                    4 -> 0
                    5 -> 1
                    else -> post.synced
                }
            // Captured at call time so this update waits for the insert that was already started.
            // If createPost was never called, pending is null and the update runs at once.
            val pending = created
            launchTask("endEditing-updatePost") {
                pending?.await()
                database.postDao.update(post)
            }
        }
    }

    fun createPost(post: PostDetails) {
        post.synced = 4
        val done = CompletableDeferred<Unit>()
        created = done
        launchTask("createPost") {
            try {
                // Both !! checks throw if no account is selected or its details are missing. The
                // finally block still completes done, so endEditing does not wait forever.
                database.accountDao.loadAccountDetails(accountId!!)!!.let { account ->
                    post.authorProfileId = account.profileId
                    post.authorName = account.name
                    post.authorImgUrl = account.pictureURL
                }
                post.blogId = blogId
                val rowId = database.postDao.insert(post)
                LogUtils.log(TAG, "createPost: rowid returned: $rowId")
                // The row id returned by the insert is turned into the post's local id, which is
                // what observeById and the other calls use.
                postLocalId = database.postDao.findLocalIdByRowId(rowId)
                post.localId = postLocalId
                LogUtils.log(TAG, "createPost: postLocalId: $postLocalId")
                if (postLocalId != null) {
                    dbReady2.postValue(true);
                }
            } finally {
                done.complete(Unit)
            }
        }
    }

    fun deletePost(postLocalId: Int) {
        launchTask("deletePost") {
            database.postDao.updateStatus(postLocalId, 3)
        }
    }

    val accountBlogDetailsData: LiveData<AccountBlogDetails?>
        get() = accountBlogDetails

    fun selectBlog(
        accountId: String,
        blogId: String
    ) {
        // Set synchronously, so this must run on the main thread. Any previous post readiness is
        // cleared before the new blog's post is resolved.
        dbReady2.value = false
        this.accountId = accountId
        this.blogId = blogId
        blogSelected.postValue(true)
        // When the database is not ready yet, loading tags and title is left to onDatabaseReady,
        // which checks tagsUpdateStarted.
        if (isDbReady) {
            tagsUpdateStarted = true
            launchTask("updateTagsAndTitle") {
                LogUtils.log(TAG, "updateTagsAndTitle: ${this@PostRepository.blogId}")
                database.blogDao
                    .getBlogDetails(blogId = this@PostRepository.blogId!!)
                    ?.let { blog ->
                        blogName.postValue(blog.tags ?: "")
                        appTitle.postValue(blog.title ?: "BlogIt!")
                    }
            }
        }
    }

    fun selectBlogWithPostId(
        accountId: String,
        blogId: String,
        localId: Int
    ) {
        selectBlog(accountId = accountId, blogId = blogId)
        // Set after selectBlog. If the database is not ready, onDatabaseReady finds this non-null
        // id and sets dbReady2.
        this.postLocalId = localId
        if (isDbReady) {
            dbReady2.value = true
        }
    }

    fun selectBlogWithPendingPost(
        accountId: String,
        blogId: String,
        pendingId: Long
    ) {
        selectBlog(accountId = accountId, blogId = blogId)
        if (isDbReady) {
            launchTask("getPostLocalId") {
                // Readiness is checked again inside the task, because it runs later than the check
                // above.
                if (isDbReady) {
                    postLocalId = database.postDao.findLocalIdByDateUpdated(pendingId, this@PostRepository.blogId!!)
                    if (postLocalId != null) {
                        dbReady2.postValue(true);
                    }
                }
            }
        } else {
            pendingPostLocalId = pendingId
        }
    }

    /**
     * The order matters. First a known post id is marked ready, or a stored pending id is looked
     * up. Then tags and title are loaded once, unless selectBlog already started loading them.
     */
    override fun onDatabaseReady() {


        LogUtils.log(TAG, "onDbReady: start doing stuff!")

        if (postLocalId != null) {
            dbReady2.value = true;
        } else {
            val pendingId = pendingPostLocalId
            // The id is copied to a local so the task uses the value read here.
            if (pendingId != 0L) launchTask("getPostLocalId") {

                if (isDbReady) {
                    postLocalId = database.postDao.findLocalIdByDateUpdated(pendingId, blogId!!)
                    if (postLocalId != null) {
                        dbReady2.postValue(true);
                    }
                }
            }
        }

        if (!tagsUpdateStarted && blogId != null) {
            tagsUpdateStarted = true
            launchTask("updateTagsAndTitle") {
                LogUtils.log(TAG, "updateTagsAndTitle: $blogId")
                database.blogDao
                    .getBlogDetails(blogId = this@PostRepository.blogId!!)
                    ?.let { blog ->
                        blogName.postValue(blog.tags ?: "")
                        appTitle.postValue(blog.title ?: "BlogIt!")
                    }
            }
        }
    }

    val dbReadyLiveData: LiveData<Boolean>
        get() = dbReady2

    /**
     * Each read builds a new observation for the current postLocalId. Read it after
     * dbReadyLiveData turns true, or it may observe a null id.
     */
    val postByLocalId: LiveData<PostDetails?>
        get() = database.postDao.observeById(postLocalId)

    fun getPostLocalId(): Int? = postLocalId

    val blogNameData: MutableLiveData<String>
        get() = blogName

    val blogTitleData: MutableLiveData<String>
        get() = appTitle

    /**
     * Queries the database again and returns a new list on every access.
     */
    val accountsWithBlogs: ArrayList<AccountDetails>
        get() = ArrayList(database.accountDao.getAccountsWithBlogs())
}
