/*
 * Declares the blog storage calls: suspend writes and lookups by id, account lists and LiveData
 * views, and a cleanup of orphan blogs.
 */
package unnamed

import androidx.lifecycle.LiveData
import com.pelmebex.blogit.viewmodel.db.entity.BlogDetails
import com.pelmebex.blogit.viewmodel.db.views.AccountBlogDetails
import com.pelmebex.blogit.viewmodel.db.views.BlogTitle

/**
 * Blogs and the blog views of an account (implemented by BlogDetailsDaoImpl).
 */
interface BlogDao {
    suspend fun insertBlog(blog: BlogDetails)

    suspend fun updateBlog(blog: BlogDetails)

    /**
     * Takes a nullable id and gives null when no blog is stored, which FetchAccountBlogs uses to
     * choose between insertBlog and updateBlog.
     */
    suspend fun getBlogDetails(blogId: String?): BlogDetails?

    fun getBlogTitlesForAccount(accountId: String): List<BlogTitle>

    fun getBlogsForAccount(accountId: String?): LiveData<List<BlogDetails>>

    fun getBlogAccountView(accountId: String?, blogId: String?): LiveData<AccountBlogDetails?>

    fun deleteOrphanBlogs()
}
