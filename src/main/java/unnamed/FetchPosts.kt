/*
 * Pulls a blog's posts from the server page by page, writes each entry into the local post table,
 * then stores the new eTag and flags stored posts that no page returned. fetch holds the lock and
 * calls fetchPosts, which picks a start index and page size and loops over pages. Each page goes
 * to savePosts, which calls savePost once per entry and returns the ids it handled. After
 * fetchPosts returns, fetch logs the outcome, may enqueue the sync service and clears both loading
 * flags for the blog.
 */
package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.Limits
import com.pelmebex.blogit.LoadingStates
import com.pelmebex.blogit.client.blogger2.model.BlogFeed
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import com.pelmebex.blogit.viewmodel.service.PostSyncService
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

/**
 * Fetches the posts of a blog from the Blogger API and stores them in the local database.
 *
 * A single [Mutex] makes fetches run one at a time; further callers suspend until
 * the running fetch has finished.
 */
object FetchPosts {

    private val mutex = Mutex()

    suspend fun fetch(token: String, blogId: String, refreshing: Boolean) {
        mutex.withLock {
            // fromEtag is the inverse of refreshing, so a call with refreshing false re-reads from
            // index 1 with the stored eTag. A call with refreshing true continues after the posts
            // already stored, unless the per-blog cap has been reached.
            val updated = fetchPosts(token, blogId, !refreshing)

            if (updated) {
                LogUtils.log("FetchPostsTask", "onPostExecute: Posts Updated or Not modified ^^")
            } else {
                LogUtils.log("FetchPostsTask", "onPostExecute: Posts unchanged!")
            }

            if (!refreshing) {
                PostSyncService.ServiceStarter.enqueue(Blogger.context)
            }

            // Both flags are cleared on every path because fetchPosts sets one of them and returns
            // early on several results without clearing it.
            LoadingStates.setPostsRefreshing(blogId, false)
            LoadingStates.setPostsFetching(blogId, false)
        }
    }

