package com.pelmebex.blogit.client

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.pelmebex.blogit.AccountTokenManager
import com.pelmebex.blogit.UserPreferences
import com.pelmebex.blogit.client.blogger2.model.AppControl
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.stubs.ServiceStandIn
import com.pelmebex.blogit.viewmodel.db.entity.CommentDetails
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BloggerResult
import unnamed.ErrorCodes
import unnamed.PhotoInfo
import unnamed.StatsFetchResult
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.Random
import javax.imageio.ImageIO

/**
 * The facade and its three clients against the in-process service stand-in, signed in with the
 * sign-in stand-in as alice (admin of blogs 3001 and 3002 in stubs/server/service-data.json).
 */
@RunWith(RobolectricTestRunner::class)
class ServiceClientsTest {
    private val alice = "alice@example.com"
    private lateinit var context: Context

    @Before
    fun setUp() {
        System.setProperty("blogit.service.url", ServiceStandIn.start())
        context = RuntimeEnvironment.getApplication()
        shadowOf(AccountManager.get(context)).addAccount(Account(alice, "com.google"))
        // The sign-in screen's result for alice, with the scopes the app asks for.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope("https://www.googleapis.com/auth/blogger"), Scope("https://www.blogger.com/feeds"))
            .requestEmail()
            .build()
        // The returned values are not kept; only the calls are needed, the second with an intent
        // that holds just alice's account name.
        GoogleSignIn.getClient(context, options).signInIntent
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, alice))
    }

    @After
    fun tearDown() {
        ServiceStandIn.stop()
        System.clearProperty("blogit.service.url")
    }

    /**
     * Creates a fresh facade for alice on each use and runs block with it as receiver inside
     * runBlocking, so test bodies can call the suspend methods directly and return their result.
     */
    private fun <T> api(block: suspend StatsFetchResult.() -> T): T =
        runBlocking { StatsFetchResult.create(alice).block() }

    /**
     * Runs block expecting it to throw; the caught exception is mapped with ErrorCodes.classify,
     * and a normal return fails the test. The trailing return 0 exists because JUnit's fail
     * returns Unit to Kotlin, not Nothing.
     */
    private suspend fun classified(block: suspend () -> Unit): Int {
        try {
            block()
        } catch (e: Exception) {
            return ErrorCodes.classify(e)
        }
        fail("expected a failure")
        return 0
    }

    @Test
    fun blogsOfTheAccount() {
        val feed = api { getBlogs() }

        assertEquals("https://profiles.example.com/10001", feed.author.profile)
        // Keyed by blog id so the checks do not depend on the order the service lists blogs; the
        // key set shows alice gets exactly 3001 and 3002.
        val blogs = feed.blogs.associateBy { it.blogId }
        assertEquals(setOf("3001", "3002"), blogs.keys)
        assertEquals("Garden Notes", blogs.getValue("3001").title)
        // hasAdminAccess and isPublicBlog answer as ints, here 1 and 0, not as booleans.
        assertEquals(1, blogs.getValue("3001").hasAdminAccess())
        assertEquals(0, blogs.getValue("3002").isPublicBlog())
        assertEquals("5001", blogs.getValue("3001").picasaAlbumId)
    }

    @Test
    fun postsInsertFetchUpdateDelete() = api {
        val entry = Entry()
        // The title mixes an ampersand and a non-ASCII letter and the content carries markup, so
        // the round trip checks that both come back unchanged.
        entry.title = "Peas & beans, caf\u00e9 trial"
        entry.content = "<p>Sown <b>today</b>.</p>"
        entry.setTags("peas, trial")
        entry.control = AppControl().apply { draft = "no" }
        // The post id in insertPost's answer drives every later step.
        val sent = insertPost("3001", entry)

        val fetched = getPost("3001", sent.postId)
        assertEquals(entry.title, fetched.title)
        assertEquals(entry.content, fetched.content)
        assertEquals("peas, trial", fetched.getTags())

        // The first page fetch, with no etag, must include the new post; repeating it with the
        // returned etag must give NotModified while nothing has changed.
        val page = fetchPage("3001", 1, 25, null) as BloggerResult.Success
        assertTrue(page.value.blogs.any { it.postId == sent.postId })
        assertTrue(fetchPage("3001", 1, 25, page.value.etag) is BloggerResult.NotModified)

        fetched.title = "Peas, second try"
        assertEquals("Peas, second try", updatePost(fetched).title)
        // After the update the same etag no longer matches, so a full Success comes back.
        assertTrue(fetchPage("3001", 1, 25, page.value.etag) is BloggerResult.Success)

        deletePost(fetched)
        // Once deleted, reading the post must fail and classify as NOT_FOUND.
        assertEquals(ErrorCodes.NOT_FOUND, classified { getPost("3001", sent.postId) })
    }

    @Test
    fun commentsPostReplyReadDelete() = api {
        val comment = CommentDetails().apply { blogId = "3001"; postId = "4101"; content = "Red already?" }
        val root = postComment(comment)!!
        assertEquals("4101", root.post.id)
        assertEquals("https://profiles.example.com/10001", root.author.url)

        val reply = CommentDetails().apply {
            blogId = "3001"; postId = "4101"; replyingToId = root.id; content = "Yes & ripe"
        }
        // The reply's replyingToId names the root comment, and the answer's inReplyTo must carry
        // the same id.
        val answer = postReplyComment(reply)!!
        assertEquals(root.id, answer.inReplyTo.id)
        // The user lookup is checked on the reply and the admin lookup on the root, so each call
        // is tried once.
        assertEquals("Yes & ripe", getLatestCommentUser("3001", "4101", answer.id).content)
        assertEquals(root.id, getLatestCommentAdmin("3001", "4101", root.id).id)

        val list = fetchComments("3001", null) as BloggerResult.Success
        assertTrue(list.value.items.map { it.id }.containsAll(listOf(root.id, answer.id)))
        // Comments follow the same etag rule as posts: the same etag with no change in between
        // gives NotModified.
        assertTrue(fetchComments("3001", list.value.etag) is BloggerResult.NotModified)

        // The reply is removed with the user call and the root with the admin call; afterwards
        // reading the root must classify as NOT_FOUND.
        deleteCommentUser("3001", "4101", answer.id)
        deleteCommentAdmin("3001", "4101", root.id)
        assertEquals(ErrorCodes.NOT_FOUND, classified { getLatestCommentUser("3001", "4101", root.id) })
    }

    @Test
    fun pageViewsOfTheThreeRanges() {
        val views = api { fetchPageViews("3001") } as BloggerResult.Success

        assertEquals("3001", views.value.blogId)
        val counts = views.value.counts.associate { it.timeRange to it.count.toInt() }
        assertEquals(setOf("SEVEN_DAYS", "THIRTY_DAYS", "ALL_TIME"), counts.keys)
        assertTrue(counts.getValue("ALL_TIME") >= counts.getValue("THIRTY_DAYS"))
        assertTrue(counts.getValue("THIRTY_DAYS") >= counts.getValue("SEVEN_DAYS"))
    }

    @Test
    fun photoUploadInTwoChunks() {
        // Noise does not compress, so the file is over one 512 KiB chunk.
        val image = BufferedImage(600, 500, BufferedImage.TYPE_INT_RGB)
        // A fixed seed makes the noise, and so the PNG size, the same on every run.
        val random = Random(7)
        for (x in 0 until 600) for (y in 0 until 500) image.setRGB(x, y, random.nextInt())
        // The file's name is checked again at the end of the returned URL.
        val file = File(context.filesDir, "IMG_ORG_1700000000000.png")
        ImageIO.write(image, "png", file)
        // Guards the premise: a file of 512 KiB or less would fit one chunk and not test the
        // two-chunk path.
        assertTrue(file.length() > 1024 * 512)

        // The photo goes in as a file URI for album 5001, the album blogsOfTheAccount shows for
        // blog 3001.
        val result = api { uploadPhoto(PhotoInfo("file://" + file.absolutePath, "5001")) }

        assertEquals(600, result.width)
        assertEquals(500, result.height)
        assertTrue(result.url, result.url.endsWith("/s1600/IMG_ORG_1700000000000.png"))
        // Downloading from the returned URL and comparing bytes shows both chunks arrived and were
        // joined in order.
        assertArrayEquals(file.readBytes(), URL(result.url).readBytes())
        assertEquals("", UserPreferences.getInstance(context).getImgLink(file.name))
    }

    @Test
    fun refusedTokenIsRefreshedAndTheCallRepeated() {
        // The token is read and revoked inside the api block, after the facade exists; the call
        // that follows must still succeed, and the manager must then hold a token other than the
        // revoked one.
        val manager = AccountTokenManager.getInstance()
        val views = api {
            val revoked = manager.token
            ServiceStandIn.revokeToken(revoked)
            val result = fetchPageViews("3001")
            assertNotEquals(revoked, manager.token)
            result
        }
        assertTrue(views is BloggerResult.Success)
    }
}
