/*
 * Pushes locally changed blog posts to the Blogger backend in a background job and reconciles the
 * local database with the server's answers. onHandleWork waits for the database, then for each
 * account repeatedly walks its blogs' unsynced posts, sending each through deletePost, updatePost
 * or createPost, which in turn use prepareContent, copyPostToEntry and savePost. The fields
 * maxRetries, syncTrace and bloggerClient are shared state for the account being synced: error
 * handlers set maxRetries to 0 to end that account's retry loop, and the helpers dereference
 * syncTrace and bloggerClient, so they may only run inside the per-account loop. After all
 * accounts, old local image files may be removed.
 */
package com.pelmebex.blogit.viewmodel.service

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.JobIntentService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.ErrorNotifier
import com.pelmebex.blogit.R
import com.pelmebex.blogit.client.blogger2.model.AppControl
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.runBlocking
import unnamed.BaseRepository
import unnamed.BloggerEvent
import unnamed.ContentUtils
import unnamed.DateTimeUtils
import unnamed.ErrorCodes
import unnamed.LocalImageFilter
import unnamed.LogUtils
import unnamed.Masker
import unnamed.PhotoInfo
import unnamed.PhotoResult
import unnamed.StatsFetchResult

/**
 * Runs as a JobIntentService, so onCreate always runs before onHandleWork and the work runs off
 * the main thread, which lets it block on coroutines and sleep.
 */
class PostSyncService : JobIntentService() {

    companion object {
        const val NO_ERROR = 0
    }

    /**
     * Pass budget for the current account, reset to 3 per account. The retry loop stops when it
     * reaches 0, the post loop breaks on 0, and logError only reports while it equals 1, which is
     * the third pass.
     */
    private var maxRetries = 3

    /**
     * One local image found in post HTML by getPostLocalImages; extension is filled but not read
     * elsewhere in this class.
     */
    private class ImageRef {
        var url: String = ""
        /**
         * File that gets uploaded: the IMG_ORG_ original if one exists, else the same path as
         * imageId.
         */
        var originalPath: String = ""
        var extension: String = ""
        /**
         * Absolute path of the IMG_ file without the scheme; deleted along with the original once
         * uploaded or when the post is removed.
         */
        var imageId: String = ""
    }

    /**
     * Thrown when a post links a local image for which neither an original nor the linked file
     * exists; the message is the missing path.
     */
    class PostImageNotFoundException(s: String?) : Exception(s)

    /**
     * Entry point used by other code to schedule a sync; every enqueue uses job id 1000, so all
     * requests share one job queue for this service.
     */
    object ServiceStarter {
        @JvmStatic
        fun enqueue(context: Context?) {
            // Any exception is swallowed, including the one the !! raises when context is null, so
            // a failed enqueue simply means no sync runs.
            try {
                val work = Intent(context, PostSyncService::class.java)
                JobIntentService.enqueueWork(
                    context!!,
                    PostSyncService::class.java,
                    1000,
                    work
                )
            } catch (e: Exception) {
                // enqueue failures are ignored
            }
        }
    }

    /**
     * Created in onCreate; the database getter and onHandleWork dereference it with !!, so it must
     * be set before work is handled.
     */
    private var dbHolder: DatabaseHolder? = null

    /**
     * Repository wrapper that only exposes the database and whether it has reported ready; ready
     * starts false and is set by the onDatabaseReady callback.
     */
    private class DatabaseHolder(ctx: Context) : BaseRepository(ctx) {
        private var ready = false

        override fun onDatabaseReady() {
            ready = true
        }

        fun getDatabase2(): BlogItDb = database

        val isReady: Boolean
            get() = ready
    }

    private var syncTrace: Trace? = null
    private var bloggerClient: StatsFetchResult? = null
    /**
     * Goes through dbHolder each time, so it depends on onCreate having run.
     */
    private val database: BlogItDb
        get() = dbHolder!!.getDatabase2()

