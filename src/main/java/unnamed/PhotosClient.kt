/*
 * Uploads one photo from a content URI to a resumable upload service in chunks, and resumes an
 * interrupted upload from the session id saved in preferences under the photo's local filename.
 * postPhoto drives the whole flow. It asks getUploadStatus about any saved session and then either
 * returns at once, resumes at the server's byte count, or drops the session and calls
 * requestUploadUrl. It then sends chunks through uploadChunk and checks the status after each one.
 * createPhotoResult builds the final sized image link and clears the saved session. Every request
 * goes through addAuthHeader, which reads authToken when the request is sent, so setAuthToken
 * should be called before postPhoto.
 */
package unnamed

import com.pelmebex.blogit.Blogger
import com.pelmebex.blogit.R
import com.pelmebex.blogit.UserPreferences
import com.pelmebex.blogit.client.photos.json.CompletionInfo
import com.pelmebex.blogit.client.photos.json.CreateSessionRequest
import com.pelmebex.blogit.client.photos.json.External
import com.pelmebex.blogit.client.photos.json.Field
import com.pelmebex.blogit.client.photos.json.Inlined
import com.pelmebex.blogit.client.photos.json.Put
import com.pelmebex.blogit.client.photos.json.UploadRequest
import com.pelmebex.blogit.client.photos.json.UploadRequestResponse
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.DataInputStream
import java.util.Locale

/**
 * Uploads photos in resumable chunks. The session id for each file is kept in UserPreferences,
 * keyed by localFilename.
 */
class PhotosClient {
    /**
     * Read by addAuthHeader on every request, so a new value set through setAuthToken applies to
     * all later calls, including chunks of an upload already under way.
     */
    private var authToken = ""
    private val service: PhotosInterface
    private val userPreferences: UserPreferences

