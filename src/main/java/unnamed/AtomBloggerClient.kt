/*
 * Wraps a Retrofit service that exchanges Atom XML with a blog feed API. Each call returns the
 * parsed body on success or throws ApiException built from the failed response. Every request
 * passes through an OkHttp interceptor that adds the Atom content type, a bearer token and
 * GData-Version 2. The token is read from accessToken when each request is sent, so setAccessToken
 * can run after construction or swap tokens later. Post calls return the feed's own Entry and
 * BlogFeed models, while comment calls map each comment Entry to an Item through convertComment.
 */
package unnamed

import com.pelmebex.blogit.client.blogger2.model.BlogFeed
import com.pelmebex.blogit.client.blogger2.model.Entry
import com.pelmebex.blogit.client.blogger2.model.Link
import com.pelmebex.blogit.client.blogger3.json.Author
import com.pelmebex.blogit.client.blogger3.json.Blog
import com.pelmebex.blogit.client.blogger3.json.CommentsList
import com.pelmebex.blogit.client.blogger3.json.Image
import com.pelmebex.blogit.client.blogger3.json.InReplyTo
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.client.blogger3.json.Post
import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

class AtomBloggerClient {
    private val service: AtomBloggerInterface

    companion object {
        /**
         * Reads client.accessToken on every request rather than capturing it once, so a token set
         * later still applies. header replaces any Content-Type already on the request, while
         * addHeader appends the other two.
         */
        fun addAuthHeaders(client: AtomBloggerClient, chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            val builder = request.newBuilder()
            builder.header("Content-Type", "application/atom+xml")
            builder.addHeader("Authorization", "Bearer ${client.accessToken}")
            builder.addHeader("GData-Version", "2")
            return chain.proceed(builder.build())
        }
    }

    /**
     * Read by addAuthHeaders on each request and changed only through setAccessToken.
     */
    private var accessToken = ""

    init {
        val httpClientBuilder = OkHttpClient.Builder()
        // The lambda captures this instance, so each client's interceptor sends that client's own
        // token.
        httpClientBuilder.addInterceptor { chain -> AtomBloggerClient.addAuthHeaders(this, chain) }

        val httpClient = httpClientBuilder.build()

        // With exceptionOnUnreadXml(false), XML elements the models do not map are skipped instead
        // of failing the parse. StringTypeConverter is registered for String fields.
        val xml = TikXml.Builder()
            .exceptionOnUnreadXml(false)

            .addTypeConverter(
                String::class.java,
                StringTypeConverter()
            )
            .build()

        // Retrofit needs a base URL ending in "/". A property value ending in "/" gets "feeds/"
        // appended. Without the property, the public feeds URL is used.
        val retrofit: Retrofit = Retrofit.Builder()
            // The system property blogit.service.url (a base URL ending in "/") points the client
            // at a stand-in service.
            .baseUrl(System.getProperty("blogit.service.url")?.plus("feeds/")
                ?: "https://www.blogger.com/feeds/")
            .addConverterFactory(
                TikXmlConverterFactory.create(
                    xml
                )
            )
            .client(httpClient)
            .build()

        service = retrofit.create(AtomBloggerInterface::class.java)
    }

