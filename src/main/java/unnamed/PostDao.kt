/*
 * Declares the post storage the app relies on. It covers inserts and updates keyed by local id,
 * sync flags per post and per blog, and lookups by the service post id within a blog. The post
 * list and its search are served as LiveData and paging factories. Suspend members need a
 * coroutine.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import com.pelmebex.blogit.viewmodel.db.views.PostListItem
import com.pelmebex.blogit.viewmodel.db.views.PostSummary

/**
 * Posts, their lists and their sync state (implemented by PostDetailsDao).
 */
interface PostDao {
    /**
     * The Long returned pairs with findLocalIdByRowId, which maps that row id back to the post's
     * local id.
     */
    suspend fun insert(post: PostDetails): Long

    fun remove(post: PostDetails)

    suspend fun update(post: PostDetails)

    suspend fun normalizeSynced()

    fun updateSynced(localId: Int, synced: Int)

    suspend fun findIdsByBlogId(blogId: String?): MutableList<String?>

    /**
     * Unlike the other local-id members, localId is nullable here, and the LiveData holds null
     * when no post matches.
     */
    fun observeById(localId: Int?): LiveData<PostDetails?>

    suspend fun setSyncingForIds(blogId: String?, ids: List<String?>)

    fun findAccountBlogs(accountId: String?): List<AccountBlog>

    fun findAccountIdsToSync(): List<String?>

    fun resetSynced()

    fun updateBlogEtag(id: String?, postsEtag: String?)

    fun observeSummaryLive(accountId: String, blogId: String, localId: Int): LiveData<PostSummary?>

    fun observeLocalIdsLive(blogId: String): LiveData<List<Int?>>

    fun observeUnsentCount(blogId: String): LiveData<Int?>

    fun countAll(): Int

    fun countByBlogId(blogId: String?): Int

    /**
     * A paging factory rather than a list, so pages of the blog's posts load as the list scrolls.
     */
    fun getPagedPosts(blogId: String): DataSource.Factory<Int, PostListItem>

    fun observeSearchLocalIds(blogId: String, searchQuery: String): LiveData<List<Int?>>

    fun observeCountBySearch(blogId: String, searchQuery: String?): LiveData<Int?>

    /**
     * searchQuery may be null here and in observeCountBySearch, but not in observeSearchLocalIds.
     */
    fun getPagedSearchPosts(blogId: String, searchQuery: String?): DataSource.Factory<Int, PostListItem>

    fun clearId(localId: Int)

    suspend fun updateStatus(localId: Int, status: Int)

    suspend fun markPublished(localId: Int, datePublished: Long)

    suspend fun revertPublished(localId: Int, datePublished: Long)

    fun getPostIdByLocalId(localId: Int): String?

    suspend fun findLocalIdByDateUpdated(dateUpdated: Long, blogId: String): Int?

    suspend fun findLocalIdByRowId(rowId: Long): Int?

    fun getUnsyncedPosts(blogId: String, accountId: String): List<PostDetails>

    /**
     * Service ids are only unique within a blog, hence the blog id. A null result means the post
     * is not stored.
     */
    fun findByBlogAndId(blogId: String?, id: String): PostDetails?

    fun findById(localId: Int): PostDetails?

    fun getPostsEtag(id: String?): String?
}
