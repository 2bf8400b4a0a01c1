package app.ui

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import app.renvavan.sync.Coupon
import app.renvavan.sync.CouponRepository
import app.renvavan.sync.MerchantUrls
import app.renvavan.sync.MapMarker
import app.renvavan.sync.MapMarkerUpdater
import app.renvavan.sync.Metadata
import app.renvavan.sync.OfferDraft
import org.json.JSONObject
import androidx.sqlite.SQLiteConnection
import org.maplibre.android.maps.MapView

/** Single-argument callback whose behaviour is selected by [kind]. */
class CallbackDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Casts follow kind, so mismatched first, second or arg types throw ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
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
                // Brings the map view up to the lifecycle's current state when it is already
                // started or resumed.
                if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                    mapView.onStart()
                }
                if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    mapView.onResume()
                }
                return object : DisposableEffectResult {
                    override fun dispose() {
                        lifecycle.removeObserver(observer)
                    }
                }
            }
            2 -> {
                val id = first as String
                val list = second as ArrayList<Any?>
                val mapView = arg as MapView
                val item = MapMarker(id, list)
                // With a map present the marker updates at once; otherwise it waits for the map.
                mapView.getMapAsync(item)
                return Unit
            }
            3 -> {
                val textToSpeech = first as MutableState<String>
                val speakButton = second as MutableState<String>
                val recording = arg as ActivityResult
                // Only the first recognition result is used; with none, both states stay
                // unchanged.
                val recognized = recording.data?.getStringArrayListExtra("android.speech.extra.RESULTS")?.firstOrNull()
                if (recognized != null) {
                    textToSpeech.value = recognized
                    speakButton.value = "Ask"
                }
                return Unit
            }
            4 -> {
                val suggestFix = first as (JSONObject) -> Unit
                val showComparison = second as MutableState<Boolean>
                val replacement = arg as Coupon
                // The comparison is hidden before the correction is sent.
                showComparison.value = false
                suggestFix(JSONObject().put("correction", replacement.correction).put("reason", "User checked original terms"))
                return Unit
            }
            5 -> {
                val selectedMerchantId = first as OfferDraft
                val customMerchant = second as MutableState<Boolean>
                val selected = arg as String
                val isCustom = selected == "custom"
                val placeholderState = MerchantUrls.getMerchantNames()
                customMerchant.value = isCustom
                // Reads the value just written, so "custom" stores an empty merchant id.
                selectedMerchantId.setField(if (customMerchant.value) "" else selected, "merchantId")
                return Unit
            }
            6 -> {
                val free = arg as Boolean
                (first as OfferDraft).setField(free, second as String)
                return Unit
            }
            7 -> {
                val entityListOf = first as CouponRepository
                val mutationList = second as Metadata
                val _connection = arg as SQLiteConnection
                entityListOf.detailsFlow.upsert(_connection, mutationList)
                return Unit
            }
            8 -> {
                val offerId = first as CouponRepository
                val pendingMutation = second as CouponEntity
                val _connection = arg as SQLiteConnection
                offerId.couponsFlow.upsert(_connection, pendingMutation)
                return Unit
            }
            else -> {
                val merchantId = first as CouponRepository
                val wrapped = second as PendingMutation
                val _connection = arg as SQLiteConnection
                merchantId.mutationsFlow.upsert(_connection, wrapped)
                return Unit
            }
        }
    }
}