    /**
     * Flow per account: start a trace, create a client, then up to 3 passes over all blogs'
     * unsynced posts, sleeping 650 ms and calling resetSynced between passes. A pass that finds no
     * blogs for the account ends the loop at once.
     */
    override fun onHandleWork(intent: Intent) {
        LogUtils.log("PostSyncService", "onHandleWork: Start")

        // wait a little for the database to become ready
        var tries = 3
        // Waits at most 3 × 650 ms, about 2 s, for the database; if it is still not ready the
        // whole sync is skipped and only the stop log is written.
        while (!dbHolder!!.isReady && tries > 0) {
            try {
                Thread.sleep(650)
            } catch (e: InterruptedException) {
                logError("sleep: error", e)
                Thread.currentThread().interrupt()
            }
            tries--
        }

        if (dbHolder!!.isReady) {
            // Called before reading the account list, after each pass and once after all accounts,
            // so every pass and the final check start from the same reset state.
            database.postDao.resetSynced()
            val accounts: List<String?> = database.postDao.findAccountIdsToSync()

            for (accountId in accounts) {
                // A fresh trace per account, stopped at the end of that account's loop; all
                // metrics below are counted against the current account.
                syncTrace = FirebasePerformance.getInstance().newTrace("sync_acc_posts")
                syncTrace!!.start()

                // Only the masked id is sent to Crashlytics and the trace; the raw accountId is
                // still used for the client and database queries.
                val curAccount = Masker.mask(accountId)

                LogUtils.log("PostSyncService", "syncAccount: $curAccount")
                FirebaseCrashlytics.getInstance().setUserId(curAccount)
                syncTrace!!.putAttribute("user_id", curAccount)

                // The client is replaced per account and is what getNewToken refreshes, so token
                // and network calls always act for the account being synced.
                bloggerClient = runBlocking { StatsFetchResult.create(accountId!!) }

                var anyPosts = false
                maxRetries = 3

                // Ends either after 3 passes with blogs present, or earlier when a handler (quota,
                // no network) or an empty blog list sets maxRetries to 0.
                while (maxRetries > 0) {
                    LogUtils.log("PostSyncService", "syncAccount: $curAccount maxRetries: $maxRetries")
                    anyPosts = false
                    val blogList: List<AccountBlog> = database.postDao.findAccountBlogs(accountId)
                    for (b in blogList) {
                        anyPosts = true
                        LogUtils.log("PostSyncService", "syncPendingPosts: " + b.blogId)
                        LogUtils.log(
                            "PostSyncService",
                            "syncPendingPosts: Blog Admin: " + if (b.hasAdminAccess == 1) "YES" else "NO"
                        )

                        // Rows are re-read every pass, so posts handled in an earlier pass no
                        // longer come back if their synced state changed.
                        val posts: List<PostDetails>? = database.postDao.getUnsyncedPosts(b.blogId, b.accountId)

                        if (posts != null && posts.isNotEmpty()) {
                            for (na in posts) {
                                // Lets a quota or network handler, which zero maxRetries, stop the
                                // remaining posts of the current blog and, through the same check,
                                // every later blog's posts too.
                                if (maxRetries == 0) {
                                    break
                                }
                                // A null etag becomes an empty string so later comparisons with
                                // the server etag are plain string comparisons.
                                if (na.etag == null) {
                                    na.etag = ""
                                }
                                // A post with a remote id is fetched from the server first so
                                // deletion or update can be checked against the live version; a
                                // post without one has never been uploaded.
                                if (na.id != null && na.id != "") {
                                    syncTrace!!.incrementMetric("posts_pending", 1L)
                                    try {
                                        LogUtils.log(
                                            "PostSyncService",
                                            "syncPendingPosts: Fetching latest version of Post Id: " + na.id
                                                    + " with status: " + na.status + " on blogId: " + b.blogId
                                        )
                                        val entry: Entry = runBlocking {
                                            bloggerClient!!.getPost(b.blogId, na.id)
                                        }
                                        // Status 3 marks a local deletion request; every other
                                        // status is treated as an edit to push.
                                        if (na.status == 3) {
                                            deletePost(b, na, entry)
                                        } else {
                                            updatePost(b, na, entry)
                                        }
                                    } catch (e: Exception) {
                                        val err = ErrorCodes.classify(e)
                                        // Classification 68 is the branch the logs call NOT FOUND:
                                        // the server no longer has the post.
                                        if (err == 68) {
                                            // synced -1 is treated as unmodified, so the local row
                                            // and its images are simply dropped; otherwise the
                                            // local edits are re-sent as a new post through
                                            // createPost.
                                            if (na.synced == -1) {
                                                LogUtils.log(
                                                    "PostSyncService",
                                                    "syncPendingPosts: NOT FOUND and not modified so delete it"
                                                )
                                                deletePostLocalImages(na)
                                            } else {
                                                LogUtils.log(
                                                    "PostSyncService",
                                                    "syncPendingPosts: NOT FOUND but modified so keep it"
                                                )
                                                createPost(b, na)
                                            }
                                        } else if (err == 74) {
                                            LogUtils.log("PostSyncService", "syncPendingPosts: NO QUOTA")
                                            // Quota and no-network handlers set maxRetries to 0,
                                            // so this break together with the loop checks ends the
                                            // whole account.
                                            handleQuotaExceeded()
                                            break
                                        } else if (err == 8) {
                                            LogUtils.log("PostSyncService", "syncPendingPosts: NO NET")
                                            handleNoNet()
                                            break
                                        } else if (err == 76) {
                                            LogUtils.log(
                                                "PostSyncService",
                                                "syncPendingPosts: Account Revoked, need sign-in again!"
                                            )
                                            // Event 30 is posted for the account-revoked case; the
                                            // break leaves only this blog's posts, and the next
                                            // pass tries again.
                                            Blogger.events.postValue(BloggerEvent(30))
                                            break
                                        } else if (err == 71) {
                                            // Refreshes the token and leaves this blog; the next
                                            // pass, after the 650 ms pause, retries with the new
                                            // token.
                                            getNewToken()
                                            break
                                        } else {
                                            // Other errors skip only this post; logError reports
                                            // them to Crashlytics only on the third pass.
                                            syncTrace!!.incrementMetric("posts_exception", 1L)
                                            logError("syncPendingPosts: unhandled error", e)
                                        }
                                    }
                                } else if (na.status == 3) {
                                    // Never uploaded and marked deleted, so only the local row and
                                    // images need removing.
                                    deletePostLocalImages(na)
                                } else {
                                    createPost(b, na)
                                }
                            }
                        }
                    }
                    // anyPosts is true when the account has at least one blog, even if no blog had
                    // unsynced posts, so such an account still takes all 3 passes.
                    if (anyPosts) {
                        maxRetries--
                        try {
                            Thread.sleep(650)
                        } catch (e1: InterruptedException) {
                            logError("sleep: error", e1)
                            Thread.currentThread().interrupt()
                        }
                        database.postDao.resetSynced()
                    } else {
                        // No blogs for this account, so there is nothing to retry.
                        maxRetries = 0
                    }
                }
                syncTrace!!.stop()
            }

            database.postDao.resetSynced()
            val hasTokens = database.postDao.findAccountIdsToSync()
            // Image cleanup only runs when no account has anything left to sync, so images still
            // referenced by pending posts are not touched.
            if (hasTokens.isEmpty()) {
                val dir = File("${filesDir.absolutePath}/")
                val list = dir.listFiles(LocalImageFilter.INSTANCE)
                if (list != null) {
                    for (file in list) {
                        // This is counted in Milliseconds, 1000 = 1 Second
                        val difference = System.currentTimeMillis() - file.lastModified()
                        // Integer division truncates: a file modified 4.9 days ago gives 4 and is
                        // kept; 432,000,000 ms or more gives 5 and is deleted.
                        val diffInDays = difference / 1000 / 60 / 60 / 24
                        if (diffInDays >= 5) {
                            LogUtils.log("PostSyncService", "deleteLocalImage - deleting: " + file.name)
                            file.delete()
                        } else {
                            LogUtils.log(
                                "PostSyncService",
                                "File too recent to delete: " + file.name + " Days old: " + diffInDays
                            )
                        }
                    }
                }
            }
        }
        LogUtils.log("PostSyncService", "onHandleWork: Stop")
    }

