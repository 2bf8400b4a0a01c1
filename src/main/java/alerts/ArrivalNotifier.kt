/*
 * Keeps one set of Play services geofences in step with the wallet. Each call first removes every
 * geofence registered through the shared broadcast PendingIntent. It then stops if the preference
 * or a permission is missing. Otherwise it picks the branches that some saved offer can be used
 * at, caps them at the platform limit, and registers a 200 m enter-only circle for each. A later
 * call always replaces the whole set rather than adding to it, so callers can run it after any
 * change to preferences, offers or branches.
 */
package alerts

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.renvavan.GeofenceReceiver
import app.renvavan.sync.PocketRepository
import app.renvavan.sync.toStringList
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.tasks.await

/**
 * Arrival alerts: keeps Play services' geofences on the branches where a saved offer can be used
 * in store (PocketRepository.loadBranches: the trips' branches and the saved branch list), so that
 * arriving at one reaches GeofenceReceiver, which posts the "arrival" notification
 * (arrivalAlertScan). Nothing is watched unless the arrivalAlerts preference is on and location is
 * allowed all the time.
 */
class ArrivalNotifier(private val context: Context, private val repository: PocketRepository) {
    /** Registers the geofences anew for the current branches and offers, or removes them when alerts are off. */
    suspend fun registerGeofences() {
        val client = LocationServices.getGeofencingClient(context)
        val intent = geofenceIntent(context)
        val preferences = repository.readCachedJson("preferences")
        val allowed = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        // The removal runs before the preference and permission checks, so turning alerts off or
        // revoking location clears the geofences left from the last call. Both calls build the
        // same PendingIntent, so they address the same registration.
        client.removeGeofences(intent).await()
        // Missing preferences read as false, so alerts stay off until the user turns them on.
        if (!preferences.optBoolean("arrivalAlerts") || !allowed) return
        val muted = preferences.optJSONArray("mutedMerchants")?.toStringList().orEmpty()
        val coupons = repository.loadCoupons()
        // A branch is kept only when its merchant is not muted and some offer of that same
        // merchant matches "store" for this branch's id. With 130 qualifying branches, only the
        // first 100 in loadBranches order are watched.
        val watched = repository.loadBranches().filter { branch ->
            branch.merchantId !in muted && coupons.any { it.merchantId() == branch.merchantId && it.matches("store", branch.id) }
        }.take(MAX_GEOFENCES)
        if (watched.isEmpty()) return
        // With INITIAL_TRIGGER_ENTER, a device that is already inside a circle when it is
        // registered gets an enter event at once. Each request id is the branch id, so the
        // receiver can tell which branch was reached.
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(watched.map { branch ->
                Geofence.Builder()
                    .setRequestId(branch.id)
                    .setCircularRegion(branch.latitude, branch.longitude, RADIUS_METERS)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .build()
            })
            .build()
        client.addGeofences(request, intent).await()
    }

    /**
     * The PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT, so every call yields the same
     * PendingIntent. This is what lets removeGeofences find the earlier registration.
     */
    companion object {
        /** Play services keeps at most 100 geofences per app. */
        const val MAX_GEOFENCES = 100

        /** How close to a branch counts as arriving there. */
        const val RADIUS_METERS = 200f

        /** The broadcast the geofences send: GeofenceReceiver (mutable, as Play services adds the event to it). */
        fun geofenceIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, GeofenceReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
    }
}
