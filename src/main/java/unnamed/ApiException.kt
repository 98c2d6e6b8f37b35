package unnamed

/**
 * A reply of the blogging service that is not a success, with its HTTP status code (304 for a
 * feed that has not changed).
 */
open class ApiException(val statusCode: Int, message: String?) : Exception(message) {
    companion object {
        @JvmStatic
        fun fromResponse(response: retrofit2.Response<*>): ApiException {
            val details = try {
                response.errorBody()?.string()
            } catch (e: Exception) {
                null
            }
            return ApiException(response.code(), "HTTP ${response.code()} ${response.message()} $details")
        }
    }
}

/**
 * The service did not accept the access token (401).
 */
class AuthTokenException(statusCode: Int, message: String?) : ApiException(statusCode, message)