    /**
     * Refreshes the current account's token and counts it; callers then leave their loop so the
     * next pass uses the new token.
     */
    private fun getNewToken() {
        runBlocking { bloggerClient!!.refreshToken() }
        syncTrace!!.incrementMetric("posts_new_token", 1L)
    }

    /**
     * A missing file is skipped; the result of delete is not checked.
     */
    private fun deleteImageFile(imagePath: String) {
        val f = File(imagePath)
        if (f.exists()) {
            f.delete()
        }
    }

    /**
     * The row is removed before the images are looked up, so a missing image never keeps the row.
     * If any linked image is missing, getPostLocalImages throws before returning, and none of this
     * post's files are deleted.
     */
    private fun deletePostLocalImages(na: PostDetails) {
        database.postDao.remove(na)
        val content = na.content

        try {
            for (i in getPostLocalImages(content)) {
                // Both paths are deleted; when no IMG_ORG_ original exists they are the same file,
                // and the second call finds nothing.
                deleteImageFile(i.originalPath)
                deleteImageFile(i.imageId)
            }
        } catch (e: PostImageNotFoundException) {
            LogUtils.log("PostSyncService", "deletePostLocalImages image on content not found: " + e.message)
        }
    }

    /**
     * Deletes the post on the server only when the local etag still matches the fetched one; a
     * differing etag means the server copy changed, so the deletion turns into an update with
     * status 0.
     */
    private fun deletePost(nab: AccountBlog, na: PostDetails, entry: Entry) {
        if (na.etag != entry.etag) {
            na.status = 0
            updatePost(nab, na, entry)
        } else {
            try {
                // The local row and images are removed only after the server delete returns
                // without an exception.
                runBlocking { bloggerClient!!.deletePost(entry) }
                deletePostLocalImages(na)
                syncTrace!!.incrementMetric("posts_delete", 1L)
            } catch (e: Exception) {
                val err = ErrorCodes.classify(e)
                if (err == 74) {
                    LogUtils.log("PostSyncService", "deletePost: NO QUOTA")
                    handleQuotaExceeded()
                } else if (err == 8) {
                    LogUtils.log("PostSyncService", "deletePost: NO NET")
                    handleNoNet()
                } else if (err == 76) {
                    LogUtils.log("PostSyncService", "deletePost: Account Revoked, need sign-in again!")
                    Blogger.events.postValue(BloggerEvent(30))
                } else if (err == 71) {
                    getNewToken()
                } else if (err == 68) {
                    LogUtils.log("PostSyncService", "deletePost: NOT FOUND")
                    // Not found on the server means nothing is left to delete there, so only the
                    // local row goes; its image files stay.
                    database.postDao.remove(na)
                } else {
                    logError("syncPendingPosts: outro erro", e)
                    syncTrace!!.incrementMetric("posts_delete_exception", 1L)
                }
            }
        }
    }

