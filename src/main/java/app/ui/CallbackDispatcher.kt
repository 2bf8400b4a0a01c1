/*
 * Packs nine one-argument callbacks into one class. The constructor captures a kind and two
 * values, and invoke casts those values and its argument to the types that kind expects. The kinds
 * remove a posted Runnable, bind a map view to a lifecycle, load a map marker, apply a speech
 * result, accept a coupon correction, edit offer draft fields, or upsert metadata, coupons or
 * pending mutations on a SQLite connection. If the captured values don't match the kind, the call
 * fails with a ClassCastException.
 */
package app.ui

import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import app.renvavan.sync.Coupon
import app.renvavan.sync.CouponRepository
import app.renvavan.sync.MapMarker
import app.renvavan.sync.Metadata
import app.renvavan.sync.OfferDraft
import org.json.JSONObject
import androidx.sqlite.SQLiteConnection
import org.maplibre.android.maps.MapView

/** Single-argument callback whose behaviour is selected by [kind]. */
class CallbackDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Kinds 0 to 8 each have a branch. Any other value, including a negative one, falls into the
     * final mutation upsert.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Ignores arg and cancels the captured Runnable on the handler if it is still pending.
            0 -> {
                (first as AsyncHandler).handler.removeCallbacks(second as Runnable)
                return Unit
            }
            1 -> {
                val lifecycle = first as Lifecycle
                val mapView = second as MapView
                // Forwards the lifecycle's start, resume, pause and stop to the map view.
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_START -> mapView.onStart()
                        Lifecycle.Event.ON_RESUME -> mapView.onResume()
                        Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                        Lifecycle.Event.ON_STOP -> mapView.onStop()
                        else -> {}
                    }
                }
                lifecycle.addObserver(observer)
                // STARTED ranks below RESUMED, so a lifecycle that is already resumed gets onStart
                // and then onResume here, in that order.
                if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                    mapView.onStart()
                }
                if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    mapView.onResume()
                }
                // Disposing only detaches the observer. It does not pause or stop the map view.
                return object : DisposableEffectResult {
                    override fun dispose() {
                        lifecycle.removeObserver(observer)
                    }
                }
            }
            2 -> {
                val styleUrl = first as String
                val points = second as ArrayList<Any?>
                val mapView = arg as MapView
                val marker = MapMarker(styleUrl, points)
                // With a map present the marker updates at once; otherwise it waits for the map.
                mapView.getMapAsync(marker)
                return Unit
            }
            3 -> {
                val spokenQuery = first as MutableState<String>
                val tab = second as MutableState<String>
                val result = arg as ActivityResult
                // Takes the first recognition result. It is null when there is no data, no results
                // extra or an empty list, and then both states stay unchanged.
                val recognized = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                if (recognized != null) {
                    spokenQuery.value = recognized
                    // The tab only switches to "Ask" when there is recognized text to show there.
                    tab.value = "Ask"
                }
                return Unit
            }
            4 -> {
                val suggestFix = first as (JSONObject) -> Unit
                val showComparison = second as MutableState<Boolean>
                val replacement = arg as Coupon
                // The comparison is hidden first, and then the correction is sent with a fixed
                // reason string.
                showComparison.value = false
                suggestFix(JSONObject().put("correction", replacement.correction).put("reason", "User checked original terms"))
                return Unit
            }
            5 -> {
                val draft = first as OfferDraft
                val customMerchant = second as MutableState<Boolean>
                val selected = arg as String
                val isCustom = selected == "custom"
                customMerchant.value = isCustom
                // customMerchant.value was just set to isCustom. So picking "custom" clears
                // merchantId to "", while picking "m42" stores "m42" and turns custom mode off.
                draft.setField(if (customMerchant.value) "" else selected, "merchantId")
                return Unit
            }
            6 -> {
                val checked = arg as Boolean
                (first as OfferDraft).setField(checked, second as String)
                return Unit
            }
            7 -> {
                val dao = first as CouponRepository
                val metadata = second as Metadata
                val _connection = arg as SQLiteConnection
                // Kinds 7, 8 and the final branch follow one pattern: the repository's matching
                // adapter upserts the captured row on the connection passed in as arg.
                dao.metadataAdapter.upsert(_connection, metadata)
                return Unit
            }
            8 -> {
                val dao = first as CouponRepository
                val coupon = second as CouponEntity
                val _connection = arg as SQLiteConnection
                dao.couponsAdapter.upsert(_connection, coupon)
                return Unit
            }
            else -> {
                // Reached for every kind outside 0 to 8, so an unexpected kind is treated as a
                // pending-mutation upsert.
                val dao = first as CouponRepository
                val mutation = second as PendingMutation
                val _connection = arg as SQLiteConnection
                dao.mutationsAdapter.upsert(_connection, mutation)
                return Unit
            }
        }
    }
}
