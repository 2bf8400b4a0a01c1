/*
 * A WorkManager job that runs the repository's sync and then its device registration.
 */
package app.renvavan

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Syncs the wallet with the server and registers the device's messaging token; retried on failure. */
class MaintenanceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Any exception from either step asks for a retry. Because of this, a failed
        // registerDevice causes the sync to run again on the next attempt.
        val repository = (applicationContext as PocketApp).repository
        return try {
            repository.sync()
            repository.registerDevice()
            Result.success()
        } catch (_: Exception) {
            Result.retry()
        }
    }
}