    @Throws(PostImageNotFoundException::class)
    private fun getPostLocalImages(htmlContent: String): List<ImageRef> {
        val filePrefix = "${filesDir.absolutePath}/"
        val num = """(\d+)"""
        val ext = """(jpg|bmp|jpeg|gif|png)"""
        // Groups: 1 is the link with scheme, 2 the absolute path, 3 the number, 4 the extension.
        // The surrounding quotes in reg sit outside group 1, so url excludes them.
        val local = "(file://($filePrefix" + "IMG_$num\\.$ext))"

        val reg = "\"$local\""
        val pSRC = Pattern.compile(reg)
        val mSRC: Matcher = pSRC.matcher(htmlContent)
        var prevOrg = ""
        // Originals are probed in this order and the first existing one wins; gif is not among
        // them, so a gif link falls back to its own file.
        val originals = listOf<String>("jpg", "jpeg", "png", "bmp")

        val imgsToProcess = ArrayList<ImageRef>()

        while (mSRC.find()) {
            val imgRef = ImageRef()
            imgRef.url = mSRC.group(1) ?: ""
            imgRef.imageId = mSRC.group(2) ?: ""
            val number = mSRC.group(3) ?: ""
            imgRef.extension = mSRC.group(4) ?: ""

            // For number 12 this probes <filesDir>/IMG_ORG_12.jpg, then .jpeg, .png and .bmp.
            val orgPrefix = "${filePrefix}IMG_ORG_${number}."

            for (orgExt in originals) {
                val file = File(orgPrefix + orgExt)
                if (file.exists()) {
                    imgRef.originalPath = orgPrefix + orgExt
                    LogUtils.log("PostSyncService", "getPostLocalImages: found original file: ${imgRef.originalPath}")
                    break
                }
            }
            // With no original, the linked file itself is uploaded; if that is missing too, the
            // whole scan aborts with the exception.
            if (imgRef.originalPath == "") {
                val localImg = File(imgRef.imageId)
                if (localImg.exists()) {
                    imgRef.originalPath = imgRef.imageId
                } else {
                    throw PostImageNotFoundException(imgRef.imageId)
                }
            }
            // Only a repeat of the immediately previous image is dropped; the same image appearing
            // again later, after a different one, is added a second time.
            if (imgRef.originalPath != "" && prevOrg != imgRef.originalPath) {
                imgsToProcess.add(imgRef)
                prevOrg = imgRef.originalPath
            }
        }
        return imgsToProcess
    }

