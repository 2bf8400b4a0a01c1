/*
 * Runs one sync, then brings the background work up to date; only an IOException from the sync is
 * ignored.
 */
package app.renvavan.tasks

import android.content.Context
import app.renvavan.sync.PocketRepository
import java.io.IOException

/**
 * Sends what was just changed (a planned trip's queued POST) and brings the background work up to
 * date. Without a connection the change stays queued for the next sync.
 */
class SyncTask(private val context: Context, private val repository: PocketRepository) {
    suspend fun run() {
        try {
            repository.sync()
        } catch (_: IOException) {
        }
        // This also runs after an IOException. Any other exception from sync propagates and skips
        // this step.
        BackgroundTask(context, repository).run()
    }
}
