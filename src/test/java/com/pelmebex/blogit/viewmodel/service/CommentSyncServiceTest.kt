/*
 * Robolectric tests that run the comment sync's work method once against ServiceStandIn. They
 * check three cases: a deletion the service answers with 404 still removes the local row; an
 * author without admin access deletes only his own comment; a refused token is renewed before a
 * new comment is sent. Each test starts PostJobsApp, which stores ALICE's blogs, and then stores
 * GARDEN's comments, so ids such as 5202 and 5203 exist locally.
 */
package com.pelmebex.blogit.viewmodel.service

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.stubs.ServiceStandIn
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.ALICE
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.GARDEN
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.io
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AccountRepository
import unnamed.BloggerResult
import unnamed.FetchComments
import unnamed.StatsFetchResult

/**
 * The comment sync's rules against the stand-in service: alice (admin of "Garden Notes") with
 * the blog's comments stored by the app's comment fetch.
 */
@RunWith(RobolectricTestRunner::class)
class CommentSyncServiceTest {
    /**
     * A getter, because PostJobsApp.start assigns a new database for each test.
     */
    private val db get() = PostJobsApp.db

    @Before
    fun setUp() {
        PostJobsApp.start()
        io { FetchComments.fetch(ALICE, GARDEN) }
    }

    @After
    fun tearDown() = PostJobsApp.stop()

    private fun runCommentSync() {
        // Builds the service through its create lifecycle, then calls its protected onHandleWork
        // by reflection with an empty Intent. The call runs inside io, so the main looper keeps
        // turning while the service works.
        val service = Robolectric.buildService(CommentSyncService::class.java).create().get()
        val work = CommentSyncService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        io { work.invoke(service, Intent()) }
    }

    /**
     * Returns the comments as the service holds them. The cast throws when the fetch does not
     * succeed.
     */
    private fun remote(): List<Item> =
        (io { StatsFetchResult.create(ALICE).fetchComments(GARDEN, null) } as BloggerResult.Success).value.items

    /** A deletion the service answers with 404 (already gone there) is done: the row goes. */
    @Test
    fun deletionOfACommentGoneFromTheServiceIsDone() {
        io { StatsFetchResult.create(ALICE).deleteCommentAdmin(GARDEN, "4101", "5202") }
        io { db.commentDao.markCommentDeletedCascade(ALICE, db.commentDao.getCommentById("5202")!!.localId) }

        runCommentSync()

        assertNull(io { db.commentDao.getCommentById("5202") })
        // No account is left with unsynced comments, so the 404 did not leave the deletion
        // pending.
        assertEquals(0, io { db.commentDao.getAccountIdsWithUnsynced() }.size)
    }

    /** An author who is not the blog's admin deletes his own comment through the user call. */
    @Test
    fun authorDeletesHisOwnComment() {
        val bob = "bob@example.com"
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account(bob, "com.google"))
        val mine = CommentDetails()
        mine.blogId = GARDEN
        mine.postId = "4102"
        mine.content = "Mine."
        val sent = io { StatsFetchResult.create(bob).postComment(mine) }!!
        AccountRepository(RuntimeEnvironment.getApplication()).selectAccount(bob)
        // selectAccount starts the account fetch for bob. His blog link, stored with admin access
        // 0, signals that the fetch has finished.
        waitFor { io { db.accountDao.loadAdminAccess(bob, GARDEN) } == 0 }
        // Stores GARDEN's comments as bob sees them, so his new comment has a local row to mark.
        io { FetchComments.fetch(bob, GARDEN) }
        io { db.commentDao.markCommentDeletedCascade(bob, db.commentDao.getCommentById(sent.id)!!.localId) }
        // alice's comment is not his to delete, though her account is stored too
        io { db.commentDao.markCommentDeletedCascade(bob, db.commentDao.getCommentById("5203")!!.localId) }
        assertNotEquals("DELETED", io { db.commentDao.getCommentById("5203") }!!.status)

        runCommentSync()

        assertFalse(remote().any { it.id == sent.id })
        assertNull(io { db.commentDao.getCommentById(sent.id) })
    }

    /** A refused token is renewed and the comment is sent on the next pass. */
    @Test
    fun refusedTokenIsRenewedAndTheCommentSent() {
        // ServiceStandIn now refuses this token of ALICE's, so the sync's first request is refused
        // before the token is renewed.
        ServiceStandIn.revokeToken(ServiceStandIn.tokenFor(ALICE, 1))
        val comment = CommentDetails()
        comment.blogId = GARDEN
        comment.postId = "4103"
        comment.content = "Sent after a new token."
        comment.status = "NEW"
        comment.authorProfileId = io { db.accountDao.loadAccountDetails(ALICE) }!!.profileId
        // Inserted without an id, as a comment not yet on the service.
        io { db.commentDao.insertComment(comment) }

        runCommentSync()

        val stored = io { db.commentDao.getUnsyncedTopLevelComments(GARDEN, ALICE) }
        assertEquals(0, stored.size)
        // Exactly one copy is on the service: the refused attempt left no duplicate.
        assertEquals(1, remote().count { it.content == "Sent after a new token." })
    }
}