    /**
     * Uploads a post that has no remote id. synced is set to 2 first, both in the row and in
     * memory, so isPostBeingEdited (which needs synced > 2) lets it through and the update below
     * writes 2.
     */
    private fun createPost(b: AccountBlog, na: PostDetails) {
        // A missing row or synced above 2 counts as being edited, and the post is skipped until a
        // later sync.
        if (isPostBeingEdited(na.localId!!)) {
            LogUtils.log("PostSyncService", "Post being edited... skipping")
        } else {
            database.postDao.updateSynced(na.localId!!, 2)
            na.synced = 2
            // Images must all be uploaded and their links replaced before the post is inserted; if
            // not, synced is set back to 0 so the post is tried again later.
            if (prepareContent(b, na)) {
                val entry = Entry()
                copyPostToEntry(na, entry)

                try {
                    val rPost = runBlocking { bloggerClient!!.insertPost(b.blogId, entry) }
                    // The server-assigned id is stored on the local row before savePost, which
                    // looks the row up by blog and remote id.
                    na.id = rPost.getPostId()
                    runBlocking { database.postDao.update(na) }
                    savePost(na.blogId, rPost)
                } catch (e: Exception) {
                    val err = ErrorCodes.classify(e)
                    if (err == 74) {
                        LogUtils.log("PostSyncService", "updatePost: NO QUOTA")
                        handleQuotaExceeded()
                    } else if (err == 8) {
                        LogUtils.log("PostSyncService", "updatePost: NO NET")
                        handleNoNet()
                    } else if (err == 76) {
                        LogUtils.log("PostSyncService", "updatePost: Account Revoked, need sign-in again!")
                        Blogger.events.postValue(BloggerEvent(30))
                    } else if (err == 71) {
                        getNewToken()
                    } else {
                        logError("syncPendingPosts: outro erro", e)
                        syncTrace!!.incrementMetric("posts_exception", 1L)
                    }
                }
                syncTrace!!.incrementMetric("posts_create", 1L)
            } else {
                database.postDao.updateSynced(na.localId!!, 0)
            }
        }
    }

