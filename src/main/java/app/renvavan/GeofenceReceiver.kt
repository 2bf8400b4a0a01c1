/*
 * Receives Play services geofence broadcasts and passes each successful enter transition to
 * arrivalAlertScan on a background coroutine. goAsync keeps the broadcast open past onReceive
 * until arrivalAlertScan finishes the pending result.
 */
package app.renvavan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.renvavan.sync.arrivalAlertScan
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receives the arrival geofences' events (registered by alerts.ArrivalNotifier) and hands an
 * entering one to arrivalAlertScan, which checks the preference, the permissions and the limits,
 * posts the "arrival" notification and finishes the broadcast it keeps alive (goAsync).
 */
class GeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent that holds no geofencing event yields null here, and it is ignored.
        val event = GeofencingEvent.fromIntent(intent) ?: return
        if (event.hasError() || event.geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER) return
        val pendingResult = goAsync()
        scope.launch { arrivalAlertScan(context, event, pendingResult) }
    }

    private companion object {
        /**
         * The scope lives in the companion, so it outlives each short-lived receiver instance. The
         * SupervisorJob means one failed scan does not cancel the others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
