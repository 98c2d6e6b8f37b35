package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Counts the token invalidations of each account, so an API client holding that account's old
 * token knows to fetch the new one before its next request.
 */
object AccountSession {
    private val cleared = ConcurrentHashMap<String, Int>()

    @JvmStatic
    fun clear(accountName: String?) {
        if (accountName != null) {
            cleared.merge(accountName, 1, Int::plus)
        }
    }

    fun generation(accountName: String): Int = cleared[accountName] ?: 0
}
