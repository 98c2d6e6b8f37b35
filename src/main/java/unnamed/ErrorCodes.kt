package unnamed

import com.google.android.gms.auth.GoogleAuthException
import com.pelmebex.blogit.AccountTokenManager
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException

/**
 * The codes the sync jobs branch on, from an exception of the network clients or of the token
 * fetch. Any other failure gives -1.
 */
object ErrorCodes {
    const val NO_NETWORK = 8
    const val NOT_FOUND = 68
    const val NEW_TOKEN = 71
    const val QUOTA = 74
    const val REVOKED = 76

    @JvmStatic
    fun classify(e: Throwable): Int = when (e) {
        is ApiException -> when (e.statusCode) {
            401 -> NEW_TOKEN
            404 -> NOT_FOUND
            403, 429 -> QUOTA
            else -> -1
        }
        is UnknownHostException, is SocketException, is InterruptedIOException -> NO_NETWORK
        // No token can be had for the account: it must sign in again.
        is GoogleAuthException,
        is AccountTokenManager.SilentSignInFailedException,
        is AccountTokenManager.SilentSignInTimeoutException -> REVOKED
        else -> -1
    }
}
