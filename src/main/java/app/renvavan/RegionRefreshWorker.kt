/*
 * Refreshes arrival alerts from a current location fix. It requires both fine and background
 * location permission and an arrivalAlerts flag in the cached preferences; if either is missing it
 * returns success so WorkManager does not reschedule. A missing, stale or inaccurate fix, or any
 * exception, returns retry. An accepted fix is passed to findNearbyBranches before ArrivalNotifier
 * registers geofences.
 */
package app.renvavan

import alerts.ArrivalNotifier
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.tasks.await

class RegionRefreshWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val repository = (applicationContext as PocketApp).repository

        // Creates a Play services location client whose instance is not used.
        LocationServices.getGeofencingClient(applicationContext)

        // Do not attempt location collection without current OS permission.
        val foreground =
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        val background =
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        // Both permissions are needed; losing either one ends the run as success, not retry.
        if (!foreground || !background) {
            return Result.success()
        }

        // Respect the user's arrival-alert preference.
        val preferences = repository.readCachedJson("preferences")

        // optBoolean returns false for an absent key, so arrival alerts stay off unless the cached
        // preferences explicitly enable them.
        if (!preferences.optBoolean("arrivalAlerts")) {
            return Result.success()
        }

        return try {
            val client =
                LocationServices.getFusedLocationProviderClient(applicationContext)

            // await suspends until the Play services task completes, and no cancellation token is
            // passed.
            val location =
                client.getCurrentLocation(
                    Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                    null
                ).await()

            if (location == null) {
                return Result.retry()
            }

            // 180_000 ms is three minutes; a fix taken 200 seconds ago counts as stale and leads
            // to a retry.
            val isStale =
                System.currentTimeMillis() - location.time > 180_000L

            // Location accuracy is a radius in meters, so fixes less precise than 1000 m are
            // rejected.
            val isInaccurate =
                location.accuracy > 1000f

            if (isStale || isInaccurate) {
                return Result.retry()
            }

            // Runs before geofence registration, so the branch lookup for this fix finishes first.
            repository.findNearbyBranches(
                location.latitude,
                location.longitude
            )

            ArrivalNotifier(
                applicationContext,
                repository
            ).registerGeofences()

            Result.success()

        } catch (_: Exception) {
            // Failed location lookups and arrival processing are retried.
            Result.retry()
        }
    }
}
