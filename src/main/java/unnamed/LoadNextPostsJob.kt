/*
 * Fetches the next page of posts for the blog of the last loaded post, using the account id held
 * by the boundary callback. Cancellation is only logged, while any other exception is logged and
 * reported to Crashlytics.
 */
package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelmebex.blogit.viewmodel.db.views.PostListItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class LoadNextPostsJob(
    private val boundaryCallback: PostsBoundaryCallback,
    private val lastPost: PostListItem
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {

            // Runs with refreshing set to true, and the blog comes from the last post rather than
            // from the callback.
            FetchPosts.fetch(
                token = boundaryCallback.accountId,
                blogId = lastPost.blogId,
                refreshing = true
            )

        } catch (e: CancellationException) {
            LogUtils.log("PostsBoundaryCallback", "job cancelled")
        } catch (e: Exception) {
            LogUtils.log("PostsBoundaryCallback", "unhandled exception ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
