/*
 * Retrofit declaration of the blog service's calls. Each suspend method maps to one HTTP request
 * and returns the raw Response, so callers check the status code themselves, for example by
 * building an ApiException from a failed reply. Paths insert blog, post and comment ids into the
 * relative feed URL. Post updates and deletes instead take the entry's absolute edit link.
 * Version, field selection and content type are supplied by the caller on each request.
 */
package unnamed

import com.pelmebex.blogit.client.blogger2.model.BlogFeed
import com.pelmebex.blogit.client.blogger2.model.Entry
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * GData v2 Atom feeds of blogs, posts and comments, relative to the feeds base URL. Edit links
 * taken from entries are absolute and go through @Url.
 */
interface AtomBloggerInterface {
    @DELETE("{blogId}/{postId}/comments/default/{commentId}")
    suspend fun deleteComment(
        @Path("blogId") blogId: String,
        @Path("postId") postId: String,
        @Path("commentId") commentId: String
    ): Response<Void>

    @DELETE
    suspend fun deletePost(@Url editLink: String): Response<Void>

    /**
     * Lists a user's blogs, at most maxResults entries.
     */
    @GET("{userId}/blogs")
    suspend fun getBlogs(
        @Path("userId") userId: String,
        @Query("max-results") maxResults: Int
    ): Response<BlogFeed>

    @GET("{blogId}/{postId}/comments/default/{commentId}")
    suspend fun getComment(
        @Path("blogId") blogId: String,
        @Path("postId") postId: String,
        @Path("commentId") commentId: String,
        @Query("v") version: Int
    ): Response<Entry>

    /** All comments of a blog. */
    @GET("{blogId}/comments/default")
    suspend fun getBlogComments(
        @Path("blogId") blogId: String,
        @Query("max-results") maxResults: Int,
        @Query("v") version: Int
    ): Response<BlogFeed>

    /** The comments of one post. */
    @GET("{blogId}/{postId}/comments/default")
    suspend fun getPostComments(
        @Path("blogId") blogId: String,
        @Path("postId") postId: String,
        @Query("max-results") maxResults: Int,
        @Query("v") version: Int
    ): Response<BlogFeed>

    /**
     * Retrofit leaves out a null query parameter, so passing null for fields sends no field
     * filter.
     */
    @GET("{blogId}/posts/default/{postId}")
    suspend fun getPost(
        @Path("blogId") blogId: String,
        @Path("postId") postId: String,
        @Query("fields") fields: String?
    ): Response<Entry>

    /** A stored feed etag in If-None-Match lets the server answer 304 with no body. */
    @GET("{blogId}/posts/default")
    suspend fun getPosts(
        @Path("blogId") blogId: String,
        @Query("max-results") maxResults: Int,
        @Query("start-index") startIndex: Int,
        @Header("If-None-Match") ifNoneMatch: String?
    ): Response<BlogFeed>

    @POST("{blogId}/{postId}/comments/default")
    suspend fun sendComment(
        @Path("blogId") blogId: String,
        @Path("postId") postId: String,
        @Body entry: Entry
    ): Response<Entry>

    /**
     * Content type is passed on each call rather than fixed, so the caller decides how the entry
     * body is labelled.
     */
    @POST("{blogId}/posts/default")
    suspend fun sendPost(
        @Path("blogId") blogId: String,
        @Body entry: Entry,
        @Header("Content-Type") contentType: String
    ): Response<Entry>

    @PUT
    suspend fun updatePost(
        @Url editLink: String,
        @Body entry: Entry,
        @Header("Content-Type") contentType: String
    ): Response<Entry>
}
