/*
 * Background work that sends locally pending comment changes to the Blogger API and writes the
 * server's answer back to the local database, one account at a time. onHandleWork waits for the
 * database, then for each account with unsynced comments it starts a performance trace, builds an
 * API client and runs passes over that account's blogs, handling replies before top-level
 * comments. syncComment picks post, delete or refresh from the comment's status and records the
 * outcome. It relies on the fields retryCount, isBlogAdmin, bloggerApi and trace, so onHandleWork
 * must set them before it calls syncComment. The error helpers can set retryCount to zero, which
 * ends the account's passes early.
 */
package com.pelmebex.blogit.viewmodel.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.entity.AccountBlog
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import kotlinx.coroutines.runBlocking
import unnamed.BaseRepository
import unnamed.DateTimeUtils
import unnamed.ErrorCodes
import unnamed.LogUtils
import unnamed.Masker
import unnamed.MessageBuilder
import unnamed.StatsFetchResult

class CommentSyncService : JobIntentService() {

    /**
     * Number of passes left over the current account's blogs; onHandleWork resets it to 3 per
     * account, and onNoNetwork and onQuotaExceeded set it to 0 so the pass loop stops after the
     * current pass.
     */
    private var retryCount = 3
    /**
     * Set per blog before that blog's comments are processed; chooses between the admin and user
     * endpoints for delete and refresh.
     */
    private var isBlogAdmin: Boolean = false
    /**
     * Replaced with a new client for each account in onHandleWork; every API call in syncComment
     * goes through it, so it must be set before the first comment.
     */
    private var bloggerApi: StatsFetchResult? = null
    /**
     * One trace per account, started and stopped in onHandleWork; all metric increments in this
     * class are written to whichever trace is current.
     */
    private var trace: Trace? = null
    /**
     * Created in onCreate, so onHandleWork and requireDb depend on onCreate having run first.
     */
    private var dbHelper: DbHolder? = null

    /**
     * Wraps BaseRepository to expose its database and a readiness flag that turns true once the
     * onDatabaseReady callback fires.
     */
    private class DbHolder(ctx: Context) : BaseRepository(ctx) {
        private var ready = false
        override fun onDatabaseReady() { ready = true }
        fun getDb(): BlogItDb = database
        fun isReady() = ready
    }

    private fun requireDb(): BlogItDb = dbHelper!!.getDb()

    /**
     * Blocks until the token refresh finishes and does not touch retryCount, so the failed comment
     * stays pending and is tried again on the next pass with the new token.
     */
    private fun requestNewToken() {
        runBlocking { bloggerApi!!.refreshToken() }
        trace!!.incrementMetric(METRIC_NEW_TOKEN, 1L)
    }

    /**
     * Zeroing retryCount does not stop the current pass: the remaining comments in it are still
     * attempted, but no further pass starts.
     */
    private fun onNoNetwork() {
        trace!!.incrementMetric(METRIC_NO_NET, 1L)
        retryCount = 0
    }

