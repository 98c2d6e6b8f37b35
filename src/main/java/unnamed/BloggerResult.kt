package unnamed

/**
 * Outcome of a feed fetch: the value, or why there is none.
 */
sealed class BloggerResult<out T> {
    class Success<out T>(val value: T) : BloggerResult<T>()

    /** The stored etag still matches (304). */
    object NotModified : BloggerResult<Nothing>()

    object NoNetwork : BloggerResult<Nothing>()

    /** The service refused the request (quota, not found, or a token still refused after a refresh). */
    object Failed : BloggerResult<Nothing>()

    /** No token can be had for the account: it must sign in again. */
    object AccountRevoked : BloggerResult<Nothing>()

    class Error(val exception: Throwable) : BloggerResult<Nothing>()
}
