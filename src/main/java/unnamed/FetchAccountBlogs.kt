package unnamed

import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.AccountDetails
import com.pelmebex.blogit.viewmodel.db.entity.BlogDetails

/**
 * The blog-list fetch that AccountRepository launches for the selected account: stores the account
 * (the feed's author) and each of its blogs with the account's access to it, drops the blogs the
 * account no longer has, and clears AccountRepository.fetchingState when done.
 */
class FetchAccountBlogs(private val repository: AccountRepository, private val etag: String) : suspend () -> Unit {

    override suspend fun invoke() {
        val accountId = AccountRepository.getAccountId(repository)
        try {
            val feed = StatsFetchResult.create(accountId).getBlogs()
            val db = BlogItDbProvider.getInstance(Blogger.context, false).database

            val account = AccountDetails()
            account.id = accountId
            account.etag = feed.etag
            account.profileId = feed.author?.profile
            account.name = feed.author?.name
            account.pictureURL = feed.author?.profilePhoto?.profilePhoto
            db.accountDao.insertAccountDetails(account)

            val blogIds = ArrayList<String?>()
            for (entry in feed.blogs ?: emptyList()) {
                val blogId = entry.getBlogId()
                blogIds.add(blogId)
                // A stored blog is updated, not replaced: replacing would drop its etags and,
                // through the foreign keys, its posts, comments and stats.
                val stored = db.blogDao.getBlogDetails(blogId)
                val blog = stored ?: BlogDetails()
                blog.id = blogId
                blog.title = entry.getTitle()
                blog.isPublic = entry.isPublicBlog()
                blog.blogURL = entry.getShareLink()
                blog.tags = entry.getTags()
                if (stored == null) db.blogDao.insertBlog(blog) else db.blogDao.updateBlog(blog)

                val link = AccountBlog()
                link.accountId = accountId
                link.blogId = blogId
                link.hasAdminAccess = entry.hasAdminAccess()
                link.picasaAlbumId = entry.getPicasaAlbumId()
                link.lastStatsTime = db.statsDao.getLastStatsTime(accountId, blogId) ?: -1L
                db.accountDao.insertAccountBlog(link)
            }
            db.accountDao.deleteBlogsNotIn(accountId, blogIds)
            db.blogDao.deleteOrphanBlogs()
        } catch (e: Exception) {
            when (ErrorCodes.classify(e)) {
                ErrorCodes.NO_NETWORK -> ErrorNotifier.postNoNetworkMessage()
                ErrorCodes.REVOKED -> StringUtil.showMessage(30, Blogger.signInMessage)
                else -> throw e
            }
        } finally {
            AccountRepository.fetchingState.postValue(false)
        }
    }
}
