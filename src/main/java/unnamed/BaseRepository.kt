/*
 * Base for repositories that obtain the shared database provider, track when the database becomes
 * ready and run background work. Subclasses implement onDatabaseReady, which fires during
 * construction if the database is already ready, or otherwise on each later true emission of the
 * provider's readiness LiveData. launchTask runs suspend work in the IO scope, logging
 * cancellation and sending other exceptions to Crashlytics.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class BaseRepository(context: Context) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other jobs.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val dbCreator: BlogItDbProvider = BlogItDbProvider.getInstance(context, false)
    protected open val database: BlogItDb get() = dbCreator.database
    var isDbReady: Boolean = false
        private set

    init {
        if (dbCreator.isReady) {
            isDbReady = true
            // This runs inside the base constructor, so an override executes before the subclass's
            // own property initializers.
            onDatabaseReady()
        } else {
            // Each true emission calls onDatabaseReady again. A false emission leaves isDbReady
            // unchanged.
            dbCreator.readyLiveData.observeForever { isReady ->
                if (isReady) {
                    isDbReady = true
                    onDatabaseReady()
                }
            }
        }
    }

    protected abstract fun onDatabaseReady()

    val dbReadyData: LiveData<Boolean> get() = dbCreator.readyLiveData

    fun <T> launchTask(suspendTag: String, suspendCall: suspend() -> T) {
        scope.launch(Dispatchers.IO) { try {
            // The returned value is discarded, so callers must keep results inside suspendCall.
            suspendCall()
            } catch (cancel: CancellationException) {
                LogUtils.log(suspendTag, "job cancelled")
            } catch (exception: Exception) {
                LogUtils.log(suspendTag, "unhandled exception ${exception.message}")
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
    }
}
