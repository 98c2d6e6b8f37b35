package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import com.pelmebex.blogit.viewmodel.db.BlogItDb
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.h
import kotlinx.coroutines.launch
import kotlinx.coroutines.n0

abstract class BaseRepository(context: Context) {
    val scope = cp.a(n0.b() + h.b(null, 1))

    private val dbCreator: BlogItDbProvider = BlogItDbProvider.getInstance(context, false)
    protected open val database: BlogItDb get() = dbCreator.database
    private var dbReady: Boolean = false

    /**
     * Overrides of onDatabaseReady may run here, during construction, before the subclass's own
     * properties are initialized.
     */
    init {
        if (dbCreator.isReady) {
            dbReady = true
            onDatabaseReady()
        } else {
            // Each true emission calls onDatabaseReady again. A false emission leaves dbReady
            // unchanged.
            dbCreator.readyLiveData.i { isReady ->
                if (isReady) {
                    dbReady = true
                    onDatabaseReady()
                }
            }
        }
    }

    protected abstract fun onDatabaseReady()

    fun getDbReadyData(): LiveData<Boolean> = dbCreator.readyLiveData

    fun getIsDbReady() = dbReady

    fun <T> launchTask(suspendTag: String, suspendCall: suspend() -> T) {
        // CancellationException is an Exception, so it must be caught first. That way cancelled
        // jobs are only logged, not reported. The value suspendCall returns is discarded.
        scope.launch(n0.b()) { try {
            suspendCall()
            } catch (cancel: CancellationException) {
                cp.e1(suspendTag, "job cancelled")
            } catch (exception: Exception) {
                cp.e1(suspendTag, "unhandled exception ${exception.message}")
                com.google.firebase.crashlytics.g.a().d(exception)
            }
        }
    }
}