    /**
     * Success returns nothing, and any unsuccessful response becomes an ApiException.
     */
    suspend fun deleteComment(blogId: String, postId: String, commentId: String) {
        val response = service.deleteComment(blogId, postId, commentId)
        if (response.isSuccessful()) {
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    /**
     * Deletes through the entry's "edit" link, so the Entry must still carry the links the server
     * returned for it.
     */
    suspend fun deletePost(post: Entry) {
        val editLink = Link.find(post.links, "edit")
        val response = service.deletePost(editLink)
        if (response.isSuccessful()) {
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    suspend fun getBlogs(userId: String): BlogFeed {
        // Requests at most 100 blogs in one call.
        val response = service.getBlogs(userId, 100)
        if (response.isSuccessful()) {
            // On a successful response with no body, !! throws NullPointerException rather than
            // ApiException.
            return response.body()!!
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    /**
     * Builds an Item from a comment Entry, taking ids from the entry's fields and link URLs. A URL
     * without the expected pieces makes get(1) throw IndexOutOfBoundsException. Status is always
     * set to "LIVE", whatever the entry holds.
     */
    private fun convertComment(entry: Entry): Item {
        val item = Item()
        item.id = (entry.commentId)
        "convertComment: commentId: ${item.id}"

        val blog = Blog()
        blog.id = (entry.blogId)
        item.blog = (blog)
        "convertComment: blogId: ${item.blog.id}"

        val post = Post()
        // The post id is the text after the first "post-" in the reply target's id, up to any
        // second "post-". For example, "x.post-42" gives "42".
        if (entry.replyTo != null) {
            val id = entry.replyTo!!.id
            val os = id.split("post-")
            post.id = (os.get(1))
        } else {
            // With no reply target, the post id is the second path segment after "/feeds/". For
            // example, ".../feeds/B/P/comments/default/C" gives "P".
            val editLink = Link.find(entry.links, "edit")
            val tmp = editLink.substringAfter("/feeds/")
            val os = tmp.split("/")
            post.id = (os.get(1))
        }
        item.post = (post)
        "convertComment: postId: ${item.post.id}"

        // The reply target is the "related" link's text after "default/" and before any "?". For
        // example, ".../comments/default/C?x=1" gives "C". inReplyTo stays unset when that link is
        // missing or empty.
        entry.links?.let {
            var s = Link.find(entry.links, "related")
            if (s != null && s != "") {
                val to = InReplyTo()
                s = s.split("default/").get(1)
                s = s.split("?").get(0)
                to.id = s
                item.inReplyTo = (to)
                "convertComment: replying to Comment Id: ${item.inReplyTo.id}"
            }
        }

        val author = Author()
        // The author id is the entry author's email, not a numeric id.
        author.id = (entry.author.email)
        author.displayName = (entry.author.name)
        author.url = (entry.author.profile)
        val image = Image()
        image.url = (entry.author.profilePhoto.profilePhoto)
        author.image = (image)

        item.author = (author)

        item.published = (entry.published)
        item.updated = (entry.updated)
        item.content = (entry.getContent())

        item.status = ("LIVE")

        return item
    }

    suspend fun getComment(blogId: String, postId: String, commentId: String): Item {
        val response = service.getComment(blogId, postId, commentId, 2)
        if (response.isSuccessful()) {
            val entry = response.body()!!
            val comment = convertComment(entry)
            return comment
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    suspend fun getComments(blogId: String, postId: String?, maxResults: Int): CommentsList {
        // An empty postId is treated like null, so "" fetches comments for the whole blog instead
        // of one post.
        val tmpPostId = if (postId != null && postId.length == 0) null else postId
        val response = if (tmpPostId == null) {
            service.getBlogComments(blogId, maxResults, 2)
        } else {
            service.getPostComments(blogId, tmpPostId, maxResults, 2)
        }
        if (response.isSuccessful()) {
            val feed = response.body()!!
            val list = CommentsList()
            list.etag = feed.etag
            // Here feed.blogs holds the comment entries. When it is null or empty, items is left
            // unset and only the etag is filled.
            if (feed.blogs != null && feed.blogs.size > 0) {
                val tmp = ArrayList<Item>()
                for (e in feed.blogs) {
                    val c = convertComment(e)
                    tmp.add(c)
                }
                list.items = tmp
            }
            return list
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    suspend fun getPost(blogId: String, postId: String, fields: String?): Entry {
        val response = service.getPost(blogId, postId, fields)
        if (response.isSuccessful()) {
            return response.body()!!
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    suspend fun getPosts(blogId: String, maxResults: Int, startIndex: Int, ifNoneMatch: String?): BlogFeed {
        // ifNoneMatch may be null and is passed through unchanged.
        val response = service.getPosts(blogId, maxResults, startIndex, ifNoneMatch)
        if (response.isSuccessful()) {
            val feed = response.body()!!
            // A successful feed with no post link is reported as AuthTokenException with code 401,
            // separate from ApiException.
            if (feed.postLink.isEmpty()) {
                throw AuthTokenException(401,"Needs a new access token!")
            }
            return feed
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    suspend fun sendComment(blogId: String, postId: String, title: String): Item {
        val entry = Entry()
        entry.title = (title)
        // The same text becomes both the comment's title and its content.
        entry.content = (title)
        val response = service.sendComment(blogId, postId, entry)
        if (response.isSuccessful()) {
            val theEntry = response.body()!!
            val comment = convertComment(theEntry)
            return comment
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    suspend fun sendPost(blogId: String, entry: Entry): Entry {
        val response = service.sendPost(blogId, entry, "application/atom+xml")
        if (response.isSuccessful()) {
            return response.body()!!
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    suspend fun sendReplyComment(blogId: String, postId: String, commentId: String, title: String): Item {
        val entry = Entry()
        entry.title = (title)
        entry.content = (title)
        entry.links = (ArrayList())
        val link = Link()
        link.rel = ("related")
        // Builds the "related" link in the ".../default/<commentId>" form that convertComment
        // parses. If the server echoes this link, the returned Item's inReplyTo is commentId. This
        // host is fixed and ignores the blogit.service.url property.
        link.href =
            ("https://www.blogger.com/feeds/") + blogId + "/" + postId + "/comments/default/" + commentId
        link.type = ("application/atom+xml")
        entry.links.add(link)
        val response = service.sendComment(blogId, postId, entry)
        if (response.isSuccessful()) {
            val theEntry = response.body()!!
            val comment = convertComment(theEntry)
            return comment
        } else {
            throw (ApiException.fromResponse(response))
        }
    }

    /**
     * Takes effect on the next request, because the interceptor reads the field at send time.
     */
    fun setAccessToken(iOauth2Token: String) {
        accessToken = iOauth2Token
    }

    suspend fun updatePost(post: Entry): Entry {
        // Like deletePost, this needs the entry's "edit" link, and the request goes to that URL
        // instead of a path built from ids.
        val editLink = Link.find(post.links, "edit")
        val response = service.updatePost(editLink, post, "application/atom+xml")
        if (response.isSuccessful()) {
            return response.body()!!
        } else {
            throw ApiException.fromResponse(response)
        }
    }
}