    /**
     * Besides ending further passes, it blocks the worker thread for 5 seconds before the next
     * comment; on interrupt the flag is restored so callers can still see it.
     */
    private fun onQuotaExceeded() {
        trace!!.incrementMetric(METRIC_QUOTA_EXCEEDED, 1L)
        retryCount = 0
        try { Thread.sleep(5 * 1000L) } catch (e: InterruptedException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Overwrites the local row with the server's fields, marks it SYNC_POSTED and saves it with a
     * blocking DAO insert.
     */
    private fun applyItemToComment(comment: CommentDetails, item: Item) {
        copyServerFields(comment, item)
        comment.synced = SYNC_POSTED
        runBlocking { requireDb().commentDao.insertComment(comment) }
    }

    /**
     * A 650 ms gap placed after each comment, between passes and during the database wait.
     */
    private fun pause() {
        try { Thread.sleep(650L) } catch (e: InterruptedException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Returns true when the local row now matches the server or has been removed; on false the row
     * is set back to SYNC_PENDING so a later pass or run picks it up again.
     */
    private fun syncComment(comment: CommentDetails): Boolean {
        var isSynced: Boolean

        trace!!.incrementMetric(METRIC_COMMENTS_PENDING, 1L)
        // The row is marked SYNC_PROCESSING before any network call; the end of this method moves
        // it back to SYNC_PENDING on failure.
        requireDb().commentDao.updateSyncedById(comment.localId, SYNC_PROCESSING)
        // A comment with no postId, or an empty one, is handled as a delete whatever its stored
        // status was.
        if (comment.postId != null) {
            if (comment.postId.isEmpty()) comment.status = "DELETED"
        } else comment.status = "DELETED"
        // A null status becomes "" so it falls into the refresh branch and builds a metric name
        // instead of "null".
        if (comment.status == null) {
            comment.status = ""
            trace!!.incrementMetric(METRIC_COMMENTS_STATUS_NULL, 1L)
        }
        when (comment.status) {
            "NEW" -> {
                trace!!.incrementMetric(METRIC_COMMENTS_NEW, 1L)
                
                try {
                    LogUtils.e(TAG, "sendComment: replyingToId: " + comment.replyingToId)
                    
                    // No replyingToId means a top-level comment; otherwise it is posted as a
                    // reply.
                    val result: Item? = if (comment.replyingToId == null) {
                        runBlocking { bloggerApi!!.postComment(comment) }
                    } else {
                        runBlocking { bloggerApi!!.postReplyComment(comment) }
                    }
                    
                    // A null result is a failure with no error handling, so the row simply returns
                    // to pending.
                    if (result != null) {
                        applyItemToComment(comment, result)
                        isSynced = true
                    } else {
                        isSynced = false
                    }
                    
                } catch (e: Exception) {
                    isSynced = false
                    // The classified code is compared with the companion constants; any code not
                    // listed falls to the last branch, which reports the exception to Crashlytics.
                    val errCode: Int = ErrorCodes.classify(e).toInt()
                    if (errCode == REQUEST_NEW_TOKEN) {
                        requestNewToken()
                    } else if (errCode == ERROR_GENERIC_NO_NET) {
                        LogUtils.e(TAG, "sendComment: NO NET")
                        onNoNetwork()
                    } else if (errCode == ERROR_GENERIC_QUOTA_EXCEEDED) {
                        LogUtils.e("PostSyncService", "sendComment: NO QUOTA")
                        onQuotaExceeded()
                    } else if (errCode == ERROR_ACCOUNT_REVOKED) {
                        LogUtils.e(TAG, "sendComment: Account Revoked, need sign-in again!")
                        MessageBuilder.notifyAccountRevoked(30, Blogger.context)
                    } else {
                        LogUtils.e(TAG, "sendComment: outro erro qq!")
                        trace!!.incrementMetric(METRIC_COMMENTS_SEND_EXCEPTION, 1L)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                
            }
            "DELETED" -> {
                trace!!.incrementMetric(METRIC_COMMENTS_DELETED, 1L)
                
                LogUtils.e(TAG, "deleteComment: " + comment.localId)
                
                // Without a server id the comment was never posted, so there is nothing to delete
                // remotely and only the local row is removed.
                if (comment.id != null) {
                    try {
                        if (isBlogAdmin) {
                            
                            runBlocking { bloggerApi!!.deleteCommentAdmin(comment.blogId, comment.postId, comment.id) }
                            
                            isSynced = true
                        } else {
                            
                            runBlocking { bloggerApi!!.deleteCommentUser(comment.blogId, comment.postId, comment.id) }
                            
                            isSynced = true
                        }
                    } catch (e: Exception) {
                        isSynced = false
                        val errCode: Int = ErrorCodes.classify(e).toInt()
                        if (errCode == REQUEST_NEW_TOKEN) {
                            requestNewToken()
                        } else if (errCode == ERROR_NOT_FOUND) {
                            LogUtils.e(TAG, "deleteComment: Comment not found!")
                            
                            isSynced = true
                            
                        } else if (errCode == ERROR_GENERIC_NO_NET) {
                            LogUtils.e(TAG, "deleteComment: NO NET")
                            onNoNetwork()
                        } else if (errCode == ERROR_GENERIC_QUOTA_EXCEEDED) {
                            LogUtils.e("PostSyncService", "deleteComment: NO QUOTA")
                            onQuotaExceeded()
                        } else if (errCode == ERROR_ACCOUNT_REVOKED) {
                            LogUtils.e(TAG, "deleteComment: Account Revoked, need sign-in again!")
                            MessageBuilder.notifyAccountRevoked(30, Blogger.context)
                        } else {
                            LogUtils.e(TAG, "deleteComment: outro erro qq!")
                            trace!!.incrementMetric(METRIC_COMMENTS_DEL_EXCEPTION, 1L)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                    
                } else {
                    
                    isSynced = true
                    
                }
                // The local row is deleted only after success; on failure it stays and returns to
                // pending below.
                if (isSynced) {
                    requireDb().commentDao.deleteComment(comment)
                }
            }
            else -> {
                // Any other status, including "", refreshes the row from the server's current
                // copy.
                trace!!.incrementMetric(METRIC_COMMENTS_STATUS_UPD, 1L)
                try {
                    var latest: Item
                    if (isBlogAdmin) {
                        
                        latest = runBlocking { bloggerApi!!.getLatestCommentAdmin(comment.blogId, 
                            comment.postId, comment.id) }
                        
                    } else {
                        
                        latest = runBlocking { bloggerApi!!.getLatestCommentUser(comment.blogId,
                            comment.postId, comment.id) }
                        
                    }
                    applyItemToComment(comment, latest)
                    isSynced = true
                } catch (e: Exception) {
                    isSynced = false
                    val errCode: Int = ErrorCodes.classify(e).toInt()
                    if (errCode == REQUEST_NEW_TOKEN) {
                        LogUtils.e(TAG, "updateCommentStatus: get new token")
                        requestNewToken()
                    } else if (errCode == ERROR_NOT_FOUND) {
                        LogUtils.e(TAG, "updateCommentStatus: Comment not found!")
                        // The server no longer has this comment, so the local copy is dropped and
                        // the sync counts as done.
                        requireDb().commentDao.deleteComment(comment)
                        isSynced = true
                    } else if (errCode == ERROR_GENERIC_NO_NET) {
                        LogUtils.e(TAG, "updateCommentStatus: NO NET")
                        onNoNetwork()
                    } else if (errCode == ERROR_GENERIC_QUOTA_EXCEEDED) {
                        LogUtils.e("PostSyncService", "updateCommentStatus: NO QUOTA")
                        onQuotaExceeded()
                    } else if (errCode == ERROR_ACCOUNT_REVOKED) {
                        LogUtils.e(TAG, "updateCommentStatus: Account Revoked, need sign-in again!")
                        MessageBuilder.notifyAccountRevoked(30, Blogger.context)
                    } else {
                        LogUtils.e(TAG, "updateCommentStatus: outro erro qq!")
                        trace!!.incrementMetric(METRIC_COMMENTS_UPD_EXCEPTION, 1L)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        }
        // The failure metric name comes from the status; for example status "" gives
        // "comments_status_" + "" + "_failed" = "comments_status__failed".
        if (!isSynced) {
            requireDb().commentDao.updateSyncedById(comment.localId, SYNC_PENDING)
            if ("NEW" == comment.status) {
                trace!!.incrementMetric(METRIC_COMMENTS_NEW_FAILED, 1L)
            } else if ("DELETED" == comment.status) {
                trace!!.incrementMetric(METRIC_COMMENTS_DELETED_FAILED, 1L)
            } else {
                trace!!.incrementMetric(METRIC_COMMENTS_STATUS + comment.status + METRIC_COMMENTS_FAILED, 1L)
            }
        } else {
            trace!!.incrementMetric(METRIC_COMMENTS_SYNCED, 1L)
        }
        return isSynced
    }

    /**
     * Runs on the JobIntentService worker thread, so the blocking calls and sleeps here do not
     * block the UI thread.
     */
    override fun onHandleWork(intent: Intent) {

        LogUtils.e(TAG, "onHandleWork: Start")

        // Give the database a few pauses to become ready before giving up
        var dbWaitRetries = 3
        // Waits at most three pauses, about 1950 ms, for the database callback.
        while (!dbHelper!!.isReady() && dbWaitRetries > 0) {
            pause()
            dbWaitRetries--
        }
        // If the database never became ready, the method logs and returns without syncing
        // anything.
        if (dbHelper!!.isReady()) {
        requireDb().commentDao.resetSyncedFlags()

        // Null account ids are dropped; each remaining account gets its own trace, client and
        // passes.
        for (accountId: String in requireDb().commentDao.getAccountIdsWithUnsynced().filterNotNull()) {

            trace = FirebasePerformance.getInstance().newTrace(TRACE_ACC_COMMENTS)
            trace!!.start()

            // Logs, the Crashlytics user id and the trace attribute all receive the masked form
            // rather than accountId.
            val accountName: String = Masker.mask(accountId)

            LogUtils.e(TAG, "syncAccount: " + accountName)
            FirebaseCrashlytics.getInstance().setUserId(accountName)
            trace!!.putAttribute(
                TRACE_ATTR_USER_ID,
                accountName
            )

            
            // The client is built once per account and reused for all of its blogs and passes.
            bloggerApi = runBlocking { StatsFetchResult.create(accountId) }
            
            retryCount = 3
            // Each pass queries again for blogs that still need sync, so the loop ends when none
            // are left, after three passes, or once a network or quota error sets retryCount to 0.
            while (retryCount > 0) {
                var hasBlogAccounts = false
                val blogAccounts = requireDb().commentDao.getAccountsNeedingSync(accountId)
                for (blogAccount: AccountBlog in blogAccounts) {

                    LogUtils.e(TAG, "syncPendingComments: " + blogAccount.blogId)

                    // Only the value 1 grants admin access; any other value uses the user
                    // endpoints.
                    isBlogAdmin = blogAccount.hasAdminAccess == 1
                        LogUtils.e(
                            TAG,
                            "syncPendingComments: Blog Admin: " + if (isBlogAdmin) "YES" else "NO"
                        )


                    // Replies are handled before top-level comments within each blog.
                    var comments =
                        requireDb().commentDao.getUnsyncedReplies(blogAccount.blogId, blogAccount.accountId)

                        LogUtils.e(
                            TAG,
                            "syncPendingComments: process ReplyComments: " + comments.size
                        )

                    // The return value is ignored; failed comments stay pending and are found
                    // again by the next pass's query.
                    for (comment: CommentDetails in comments) {
                        syncComment(comment)
                        pause()
                    }

                    comments = requireDb().commentDao.getUnsyncedTopLevelComments(blogAccount.blogId, blogAccount.accountId)

                        LogUtils.e(
                            TAG,
                            "syncPendingComments: process RootComments: " + comments.size
                        )

                    for (comment: CommentDetails in comments) {
                        syncComment(comment)
                        pause()
                    }

                    hasBlogAccounts = true
                }
                // Blogs were found, so one retry is used up and the next pass starts after a
                // pause; an empty query ends the loop at once.
                if (hasBlogAccounts) {
                    retryCount--
                    pause()
                } else {
                    retryCount = 0
                }
            }

            // Stopping here closes this account's trace before the next account starts a new one.
            trace!!.stop()

        }

        // The flags are reset again after every account has been handled.
        requireDb().commentDao.resetSyncedFlags()
        }

        LogUtils.e(TAG, "onHandleWork: Stop")
        
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.e("CommentSyncService", "onCreate: init db")
        
        // The application context is used because the holder outlives no single caller beyond this
        // service.
        dbHelper = DbHolder(getApplicationContext())
        
    }

    companion object {
        private const val TAG = "CommentSyncService"

        /** The server's view of a comment, copied onto the local row (FetchComments too). */
        fun copyServerFields(comment: CommentDetails, item: Item) {
            comment.id = item.id
            // A null inReplyTo marks a top-level comment and clears any reply link left on the
            // local row.
            if (item.inReplyTo != null)
                comment.replyingToId = item.inReplyTo.id
            else comment.replyingToId = null
            comment.blogId = item.blog.id
            comment.postId = item.post.id
            comment.authorProfileId = item.author.url
            comment.authorName = item.author.displayName
            comment.authorImgUrl = item.author.image.url
            comment.content = item.content
            // Both dates go through DateTimeUtils.parseDuration before they are stored.
            comment.datePublished = DateTimeUtils.parseDuration(item.published)
            comment.dateUpdated = DateTimeUtils.parseDuration(item.updated)
            // The server's status replaces the local one, so a "NEW" comment stops being posted
            // again once it is applied.
            comment.status = item.status
        }

        private const val TRACE_ACC_COMMENTS = "sync_acc_comments"
        private const val TRACE_ATTR_USER_ID = "user_id"

        private const val METRIC_NEW_TOKEN = "comments_new_token"
        private const val METRIC_NO_NET = "comments_no_net"
        private const val METRIC_QUOTA_EXCEEDED = "quota_exceeded"
        private const val METRIC_COMMENTS_PENDING = "comments_pending"
        private const val METRIC_COMMENTS_STATUS_NULL = "comments_status_null"
        private const val METRIC_COMMENTS_NEW = "comments_new"
        private const val METRIC_COMMENTS_SEND_EXCEPTION = "comments_send_exception"
        private const val METRIC_COMMENTS_DELETED = "comments_deleted"
        private const val METRIC_COMMENTS_DEL_EXCEPTION = "comments_del_exception"
        private const val METRIC_COMMENTS_STATUS_UPD = "comments_status_upd"
        private const val METRIC_COMMENTS_UPD_EXCEPTION = "comments_upd_exception"
        private const val METRIC_COMMENTS_NEW_FAILED = "comments_new_failed"
        private const val METRIC_COMMENTS_DELETED_FAILED = "comments_deleted_failed"
        private const val METRIC_COMMENTS_STATUS = "comments_status_"
        private const val METRIC_COMMENTS_FAILED = "_failed"
        private const val METRIC_COMMENTS_SYNCED = "comments_synced"

        // Sync states stored on a comment
        private const val SYNC_PENDING = 0
        /**
         * syncComment stores SYNC_PROCESSING while a comment is in flight, then SYNC_POSTED on
         * success or SYNC_PENDING on failure.
         */
        private const val SYNC_POSTED = 1
        private const val SYNC_PROCESSING = 2

        // Codes returned by ErrorCodes.classify
        private const val REQUEST_NEW_TOKEN = 71
        private const val ERROR_NOT_FOUND = 68
        private const val ERROR_GENERIC_NO_NET = 8
        private const val ERROR_GENERIC_QUOTA_EXCEEDED = 74
        private const val ERROR_ACCOUNT_REVOKED = 76

        /**
         * Enqueues a run with the same job id each time; any exception from enqueueWork is
         * swallowed, so callers never learn whether scheduling failed.
         */
        @JvmStatic
        fun start(context: Context) {
            try { JobIntentService.enqueueWork(context, CommentSyncService::class.java, 1001, Intent(context, CommentSyncService::class.java)) } catch (ignored: Exception) {}
        }
    }
}
