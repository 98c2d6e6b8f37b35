/*
 * Robolectric tests that each run PostSyncService's work once against ServiceStandIn and check the
 * outcome on the device and on the service. The cases are a post changed on both sides, a deleted
 * post, an image in a blog without an album, images sent with a revoked token, and an unreachable
 * service. Each test starts PostJobsApp afresh and stops it afterwards, and PostJobsApp.messages
 * collects what the user is told.
 */
package com.pelmebex.blogit.viewmodel.service

import com.pelmebex.blogit.AccountTokenManager
import com.pelmebex.blogit.R
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.stubs.ServiceStandIn
import com.pelmebex.blogit.viewmodel.db.entity.PostDetails
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.ALICE
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.GARDEN
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.TRAVEL
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.db
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.io
import com.pelmebex.blogit.viewmodel.service.PostJobsApp.localPost
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ApiException
import unnamed.PostRepository
import unnamed.StatsFetchResult

/** PostSyncService's rules and error paths against the stand-in service. */
@RunWith(RobolectricTestRunner::class)
class PostSyncServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApp() {
        PostJobsApp.start()
    }

    @After
    fun stopApp() {
        PostJobsApp.stop()
    }

    /** A post written on this device and saved, as the editor leaves it for the sync. */
    private fun savedNewPost(blogId: String, title: String, content: String) = io {
        val account = db.accountDao.loadAccountDetails(ALICE)!!
        // synced = 0 and the missing service id mark the row as a new post waiting to be sent. The
        // insert runs through io because Room refuses the main thread.
        db.postDao.insert(PostDetails().apply {
            this.blogId = blogId; this.title = title; this.content = content
            authorProfileId = account.profileId; authorName = account.name
            dateUpdated = System.currentTimeMillis(); synced = 0
        })
    }

    /** A picture as PhotoInfo leaves it in the app's files: IMG_ORG_<n>.png and its local link. */
    private fun localImage(n: Int): String {
        // Only the PNG original is written, while the returned link names IMG_<n>.jpg. The
        // two-picture test expects each such link to come back as an uploaded photo.
        val original = File(app.filesDir, "IMG_ORG_$n.png")
        ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", original)
        return "file://${app.filesDir.absolutePath}/IMG_$n.jpg"
    }

    @Test
    fun postChangedOnBothSidesIsKeptTwiceAndTheUserIsTold() {
        PostJobsApp.fetchPosts(GARDEN)
        val local = localPost("Seed list")!!
        io {
            val api = StatsFetchResult.create(ALICE)
            // The title changes on the service and, next, the content changes locally with synced
            // = 0, so both copies differ from what was fetched.
            api.updatePost(api.getPost(GARDEN, local.id!!).apply { title = "Seed list (web)" })
        }
        io { db.postDao.update(local.apply { content = "<ul><li>Beans</li><li>Peas</li></ul>"; synced = 0 }) }

        PostJobsApp.runPostSync()

        // After the sync, the service's version keeps the original id under the web title, and the
        // local edit is sent as a new post with its own id. localPost picks the newest row with a
        // given title.
        val remoteCopy = localPost("Seed list (web)")!!
        val localCopy = localPost("Seed list")!!
        assertEquals(local.id, remoteCopy.id)
        assertEquals(1, localCopy.synced)
        assertTrue(localCopy.id != local.id)
        assertEquals("<ul><li>Beans</li><li>Peas</li></ul>", PostJobsApp.remotePost(GARDEN, localCopy.id!!).content)
        assertTrue(PostJobsApp.messages.contains(app.getString(R.string.conflicting_posts_detected)))
    }

    @Test
    fun deletedPostIsRemovedFromTheServiceAndTheDevice() {
        PostJobsApp.fetchPosts(GARDEN)
        val local = localPost("Rain barrel")!!
        // The row may change after deletePost returns, so the test waits for status 3 before the
        // sync runs.
        PostRepository(app).deletePost(local.localId!!)
        PostJobsApp.waitFor { localPost("Rain barrel")!!.status == 3 }

        PostJobsApp.runPostSync()

        assertNull(localPost("Rain barrel"))
        try {
            PostJobsApp.remotePost(GARDEN, local.id!!)
            fail("still on the service")
        } catch (e: ApiException) {
            assertEquals(404, e.statusCode)
        }
    }

    @Test
    fun imageInABlogWithoutAlbumIsNotSentAndTheUserIsTold() {
        // TRAVEL has no album, so the image has nowhere to be uploaded.
        savedNewPost(TRAVEL, "Harbour view", "<p>Boats.</p><img src=\"${localImage(7)}\">")

        PostJobsApp.runPostSync()

        val post = localPost("Harbour view")!!
        assertEquals(0, post.synced)
        assertNull(post.id)
        assertTrue(PostJobsApp.messages.contains(app.getString(R.string.photo_not_enabled)))
    }

    @Test
    fun postIsSentOnlyOnceEveryImageIsUploaded() {
        // the first upload is refused (old token): that image is sent on the next pass
        savedNewPost(GARDEN, "Two pictures", "<img src=\"${localImage(1)}\"><p>and</p><img src=\"${localImage(2)}\">")
        // setAccountName makes the token ALICE's before it is revoked.
        ServiceStandIn.revokeToken(io { AccountTokenManager.getInstance().apply { setAccountName(ALICE) }.token })

        PostJobsApp.runPostSync()

        val post = localPost("Two pictures")!!
        assertEquals(1, post.synced)
        val remote: Entry = PostJobsApp.remotePost(GARDEN, post.id!!)
        assertFalse(remote.content, remote.content.contains("file://"))
        // 5001 is GARDEN's album, so this count shows that each of the two images was replaced by
        // a link to an uploaded photo.
        assertEquals(2, Regex("/photos/5001/").findAll(remote.content).count())
    }

    @Test
    fun postWaitsForTheNextSyncWhenTheServiceCannotBeReached() {
        savedNewPost(GARDEN, "Offline", "<p>Written on the train.</p>")
        // With ServiceStandIn stopped, the sync's requests cannot reach the service, and the post
        // is expected to wait unsent.
        ServiceStandIn.stop()

        PostJobsApp.runPostSync()

        val post = localPost("Offline")!!
        assertEquals(0, post.synced)
        assertNull(post.id)
    }
}
