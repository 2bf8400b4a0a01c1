/*
 * Brings the scheduled work into line with the cached preferences each time it runs. It reads the
 * preferences once, then either enqueues or cancels one named periodic job, and then calls
 * ArrivalNotifier to register geofences on both paths. Running it again is harmless for the job
 * step, because the work is keyed by a fixed unique name.
 */
package app.renvavan.tasks

import alerts.ArrivalNotifier
import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.renvavan.RegionRefreshWorker
import app.renvavan.sync.PocketRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException

/**
 * The background work the preferences decide, run after every sync on resume and after the
 * preferences change: with arrival alerts on, the hourly RegionRefreshWorker (which follows the
 * device's area) and the geofences on the branches; with them off, neither.
 */
class BackgroundTask(private val context: Context, private val repository: PocketRepository) {
    suspend fun run() {
        val workManager = WorkManager.getInstance(context)
        // A missing preferences object or key reads as false, which cancels the job.
        if (repository.readCachedJson("preferences").optBoolean("arrivalAlerts")) {
            val refresh = PeriodicWorkRequestBuilder<RegionRefreshWorker>(1, TimeUnit.HOURS).build()
            // KEEP leaves a job that is already scheduled, and its timing, untouched, so repeated
            // runs do not restart the hour.
            workManager.enqueueUniquePeriodicWork(REGION_REFRESH, ExistingPeriodicWorkPolicy.KEEP, refresh)
        } else {
            workManager.cancelUniqueWork(REGION_REFRESH)
        }
        try {
            // This runs whether the alerts are on or off; any failure other than cancellation is
            // logged and the run completes.
            ArrivalNotifier(context, repository).registerGeofences()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops; otherwise the general
            // catch below would swallow it.
            throw e
        } catch (e: Exception) {
            // Location services unavailable: the alerts are registered on the next run.
            Log.w("BackgroundTask", "Arrival alerts not registered", e)
        }
    }

    companion object {
        const val REGION_REFRESH = "region-refresh"
    }
}
