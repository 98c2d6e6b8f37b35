/*
 * Wraps a Retrofit interface for the Blogger v3 API behind one OkHttp client whose interceptor
 * stamps each request with the token held in this object, so setAccessToken should be called
 * before the first request. Every call checks for a 2xx response and then returns the parsed body
 * or throws an ApiException built from the response. Some methods suspend via awaitResponse, while
 * the others block their calling thread via execute.
 */
package com.pelmebex.blogit.client.blogger3

import com.pelmebex.blogit.Limits
import com.pelmebex.blogit.client.blogger3.json.BlogUserInfo
import com.pelmebex.blogit.client.blogger3.json.CommentsList
import com.pelmebex.blogit.client.blogger3.json.Item
import com.pelmebex.blogit.client.blogger3.json.PageViews
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiException

class BloggerClient {

    private val api: BloggerInterface
    /**
     * Read by addAuthorization at the moment each request is sent, so a later setAccessToken
     * applies to subsequent requests without rebuilding the client.
     */
    private var accessToken = ""

    init {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(::addAuthorization)
        val client = clientBuilder.build()

        val retrofit = Retrofit.Builder()
            // The system property blogit.service.url (a base URL ending in "/") points the client
            // at a stand-in service.
            .baseUrl(System.getProperty("blogit.service.url")?.plus("blogger/v3/")
                ?: "https://www.googleapis.com/blogger/v3/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        api = retrofit.create(BloggerInterface::class.java)
    }

    // Attaches the current OAuth2 token to every request
    private fun addAuthorization(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.header("Authorization", "Bearer $accessToken")
        return chain.proceed(requestBuilder.build())
    }

    fun setAccessToken(iOauth2Token: String) {
        accessToken = iOauth2Token
    }

    suspend fun getComments(blogId: String, etag: String?, pageToken: String?): CommentsList {
        // An empty pageToken is sent as null, the same as having no page token; the etag is
        // forwarded as given.
        val response = api.getComments(
            blogId,
            Limits.MAX_COMMENTS_PER_BLOG,
            pageToken.takeUnless { it == "" },
            etag
        ).awaitResponse()
        if (response.isSuccessful) {
            // The !! throws if a 2xx response carries no body.
            return response.body()!!
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    fun getAdminComment(blogId: String, postId: String, commentId: String): Item {
        // execute is synchronous, so this call blocks the caller until the response arrives.
        val response = api.getComment(blogId, postId, commentId, "ADMIN").execute()
        if (response.isSuccessful) {
            return response.body()!!
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    /**
     * Returns true on success and throws otherwise, so it never returns false.
     */
    fun deleteComment(blogId: String, postId: String, commentId: String): Boolean {
        val response = api.delComment(blogId, postId, commentId).execute()
        if (response.isSuccessful) {
            return true
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    suspend fun getPageViews(blogId: String): PageViews {
        // Requests the page views for three ranges in one call.
        val response = api.getPageViews(blogId, "7DAYS", "30DAYS", "all").awaitResponse()
        if (response.isSuccessful) {
            return response.body()!!
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    fun getBlogUserInfo(blogId: String): BlogUserInfo {
        val response = api.getBlogUserInfo(blogId).execute()
        if (response.isSuccessful) {
            return response.body()!!
        } else {
            throw ApiException.fromResponse(response)
        }
    }
}