    /**
     * Reports only when maxRetries is 1, which in the retry loop is the third and last pass, so
     * errors retried in earlier passes are not recorded. After a handler sets maxRetries to 0,
     * nothing is reported.
     */
    private fun logError(message: String, e: Exception) {
        if (maxRetries == 1) {
            LogUtils.log("PostSyncService", message)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Setting maxRetries to 0 ends the current account's retry loop and the post loop; later
     * accounts start again at 3.
     */
    private fun handleNoNet() {
        syncTrace!!.incrementMetric("posts_no_net", 1L)
        maxRetries = 0
    }

    /**
     * Same as handleNoNet but also blocks the worker thread for 5 s before continuing.
     */
    private fun handleQuotaExceeded() {
        syncTrace!!.incrementMetric("quota_exceeded", 1L)
        maxRetries = 0
        try {
            Thread.sleep(5000)
        } catch (e1: InterruptedException) {
            logError("sleep: error", e1)
            Thread.currentThread().interrupt()
        }
    }

    /**
     * True for a missing row or synced above 2; callers skip such posts.
     */
    private fun isPostBeingEdited(id: Int): Boolean {
        val post = database.postDao.findById(id)
        return post == null || post.synced > 2
    }

    /**
     * Returns true when every local image of the post was uploaded and its link replaced (or it
     * has none). Any image that failed or was skipped keeps the post from being sent.
     */
    private fun prepareContent(b: AccountBlog, na: PostDetails): Boolean {
        try {
            val htmlContent = na.content
            val listOfImages: List<ImageRef> = getPostLocalImages(htmlContent)
            // false once any image is not sent
            var imageSent = true
            var firstImage = true
            for (i in listOfImages) {
                syncTrace!!.putMetric("posts_images", 1L)
                // A blog without an album id, or with the value "default", cannot take photos: the
                // user is notified and the post is not sent.
                if (b.picasaAlbumId == null || b.picasaAlbumId == "default") {
                    val errMsg = applicationContext.getString(R.string.photo_not_enabled)
                    ErrorNotifier.postMessage(errMsg)
                    return false
                }
                val pInfo = PhotoInfo(i.originalPath, b.picasaAlbumId)
                var remoteUrl: String? = null
                try {
                    // Only a PhotoResult yields a URL; any other result leaves remoteUrl null,
                    // which marks the image as not sent.
                    val pResult = runBlocking { bloggerClient!!.uploadPhoto(pInfo) }
                    if (pResult is PhotoResult) {
                        remoteUrl = pResult.url
                    }
                } catch (e: Exception) {
                    val err = ErrorCodes.classify(e)
                    if (err == 74) {
                        LogUtils.log("PostSyncService", "prepareContent: NO QUOTA")
                        handleQuotaExceeded()
                    } else if (err == 8) {
                        LogUtils.log("PostSyncService", "prepareContent: NO NET")
                        syncTrace!!.putMetric("posts_image_no_net", 1L)
                        handleNoNet()
                    } else if (err == 76) {
                        LogUtils.log("PostSyncService", "prepareContent: Account Revoked, need sign-in again!")
                        Blogger.events.postValue(BloggerEvent(30))
                    } else if (err == 71) {
                        getNewToken()
                        imageSent = false
                        continue
                    } else {
                        logError("prepareContent: Unhandled error", e)
                        syncTrace!!.putMetric("posts_image_exception", 1L)
                    }
                    // All error branches other than the token refresh stop processing and return
                    // false, leaving any images not yet handled for a later sync.
                    return false
                }
                if (remoteUrl != null) {
                    // Replaces every occurrence of the local link, so an image linked twice is
                    // handled by one upload.
                    val newContent = na.content.replace(i.url, remoteUrl, false)
                    na.content = newContent
                    // The post image is taken from the content after the first successful
                    // replacement only.
                    if (firstImage) {
                        na.postImg = ContentUtils.getPostImage(newContent)
                        firstImage = false
                    }
                    // The row is saved after each image, so links already replaced survive a later
                    // failure and are not uploaded again.
                    runBlocking { database.postDao.update(na) }
                    deleteImageFile(i.originalPath)
                    deleteImageFile(i.imageId)
                    syncTrace!!.putMetric("posts_image_sent", 1L)
                } else {
                    syncTrace!!.putMetric("posts_image_null", 1L)
                    imageSent = false
                }
            }
            return imageSent
        } catch (e: Exception) {
            // A missing image is shown to the user; all errors, including this one, end in false.
            if (e is PostImageNotFoundException) {
                ErrorNotifier.postMessage("Post Upload failed, image not found, please edit/re-add image")
            }
            logError("prepareContent exc", e)
            return false
        }
    }

    /**
     * Fills entry from the local post. Status 0 makes a draft; status 1 publishes with the local
     * publish date; any other non-zero status publishes without setting the date here.
     */
    private fun copyPostToEntry(na: PostDetails, entry: Entry) {
        // StandardCharsets exists from API 19, so older levels assign the fields directly instead
        // of re-encoding through UTF-8.
        if (Build.VERSION.SDK_INT >= 19) {
            entry.title = String(na.title.toByteArray(StandardCharsets.UTF_8), StandardCharsets.UTF_8)
            entry.content = String(na.content.toByteArray(StandardCharsets.UTF_8), StandardCharsets.UTF_8)
        } else {
            entry.title = na.title
            entry.content = na.content
        }
        entry.setTags(na.tags)

        var draftState = "yes"
        if (na.status != 0) {
            if (na.status == 1) {
                entry.published = DateTimeUtils.formatRelative(na.datePublished)
            }
            draftState = "no"
        }

        // Created when missing so the draft flag can always be set.
        if (entry.control == null) {
            entry.control = AppControl()
        }
        entry.control.draft = draftState

        LogUtils.log(
            "PostSyncService",
            if (entry.notPublishedBefore()) "New: Post not published!" else "Existing: Post already published!"
        )

        // For drafts and status 2, the date is set to now unless the entry was published before
        // with a date in the past. Example: an existing date one hour ahead parses to a time after
        // now, so setNow stays true and the date becomes now.
        if (na.status == 0 || na.status == 2) {
            // keep an existing publish date that is already in the past
            var setNow = true
            if (!entry.notPublishedBefore() && entry.published != null && entry.published != "") {
                setNow = DateTimeUtils.parseDuration(entry.published) > System.currentTimeMillis()
            }
            if (setNow) {
                entry.published = DateTimeUtils.formatRelative(System.currentTimeMillis())
                LogUtils.log("PostSyncService", "Update Post Date!")
            }
        }
    }

    /**
     * Writes the server's version of a post into the local database, reusing the row found by blog
     * and remote id or a new PostDetails when none exists. Every field is taken from rPost and
     * synced is set to 1.
     */
    private fun savePost(blogID: String, rPost: Entry) {
        var na = database.postDao.findByBlogAndId(blogID, rPost.getPostId())
        LogUtils.log("PostSyncService", "savePost: current postId: " + rPost.getPostId())
        if (na == null) {
            na = PostDetails()
        }
        na.etag = rPost.etag
        na.synced = 1
        na.id = rPost.getPostId()
        na.blogId = blogID
        na.postUrl = rPost.getShareLink()
        na.authorProfileId = rPost.author.profile
        na.authorName = rPost.author.name
        na.authorImgUrl = rPost.author.profilePhoto.getProfilePhoto()
        na.title = rPost.getTitle()
        na.content = rPost.getContent()
        na.tags = rPost.getTags()
        na.dateUpdated = DateTimeUtils.parseDuration(rPost.updated)
        na.datePublished = DateTimeUtils.parseDuration(rPost.published)
        na.status = rPost.getStatus()
        na.postImg = ContentUtils.getPostImage(na.content)
        na.strippedContent = ContentUtils.stripContent(na.content)
        runBlocking { database.postDao.insert(na) }
        syncTrace!!.incrementMetric("posts_save", 1L)
    }

    /**
     * Pushes a local edit against the fetched server entry. Posts being edited are skipped, synced
     * -1 rows just take the server version, and others are compared field by field.
     */
    private fun updatePost(
        b: AccountBlog,
        na: PostDetails,
        entry: Entry
    ) {
        if (isPostBeingEdited(na.localId!!)) {
            LogUtils.log("PostSyncService", "Post being edited... skipping")
            syncTrace!!.incrementMetric("posts_being_edited", 1L)
        } else {
            if (na.synced == -1) {
                savePost(na.blogId, entry)
            } else {
                // Marks the post as in progress (2) in the row and in memory so isPostBeingEdited,
                // which needs synced > 2, does not block it.
                database.postDao.updateSynced(na.localId!!, 2)
                na.synced = 2

                // Same etag and identical title, content, tags and status (and, for status 1, the
                // same formatted publish date) means nothing to send, so the server version is
                // stored locally.
                if (na.etag == entry.etag
                    && na.title == entry.title
                    && na.content == entry.content
                    && na.tags == entry.getTags()
                    && na.status == entry.getStatus()
                    && (na.status != 1
                            || DateTimeUtils.formatRelative(na.datePublished) == entry.published)
                ) {
                    LogUtils.log("PostSyncService", "Etag same and no changes so just update post in DB")
                    savePost(na.blogId, entry)
                } else if (na.etag == entry.etag) {
                    LogUtils.log("PostSyncService", "Etag same, so update post online")
                    // If images could not all be uploaded, synced goes back to 0 so the next pass
                    // or sync retries.
                    if (prepareContent(b, na)) {
                        copyPostToEntry(na, entry)
                        try {
                            val rPost = runBlocking { bloggerClient!!.updatePost(entry) }
                            savePost(na.blogId, rPost)
                        } catch (e: Exception) {
                            val err = ErrorCodes.classify(e)
                            if (err == 74) {
                                LogUtils.log("PostSyncService", "updatePost: NO QUOTA")
                                handleQuotaExceeded()
                            } else if (err == 8) {
                                LogUtils.log("PostSyncService", "updatePost: NO NET")
                                handleNoNet()
                            } else if (err == 76) {
                                LogUtils.log("PostSyncService", "updatePost: Account Revoked, need sign-in again!")
                                Blogger.events.postValue(BloggerEvent(30))
                            } else if (err == 71) {
                                getNewToken()
                            } else if (err == 68) {
                                LogUtils.log("PostSyncService", "updatePost: NOT FOUND")
                                database.postDao.remove(na)
                            } else {
                                logError("updatePost: outro erro qq", e)
                                syncTrace!!.incrementMetric("posts_exception", 1L)
                            }
                        }
                    } else {
                        database.postDao.updateSynced(na.localId!!, 0)
                    }
                } else {
                    // Etag differs, so both versions are kept: the local post is detached from its
                    // remote id, the server version is saved locally through savePost, and the
                    // local edits are then uploaded as a new post.
                    syncTrace!!.incrementMetric("posts_duplicate", 1L)
                    LogUtils.log("PostSyncService", "Etag different, creating duplicate version")
                    na.id = null
                    na.etag = ""

                    // Clears the stored remote id of this row before savePost looks up the server
                    // version by that id.
                    database.postDao.clearId(na.localId!!)
                    savePost(na.blogId, entry)
                    createPost(b, na)

                    val errMsg = Blogger.context.getString(R.string.conflicting_posts_detected)
                    ErrorNotifier.postMessage(errMsg)
                }
            }
        }
    }

    /**
     * Creates the database holder before any work is handled; onHandleWork then waits for it to
     * report ready.
     */
    override fun onCreate() {
        super.onCreate()
        LogUtils.log("PostSyncService", "onCreate: init db")
        dbHolder = DatabaseHolder(applicationContext)
    }

}
