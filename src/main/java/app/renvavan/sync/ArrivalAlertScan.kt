/*
 * Handles a geofence trigger by deciding whether to post one "arrival" offer notification. It
 * first requires the arrivalAlerts preference and both fine and background location permissions.
 * It then keeps the triggered branches that have a coupon matching that store and whose merchant
 * is not muted. Two limits apply: at most three alerts per local day, and a six-hour cooldown for
 * each area. Timestamps and the daily count are stored only after a notification is actually
 * shown, and the pending broadcast result is finished on every path.
 */
package app.renvavan.sync

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import androidx.core.content.ContextCompat
import app.renvavan.PocketApp
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import java.time.LocalDate
import java.time.ZoneId

/**
 * The finally block calls pendingResult.finish() after normal completion, after the early return
 * and after any exception.
 */
suspend fun arrivalAlertScan(context: Context, event: GeofencingEvent, pendingResult: BroadcastReceiver.PendingResult) {
    try {
        val app = context.applicationContext as PocketApp
        val repo = app.repository
        val owner = repo.getOwner()
        val settings = repo.readCachedJson("preferences")
        if (settings.optBoolean("arrivalAlerts")) {
            // Location services client; the result is not used
            LocationServices.getGeofencingClient(context)
            val hasFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
            val hasBackground =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
            if (hasFine && hasBackground) {
                // A null triggering list becomes an empty list, so no branch matches and nothing
                // is shown.
                val triggeredIds = event.triggeringGeofences?.map { it.requestId } ?: emptyList<String>()
                val branches = repo.loadBranches().filter { it.id in triggeredIds }
                val coupons = repo.loadCoupons()
                // A missing mutedMerchants array yields null, and null != true, so the merchant is
                // treated as not muted.
                val relevant = branches.filter { branch ->
                    coupons.isNotEmpty() &&
                        coupons.any { c -> c.merchantId() == branch.merchantId && c.matches("store", branch.id) } &&
                        settings.optJSONArray("mutedMerchants")?.toStringList()?.contains(branch.merchantId) != true
                }
                if (relevant.isNotEmpty()) {
                    // An invalid timezone string falls back to the system zone instead of
                    // throwing.
                    val zone = runCatching { ZoneId.of(settings.optString("timezone", ZoneId.systemDefault().id)) }
                        .getOrDefault(ZoneId.systemDefault())
                    val day = LocalDate.now(zone).toString()
                    // The counter is keyed by the ISO date in the chosen zone, so it resets at
                    // local midnight. A missing or non-numeric value counts as zero.
                    val shownToday = repo.dao.loadMetadata(repo.getOwner(), "arrival-count:$day")?.toIntOrNull() ?: 0
                    // This return still runs the finally block, so the broadcast is finished.
                    if (shownToday >= 3) return
                    val fresh = relevant.map { it.areaId }.distinct().filter { areaId ->
                        val now = System.currentTimeMillis()
                        // An area with no stored timestamp gets 0, so it always passes. The window
                        // is 6*60*60*1000 = 21,600,000 ms.
                        val last = repo.dao.loadMetadata(repo.getOwner(), "arrival:$areaId")?.toLongOrNull() ?: 0L
                        now - last >= 6 * 60 * 60 * 1000
                    }
                    if (fresh.isNotEmpty()) {
                        // The branch is named only when exactly one relevant branch exists.
                        val body = if (relevant.size == 1) "Near ${relevant.last().name}" else "Near a shopping area"
                        // The id joins the fresh area ids with "|" and appends the six-hour window
                        // index. For example, 43,200,000 ms / 21,600,000 = 2.
                        val id = "arrival:${fresh.joinToString("|")}:${System.currentTimeMillis() / (6 * 60 * 60 * 1000)}"
                        // Nothing is recorded when showing fails, so neither the cooldown nor the
                        // daily quota is used up.
                        if (OfferNotifier.showOfferNotification(context, repo, id, "arrival", body, "You have personal offers nearby.", null, owner)) {
                            fresh.forEach { repo.dao.saveMetadata(Metadata(repo.getOwner(), "arrival:$it", System.currentTimeMillis().toString())) }
                            repo.dao.saveMetadata(Metadata(repo.getOwner(), "arrival-count:$day", (shownToday + 1).toString()))
                        }
                    }
                }
            }
        }
    } finally {
        pendingResult.finish()
    }
}
