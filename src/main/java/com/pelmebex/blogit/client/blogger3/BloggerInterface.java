/*
 * Declares the REST calls the client makes for blogs, pages, page-view counts and comment
 * moderation, as Retrofit annotations that Retrofit turns into `Call` objects at runtime. Each
 * method fills its `{...}` path segments from the matching `@Path` names, adds query and header
 * values, and resolves the relative path against the base URL of the Retrofit instance that
 * creates it. Each per-comment action returns the changed comment decoded as `Item`. Nothing runs
 * until the caller executes or enqueues the returned `Call`.
 */
package com.pelmebex.blogit.client.blogger3;

import androidx.annotation.Keep;

import com.pelmebex.blogit.client.blogger3.json.BlogUserInfo;
import com.pelmebex.blogit.client.blogger3.json.CommentsList;
import com.pelmebex.blogit.client.blogger3.json.Item;
import com.pelmebex.blogit.client.blogger3.json.Page;
import com.pelmebex.blogit.client.blogger3.json.PageViews;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Keep
public interface BloggerInterface {
    /**
     * A POST with no request body. The three path values are matched by name, not by position, so
     * `blogId` fills `{id}`, `postId` fills `{postId}` and `commentId` fills `{commentId}`.
     */
    @POST("blogs/{id}/posts/{postId}/comments/{commentId}/approve")
    Call<Item> approveComment(@Path(value = "id") String blogId, @Path(value = "postId") String postId, @Path(value = "commentId") String commentId);

    /**
     * A DELETE on the same comment path that the approve, spam and removecontent calls extend.
     */
    @DELETE("blogs/{id}/posts/{postId}/comments/{commentId}")
    Call<Item> delComment(@Path(value = "id") String blogId, @Path(value = "postId") String postId, @Path(value = "commentId") String commentId);

    /**
     * The `users/self` prefix with a single `blogId` fetches the calling user's info for that one
     * blog, decoded into `BlogUserInfo`.
     */
    @GET("users/self/blogs/{blogId}")
    Call<BlogUserInfo> getBlogUserInfo(@Path(value = "blogId") String blogId);

    @GET("blogs/{id}/posts/{postId}/comments/{commentId}")
    Call<Item> getComment(@Path(value = "id") String blogId, @Path(value = "postId") String postId, @Path(value = "commentId") String commentId, @Query(value = "view") String view);

    /**
     * Awaited by the client. A stored etag sent in if-None-Match lets the server reply 304 with no
     * body.
     */
    @GET("blogs/{id}/comments")
    Call<CommentsList> getComments(@Path(value = "id") String blogId, @Query(value = "maxResults") int maxResults, @Query(value = "pageToken") String pageToken, @Header(value = "if-None-Match") String etag);

    /**
     * Unlike the other methods, the blog path value here is a parameter named `id`; the URL
     * template is matched by the annotation value, not the Java name.
     */
    @GET("blogs/{id}/pages/{pageId}")
    Call<Page> getPage(@Path(value = "id") String id, @Path(value = "pageId") String pageId);

    /**
     * All three parameters share the name `range`, so Retrofit repeats the key, as in
     * `?range=a&range=b&range=c`. Any null argument is dropped, and the server then receives fewer
     * ranges.
     */
    @GET("blogs/{id}/pageviews")
    Call<PageViews> getPageViews(@Path(value = "id") String blogId, @Query(value = "range") String firstRange, @Query(value = "range") String secondRange, @Query(value = "range") String thirdRange);

    /**
     * Posts to the `spam` sub-path of one comment and returns the comment as it stands after the
     * change.
     */
    @POST("blogs/{id}/posts/{postId}/comments/{commentId}/spam")
    Call<Item> markCommentAsSpam(@Path(value = "id") String blogId, @Path(value = "postId") String postId, @Path(value = "commentId") String commentId);

    /**
     * Posts to the `removecontent` sub-path of one comment; the reply is decoded into `Item` like
     * the other moderation calls.
     */
    @POST("blogs/{id}/posts/{postId}/comments/{commentId}/removecontent")
    Call<Item> removeCommentContent(@Path(value = "id") String blogId, @Path(value = "postId") String postId, @Path(value = "commentId") String commentId);
}
