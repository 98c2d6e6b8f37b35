package androidx.room

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext

/**
 * @param tableNames the list of tables to observe
 * @param callable the callable to invoke upon invalidation
 */
internal suspend fun <T> FlowCollector<T>.createFlow(
    tableNames: Array<String>,
    inTransaction: Boolean,
    database: RoomDatabase,
    callable: Callable<T>
) {
    // Conflated, so invalidations that arrive while the query runs merge into one pending rerun
    // instead of queuing a rerun each.
    val channel = Channel<Unit>(Channel.CONFLATED)
    val observer = object : InvalidationTracker.Observer(tableNames) {
        override fun onInvalidated(tables: Set<String>) {
            channel.trySend(Unit)
        }
    }

    // Queue a first signal so the query runs once before any invalidation
    channel.trySend(Unit)

    // Captured before switching dispatchers so each emit runs in the collector's own context.
    val collectContext = coroutineContext

    val context = if (inTransaction) {
        database.transactionDispatcher
    } else {
        database.queryDispatcher
    }

    // The loop only ends when the collecting coroutine is cancelled, so the finally block always
    // removes the observer.
    withContext(context) {
        database.invalidationTracker.addObserver(observer)
        try {
            for (ignored in channel) {
                val result = callable.call()
                withContext(collectContext) {
                    emit(result)
                }
            }
        } finally {
            database.invalidationTracker.removeObserver(observer)
        }
    }
}