    init {
        // The interceptor sits on the shared client, so session creation, status queries and chunk
        // uploads all carry the same bearer header.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain -> addAuthHeader(chain) }
            .build()

        val retrofit = Retrofit.Builder()
            // The system property blogit.service.url (a base URL ending in "/") points the client
            // at a stand-in service.
            .baseUrl(System.getProperty("blogit.service.url") ?: "https://www.blogger.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        service = retrofit.create(PhotosInterface::class.java)
        // Holds the saved session id for each file; postPhoto writes it before the first chunk and
        // createPhotoResult removes it after a successful upload.
        userPreferences = UserPreferences.getInstance(Blogger.context)
    }

    /**
     * Returns the PhotoResult from createPhotoResult, which is the only value this method returns.
     * A failed request or an unexpected session state ends in UploadException or ApiException, and
     * the input stream is closed either way.
     */
    fun postPhoto(newPhoto: PhotoInfo): Any {

        val photoSource = newPhoto.uri
        val photoFile =
                Blogger.context.contentResolver.openInputStream(photoSource)

        // The stream is closed on every way out of the upload
        photoFile.use { inputStream ->
            LogUtils.e(TAG, "postPhoto: contentType: " + newPhoto.contentType)
            LogUtils.e(TAG, "postPhoto: albumId: " + newPhoto.albumId)
            LogUtils.e(TAG, "postPhoto: size: " + newPhoto.fileSize)

            // Setup offset and chunk variables
            var offset: Int
            var delta: Int
            var finalize: Boolean


            // Get preferences and check what we have stored on the settings
            val uniqueImgId = newPhoto.localFilename
            // File size and offsets are handled as Int throughout the chunk loop.
            val fileSize = newPhoto.fileSize.toInt()

            // Check if uploadId already exists
            var uploadId: String =
                userPreferences.getImgLink(uniqueImgId)
            val uploadIdEmpty = uploadId.isEmpty()
            // Starts at zero so that a new session sends the file from its first byte.
            offset = 0
            if (!uploadIdEmpty) {
                LogUtils.e(TAG, "uploadUrl not empty, getting offset...")
                try {
                    // A saved session decides the next step. FINALIZED with a SUCCESS completion
                    // returns the result without sending any bytes. FINALIZED without it, or any
                    // state other than OPEN, drops the id. OPEN resumes at the server's
                    // bytesTransferred.
                    val result = getUploadStatus(uploadId)
                    val status = result.sessionStatus.state

                    // State may be open, and the offset indicates the next byte in the stream
                    when (status.uppercase(Locale.ROOT)) {
                        "FINALIZED" -> if (isUploadComplete(result)) {
                            return createPhotoResult(
                                uniqueImgId,
                                result
                            )
                        } else {
                            uploadId = ""
                        }
                        "OPEN" -> offset = readUploadOffset(result)
                        else -> uploadId = ""
                    }
                } catch (e: Exception) {
                    // Only a not-found error leads to a fresh session; every other error leaves
                    // postPhoto unchanged.
                    if (ErrorCodes.classify(e) == ErrorCodes.NOT_FOUND) {
                        // Clear uploadUrl and get a new one.
                        LogUtils.e(TAG, "uploadUrl status returned not found... force a new one.")
                        uploadId = ""
                    } else {
                        throw e
                    }
                }
            }

            // Did not get the offset? clear uploadUrl
            if (offset < 0) {
                uploadId = ""
            }

            // Get a new uploadUrl
            if (uploadId.isEmpty()) {
                // The stale id is removed before a new session is requested, so a failed request
                // leaves no outdated id saved.
                userPreferences.removeImgLink(uniqueImgId)
                uploadId = requestUploadUrl(newPhoto)
            }

            // Skip the bytes we already sent to the server
            if (offset > 0) {
                // Moves the stream past the bytes the server already holds, so the first chunk
                // read below starts at the same position as offset.
                DataInputStream(inputStream!!).skipBytes(offset)
            }

            if (uploadId.isNotEmpty()) {
                // Store uploadUrl in the settings so that we can
                // continue uploading if this process is stopped.
                userPreferences.setImgLink(uniqueImgId, uploadId)

                LogUtils.e(TAG, "image upload url = $uploadId")

                // Upload until we transferred all the bytes
                while (offset in 0 until fileSize) {
                    LogUtils.e(TAG, "offset: $offset")

                    // setup and read a chunk
                    delta = fileSize - offset
                    delta = if (delta >= UPLOAD_CHUNK_SIZE) UPLOAD_CHUNK_SIZE else delta
                    // True only for the chunk whose end reaches fileSize; that chunk is sent with
                    // the finalize command.
                    finalize = offset + delta == fileSize
                    val bytes = ByteArray(delta)
                    // readFully either fills all delta bytes or throws, so a chunk is never sent
                    // short.
                    DataInputStream(inputStream!!).readFully(bytes, 0, delta)
                    val body = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), bytes)

                    // Uploading the chunk

                    uploadChunk(uploadId, delta.toLong(), offset.toLong(), body, finalize)

                    // Get the status to provide the next offset in the stream
                    LogUtils.e(TAG, "check media upload state")
                    // The status after each chunk serves both as the completion check and as the
                    // source of the next offset.
                    val result = getUploadStatus(uploadId)

                    if (finalize) {
                        LogUtils.e(TAG, "final chunk uploaded")
                        if (isUploadComplete(result)) {
                            return createPhotoResult(newPhoto.localFilename, result)
                        } else {
                            throw UploadException("No completion info on last chunk")
                        }
                    } else {
                        // The server's count must equal the local position; otherwise offset
                        // becomes -1, the loop ends, and the method falls through to the
                        // out-of-range exception.
                        val expectedOffset = offset + delta
                        offset = readUploadOffset(result)
                        // An unexpected offset ends the loop
                        if (expectedOffset != offset) {
                            offset = -1
                        }
                    }
                }
            } else {
                throw UploadException("upload url is empty")
            }
            // Reached when the loop ends without a final chunk: after an offset mismatch, or when
            // the starting offset is already outside 0 until fileSize, as with a zero-size file.
            throw UploadException("offset out of range")
        }
    }

    @Throws(UploadException::class)
    private fun requestUploadUrl(s: PhotoInfo): String {

        LogUtils.e(TAG, "getNewUploadUrl: contentType: " + s.contentType)
        LogUtils.e(TAG, "getNewUploadUrl: albumId: " + s.albumId)
        LogUtils.e(TAG, "getNewUploadUrl: size: " + s.fileSize)

        val request = UploadRequest()
        request.protocolVersion = "0.8"


        request.createSessionRequest = CreateSessionRequest()
        val fields: MutableList<Field> = ArrayList()

        // Adding image information
        val external = External()
        external.name = "file"
        external.filename = s.localFilename
        external.size = s.fileSize
        external.put = Put()
        val photoField = Field()
        photoField.external = external
        fields.add(photoField)

        // Add album information
        if (s.albumId != null && s.albumId != "default") {
            val albumIdFiled = Field()
            val albumId = Inlined()
            albumId.name = "album_id"
            albumId.content = s.albumId
            albumId.contentType = "text/plain"
            albumIdFiled.inlined = albumId
            fields.add(albumIdFiled)
        }

        val clientField = Field()
        val client = Inlined()
        client.name = "client"
        client.content = "blogger"
        client.contentType = "text/plain"
        clientField.inlined = client
        fields.add(clientField)

        request.createSessionRequest.fields = fields

        // Get upload URL from the server

        val response = service.createSession(request).execute()

        // An HTTP success can still carry an errorMessage, which becomes an UploadException with
        // the reason and description; a non-success status becomes an ApiException.
        if (response.isSuccessful) {
            if (response.body()?.errorMessage != null) {
                LogUtils.e(TAG, "error: " + response.body()!!.errorMessage.reason)
                LogUtils.e(
                    TAG, "error: " + response.body()!!.errorMessage.additionalInfo
                        ?.uploaderServiceGoogleRupioAdditionalInfo?.requestRejectedInfo?.reasonDescription
                )
                val details = StringUtil
                    .newBuilder("Reason: ")
                    .append(response.body()!!.errorMessage.reason)
                    .append(" Description: ")
                    .append(
                        response.body()?.errorMessage?.additionalInfo?.uploaderServiceGoogleRupioAdditionalInfo?.requestRejectedInfo?.reasonDescription
                    )
                    .toString()
                throw UploadException(details)
            } else {
                val result = response.body() ?: throw UploadException(
                    "service.getUploadId - Response body is null"
                )
                if (result.sessionStatus == null) {
                    throw UploadException(
                        "service.getUploadId - getSessionStatus is null"
                    )
                }
                return result
                    .sessionStatus
                    .externalFieldTransfers[0]
                    .putInfo
                    .url
            }
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    /**
     * Any exception while reading the first transfer's bytesTransferred, such as a missing field
     * or an empty list, yields -1, which callers treat as "no usable offset".
     */
    private fun readUploadOffset(response: UploadRequestResponse): Int {
        return try {
            response
                .sessionStatus
                .externalFieldTransfers[0]
                .bytesTransferred
                .toInt()
        } catch (ignore: Exception) {
            LogUtils.e(TAG, "No offset found")
            -1
        }
    }

    /**
     * True only when the completion status equals SUCCESS, ignoring case; a missing completion
     * path or any other status gives false.
     */
    private fun isUploadComplete(response: UploadRequestResponse): Boolean {
        val completionInfo: CompletionInfo = try {
            response
                .sessionStatus
                .additionalInfo
                .uploaderServiceGoogleRupioAdditionalInfo
                .completionInfo
        } catch (e: Exception) {
            LogUtils.e(TAG, "No completion info")
            return false
        }
        if (completionInfo.status
                .equals("SUCCESS", ignoreCase = true)
        ) {
            return true
        } else {
            LogUtils.e(TAG, "completionInfo status = " + completionInfo.status)
        }
        return false
    }

    /**
     * Inserts a size segment in front of the filename in the returned URL. For example,
     * "/abc/cat.jpg" becomes "/abc/s1600/cat.jpg". If the chosen display size maps to -1, the
     * segment is the larger of width and height, so an 800x600 image gives "/abc/s800/cat.jpg".
     */
    private fun createPhotoResult(
            s: String, response: UploadRequestResponse
    ): PhotoResult {

        val completionInfo: CompletionInfo = response
            .sessionStatus
            .additionalInfo
            .uploaderServiceGoogleRupioAdditionalInfo
            .completionInfo
        val url = completionInfo.customerSpecificInfo.url
        val description = completionInfo.customerSpecificInfo.description
        val height = completionInfo.customerSpecificInfo.height
        val width = completionInfo.customerSpecificInfo.width
        // The stored preference is used as an index into the ImageDisplaySizesPixels array.
        val size = userPreferences.defaultImgDisplaySize
        val blogPostSize = if (Blogger.context
                        .resources
                        .getIntArray(R.array.ImageDisplaySizesPixels)
                        .get(size) == -1
        ) Math.max(width, height) else 1600
        // replace changes every occurrence of "/" plus the filename, not just the last one.
        val resultUrl = url.replace("/$s", "/s$blogPostSize/$s")

        LogUtils.e(TAG, "getImageLink: imgDesc: $description")
        LogUtils.e(TAG, "getImageLink: imgUrl: $resultUrl")
        LogUtils.e(TAG, "getImageLink: imgWidth: $width")
        LogUtils.e(TAG, "getImageLink: imgHeight: $height")

        // Clearing the saved id means the next upload with the same local filename starts a new
        // session.
        userPreferences.removeImgLink(s)
        return PhotoResult(description, resultUrl, width, height)
    }

    private fun getUploadStatus(uploadId: String): UploadRequestResponse {
        // runBlocking blocks the calling thread until the suspending call returns, so this method
        // behaves synchronously like the other requests.
        val response: retrofit2.Response<UploadRequestResponse> = runBlocking { service.getUploadStatus(uploadId) }

        if (response.isSuccessful) {
            val responseBody = response.body()
            responseBody!!

            // Error handling matches requestUploadUrl: an errorMessage in a successful response
            // becomes an UploadException, and a non-success status becomes an ApiException.
            if (responseBody.errorMessage != null) {
                LogUtils.e(TAG, "error: " + responseBody.errorMessage.reason)
                LogUtils.e(
                    TAG, "error: " + responseBody.errorMessage.additionalInfo
                        ?.uploaderServiceGoogleRupioAdditionalInfo?.requestRejectedInfo
                        ?.reasonDescription
                )
                val details = StringUtil
                    .newBuilder("Reason: ")
                    .append(responseBody.errorMessage.reason)
                    .append(" Description: ")
                    .append(
                        responseBody.errorMessage?.additionalInfo
                            ?.uploaderServiceGoogleRupioAdditionalInfo?.requestRejectedInfo?.reasonDescription
                    )
                    .toString()
                throw UploadException(details)
            } else {
                LogUtils.e(TAG, "state: " + responseBody.sessionStatus.state)
                LogUtils.e(
                    TAG, "status: " + responseBody.sessionStatus.externalFieldTransfers[0].status
                )
                LogUtils.e(
                    TAG,
                    "transferred: " + responseBody.sessionStatus.externalFieldTransfers[0].bytesTransferred
                )
                LogUtils.e(
                    TAG, "additional info status: " + responseBody.sessionStatus.additionalInfo?.uploaderServiceGoogleRupioAdditionalInfo?.completionInfo?.status
                )
            }

            return responseBody
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    private fun addAuthHeader(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        requestBuilder.header("Authorization", "Bearer $authToken")
        val request = requestBuilder.build()
        return chain.proceed(request)
    }

    private fun uploadChunk(
            uploadUrl: String,
            chunkSize: Long,
            offset: Long,
            data: RequestBody,
            finalize: Boolean
    ) {

        // Only the last chunk carries the finalize command; a finalize on an earlier chunk would
        // close the session before all bytes arrive.
        val command = if (finalize) "upload, finalize" else "upload"

        // The chunk size and offset are sent as decimal strings together with the command, the
        // bytes and the "resumable" protocol value.
        val response = service.uploadMediaItem(
            uploadUrl,
            chunkSize.toString(),
            offset.toString(),
            command,
            data,
            "resumable"
        ).execute()

        if (response.isSuccessful) {
            LogUtils.e(TAG, "uploadChunk: ok")
        } else {
            throw ApiException.fromResponse(response)
        }
    }

    fun setAuthToken(iOauth2Token: String) {
        authToken = iOauth2Token
    }

    class UploadException(message: String?) : Exception(message)

    companion object {
        private const val TAG = "PhotosClient"
        /**
         * 524,288 bytes is the largest chunk; only the last chunk of a file can be smaller.
         */
        private const val UPLOAD_CHUNK_SIZE = 1024 * 512
    }
}
