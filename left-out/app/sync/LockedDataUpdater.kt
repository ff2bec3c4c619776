/*
 * Runs each data update under the mutex, rejects updates after initialization, and persists
 * changed values before storing them in the holder.
 */
package app.sync

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LockedDataUpdater(
    val mutex: Mutex,
    val initialized: InitFlag,
    val data: DataHolder,
    val transform: StateTransform,
) {
    suspend fun updateData(block: Criteria): Any? = mutex.withLock {
        if (initialized.initialized) {
            throw IllegalStateException(
                "InitializerApi.updateData should not be called after initialization is " +
                    "complete.",
            )
        }
        val newData: Any? = block(data.data)
        // The write happens before the assignment, so a throwing write leaves the held value
        // unchanged.
        if (newData != data.data) {
            transform.write(newData)
            data.data = newData
        }
        data.data
    }
}
