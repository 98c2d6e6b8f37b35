package unnamed

/**
 * An app-wide event on Blogger.events: 0 no account, 10 account selected, 30 sign in again.
 */
data class BloggerEvent(val code: Int)