    private suspend fun fetchPosts(
        token: String,
        blogId: String,
        fromEtag: Boolean
    ): Boolean {
        val dbProvider = BlogItDbProvider.getInstance(Blogger.context, false)
        val bloggerFetcher = StatsFetchResult.create(token)

        // Returns before any loading flag is set, so no request is made and nothing is logged.
        if (!dbProvider.isReady()) return false

        val db = dbProvider.getDatabase()

        LogUtils.log("FetchPostsTask", "Clear editing Posts...")
        // Runs before the eTag and the post counts are read.
        db.postDao.normalizeSynced()

        val etag = db.postDao.getPostsEtag(blogId) ?: ""
        val currentPosts = db.postDao.countByBlogId(blogId)

        LogUtils.log("FetchPostsTask", "Current eTag: $etag")
        LogUtils.log("FetchPostsTask", "total number of posts ${db.postDao.countAll()}")
        LogUtils.log("FetchPostsTask", "total number of posts on this blog: $currentPosts")

        var startIndex: Int
        val maxResults: Int

        // Worked values: on the eTag path with 10 stored posts maxResults is 25, and with 60
        // stored it is min(60, MAX_POSTS_PER_BLOG). Without the eTag path, 40 stored posts give
        // startIndex 41 with 25 results; at the cap it restarts at 1 with 25.
        if (fromEtag || currentPosts >= Limits.MAX_POSTS_PER_BLOG) {
            startIndex = 1
            maxResults = if (fromEtag) {
                minOf(if (currentPosts < 25) 25 else currentPosts, Limits.MAX_POSTS_PER_BLOG)
            } else {
                25
            }
            LoadingStates.setPostsRefreshing(blogId, true)
        } else {
            startIndex = currentPosts + 1
            maxResults = 25
            LoadingStates.setPostsFetching(blogId, true)
        }

        // Only the eTag path sends the stored eTag, so the append path never sends one.
        val ifNonMatch = if (fromEtag) etag else null
        val savedPostIds = mutableListOf<String>()
        var save = true
        var firstRequest = true
        var newEtag = ""
        // False once a page failed or was saved only in part
        var complete = true

        while (save) {
            val res = bloggerFetcher.fetchPage(
                blogId, startIndex, maxResults, ifNonMatch
            )

            when (res) {
                is BloggerResult.Success -> {
                    val feed = res.value
                    if (firstRequest) {
                        // The refreshing flag is cleared as soon as the first page arrives, not
                        // when the loop ends.
                        LoadingStates.setPostsRefreshing(blogId, false)
                        firstRequest = false
                    }

                    // Only the first page's eTag is kept.
                    if (newEtag.isEmpty()) {
                        newEtag = feed.etag
                    }

                    val savedBefore = savedPostIds.size
                    savedPostIds.addAll(savePosts(db, blogId, feed))
                    // savePosts stops at the first entry that throws and returns the ids handled
                    // so far, so a shorter list marks the run incomplete. A feed whose blogs list
                    // is null counts as 0 entries and leaves complete unchanged.
                    if (savedPostIds.size - savedBefore < (feed.blogs?.size ?: 0)) complete = false

                    // Example with itemsPerPage 25, 60 stored posts and totalResults 100: page 1
                    // gives updatedIndex 26 and 25 fetched, which is below 60, so the next request
                    // starts at 26. Then 51 follows, where 75 fetched ends the loop. The append
                    // path never loops and fetches one page.
                    val updatedIndex = feed.startIndex + feed.itemsPerPage
                    val currentFetchedPosts = updatedIndex - 1
                    val totalToFetch = minOf(currentPosts, feed.totalResults)

                    if (fromEtag && currentFetchedPosts < totalToFetch) {
                        LogUtils.log("FetchPostsTask", "FetchPosts: more pages to fetch ${feed.startIndex}")
                        // Waits 500 ms between page requests.
                        delay(500)
                        startIndex = updatedIndex
                    } else {
                        save = false
                    }
                }

                is BloggerResult.NotModified -> return true

                is BloggerResult.NoNetwork -> {
                    // The no-network message appears only on the eTag path; the append path fails
                    // without it.
                    if (fromEtag) {
                        ErrorNotifier.postNoNetworkMessage()
                    }
                    return false
                }

                is BloggerResult.Failed -> {
                    return false
                }

                is BloggerResult.AccountRevoked -> {
                    LogUtils.log("FetchPostsTask", "doInBackground: Account Revoked, need sign-in again!")
                    StringUtil.showMessage(30, Blogger.signInMessage)
                    return false
                }

                is BloggerResult.Error -> {
                    LogUtils.log("FetchPostsTask", "FetchPostsTask: unknown error: ${res.exception.message}")
                    FirebaseCrashlytics.getInstance().recordException(res.exception)
                    // The loop stops here; the eTag step below still runs, but nothing is deleted with
                    // the posts saved so far.
                    save = false
                    complete = false
                }

                else -> {
                    LogUtils.log("FetchPostsTask", "unhandled response: $res")
                    save = false
                    complete = false
                }
            }
        }

        try {
            // Also runs after an Error result, so a partial run can still store the first page's
            // eTag.
            if (fromEtag && newEtag.isNotEmpty() && newEtag != etag) {
                LogUtils.log("FetchPostsTask", "New etag: $newEtag")
                db.postDao.updateBlogEtag(blogId, newEtag)
            }

            // Stored posts of this blog that were missing from every fetched page are deleted, 25
            // ids per call. This runs only when at least one post was saved.
            // It is skipped when a page failed or was saved only in part.
            if (fromEtag && complete && savedPostIds.isNotEmpty()) {
                val postsToDelete = db.postDao.findIdsByBlogId(blogId).toMutableList()
                // Every id returned by savePosts is removed, including posts skipped because of
                // local changes, so those are never flagged.
                postsToDelete.removeAll(savedPostIds)
                postsToDelete.chunked(25).forEach { chunk ->
                    db.postDao.setSyncingForIds(blogId, chunk)
                }
            }

        } catch (e: CancellationException) {
            // Cancellation here is logged and not rethrown, so the function still returns its
            // result.
            LogUtils.log("FetchPostsTask", "FetchPostsTask2 coroutine cancelled")
        } catch(e: Exception) {
            LogUtils.log("FetchPostsTask", "FetchPostsTask erro2")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // True once at least one page was fetched successfully
        return !firstRequest
    }

    private suspend fun savePost(db: BlogItDb, blogId: String, post: Entry) {
        val postDao = db.postDao

        val postId = post.getPostId()
        // The lookup uses the blogId parameter, while the stored row takes its blogId from the
        // entry.
        val current = postDao.findByBlogAndId(blogId, postId)
        LogUtils.log("FetchPostsTask", "savePost: current postId: ${post.getPostId()}")

        val p =
            if (current == null) {
                PostDetails()
            } else {
                LogUtils.log("FetchPostsTask", "savePost: current postId already exists ")
                if (current.etag == null) current.etag = ""

                // Local edits (synced 0) or uploads and edits (synced 2 and above) must not be overwritten
                if ((current.synced == 0) || (current.synced >= 2)) {
                    LogUtils.log("FetchPostsTask", "savePosts: post has changes so don't overwrite " + current.id)
                    return
                }
                // Rows with synced 1 or below 0 are reused and overwritten with the server's
                // values.
                current
            }

        p.etag = post.etag
        // Setting synced to 1 lets later fetches overwrite this row again.
        p.synced = 1
        p.id = post.getPostId()
        p.blogId = post.getBlogId()

        LogUtils.log("FetchPostsTask", "savePost: BlogID passed: $blogId post blogId: ${post.getBlogId()}")

        p.postUrl = post.getShareLink()
        val author = post.author
        p.authorProfileId = author.profile
        p.authorName = author.name
        p.authorImgUrl = author.profilePhoto.getProfilePhoto()
        p.title = post.getTitle()
        p.content = post.getContent()
        p.tags = post.getTags()

        p.dateUpdated = DateTimeUtils.parseDuration(post.updated)
        p.datePublished = DateTimeUtils.parseDuration(post.published)

        p.status = post.getStatus()
        // The image and stripped text are derived from p.content, so they must come after the
        // content is set.
        p.postImg = ContentUtils.getPostImage(p.content)
        p.strippedContent = ContentUtils.stripContent(p.content)

        postDao.insert(p)
    }

    private suspend fun savePosts(
        db: BlogItDb,
        blogId: String,
        blogFeed: BlogFeed?
    ): MutableList<String> {
        val postIds = mutableListOf<String>()

        // A null feed yields an empty list, which fetchPosts treats as nothing saved.
        if (blogFeed == null) {
            LogUtils.log("FetchPostsTask", "savePosts: blogFeed is null....")
            return postIds
        }

        val feed = blogFeed.blogs ?: run {
            LogUtils.log("FetchPostsTask", "savePosts: blogFeed blogs is null....")
            return postIds
        }

        LogUtils.log("FetchPostsTask", "savePosts: blogfeed blogs not null! ${feed.size}")

        try {
            for (post in blogFeed.blogs) {
                savePost(db, blogId, post)
                postIds.add(post.getPostId())
            }
        } catch (e: CancellationException) {
            LogUtils.log("FetchPostsTask", "savePosts: coroutine cancelled")
            throw e
        } catch (e: Exception) {
            LogUtils.log("FetchPostsTask", "savePosts: Error while saving posts: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return postIds
    }
}
