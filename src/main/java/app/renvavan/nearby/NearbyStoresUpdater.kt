/*
 * Re-registers the arrival geofences after the saved branch list changes. Apart from cancellation,
 * any failure is logged and never reaches the caller.
 */
package app.renvavan.nearby

import alerts.ArrivalNotifier
import android.content.Context
import android.util.Log
import app.renvavan.sync.PocketRepository
import kotlinx.coroutines.CancellationException

/**
 * Follows a new saved branch list (after "Use my location"): the arrival alerts move to its
 * branches. A failure to register them leaves the list shown; it is logged.
 */
class NearbyStoresUpdater(private val context: Context, private val repository: PocketRepository) {
    suspend fun update() {
        try {
            ArrivalNotifier(context, repository).registerGeofences()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled caller stops instead of logging and
            // carrying on.
            throw e
        } catch (e: Exception) {
            // The catch covers any other exception from registration, such as a permission or Play
            // services error.
            Log.w("NearbyStoresUpdater", "Arrival alerts not updated", e)
        }
    }
}
