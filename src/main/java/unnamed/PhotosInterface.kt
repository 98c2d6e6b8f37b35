/*
 * Declares the Retrofit calls of the upload. The two session calls take the whole session URL
 * through @Url, so they have no fixed path; an absolute URL there replaces the base URL.
 */
package unnamed

import com.pelmebex.blogit.client.photos.json.UploadRequest
import com.pelmebex.blogit.client.photos.json.UploadRequestResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Resumable photo upload: a session is created, then its URL takes the status queries and the
 * chunks.
 */
interface PhotosInterface {
    /**
     * The path is relative to the Retrofit base URL. A Call is returned, so the caller picks
     * execute or enqueue.
     */
    @POST("upload/photos")
    fun createSession(@Body request: UploadRequest): Call<UploadRequestResponse>

    /**
     * A suspend call that returns Response does not throw on error statuses, so the caller must
     * check the status.
     */
    @POST
    @Headers("X-Goog-Upload-Command: query")
    suspend fun getUploadStatus(@Url sessionUrl: String): Response<UploadRequestResponse>

    /**
     * Every header is a String, so the caller formats the length and offset of each chunk.
     */
    @POST
    fun uploadMediaItem(
        @Url sessionUrl: String,
        @Header("X-Goog-Upload-Chunk-Length") size: String,
        @Header("X-Goog-Upload-Offset") offset: String,
        @Header("X-Goog-Upload-Command") command: String,
        @Body data: RequestBody,
        @Header("X-Goog-Upload-Protocol") protocol: String
    ): Call<UploadRequestResponse>
}
