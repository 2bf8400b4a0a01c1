package app.ui

import D3.Callback
import S.Y_2
import androidx.lifecycle.p_2
import androidx.lifecycle.w_2
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import app.renvavan.sync.Coupon
import app.renvavan.sync.CouponRepository
import app.renvavan.sync.MERCHANTS
import app.renvavan.sync.MapMarker
import app.renvavan.sync.MapMarkerUpdater
import app.renvavan.sync.Metadata
import app.renvavan.sync.OfferDraft
import org.json.JSONObject
import org.maplibre.android.maps.F_2

/** Single-argument callback whose behaviour is selected by [kind]. */
class CallbackDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Casts follow kind, so mismatched first, second or arg types throw ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                (first as AsyncHandler).handler.removeCallbacks(second as Callback)
                return Unit
            }
            1 -> {
                val lifecycle = first as w_2
                val mapView = second as F_2
                val observer = b2.a_2(mapView, 1)
                lifecycle.a(observer)
                // Brings the map view up to the lifecycle's current state when it is already
                // started or resumed.
                if (lifecycle.c >= p_2.STARTED) {
                    mapView.b()
                }
                if (lifecycle.c >= p_2.RESUMED) {
                    mapView.n?.onResume()
                }
                return b0.f_2(lifecycle, observer, mapView, 1)
            }
            2 -> {
                val id = first as String
                val list = second as ArrayList<Any?>
                val mapView = arg as F_2
                val item = MapMarker(id, list)
                val map = mapView.e
                // With a map present the marker updates at once; otherwise it is kept in
                // mapView.b.a.
                if (map != null) {
                    map.f(id, MapMarkerUpdater(map, list))
                    return Unit
                }
                mapView.b.a.add(item)
                return Unit
            }
            3 -> {
                val textToSpeech = first as Y_2<String>
                val speakButton = second as Y_2<String>
                val recording = arg as f.a_2
                // Only the first recognition result is used; with none, both states stay
                // unchanged.
                val recognized = recording.b?.getStringArrayListExtra("android.speech.extra.RESULTS")?.firstOrNull()
                if (recognized != null) {
                    textToSpeech.value = recognized
                    speakButton.value = "Ask"
                }
                return Unit
            }
            4 -> {
                val suggestFix = first as (JSONObject) -> Unit
                val showComparison = second as Y_2<Boolean>
                val replacement = arg as Coupon
                // The comparison is hidden before the correction is sent.
                showComparison.value = false
                suggestFix(JSONObject().put("correction", replacement.correction).put("reason", "User checked original terms"))
                return Unit
            }
            5 -> {
                val selectedMerchantId = first as OfferDraft
                val customMerchant = second as Y_2<Boolean>
                val selected = arg as String
                val isCustom = selected == "custom"
                val placeholderState = MERCHANTS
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
                val _connection = arg as c2.a_2
                entityListOf.detailsFlow.z(_connection, mutationList)
                return Unit
            }
            8 -> {
                val offerId = first as CouponRepository
                val pendingMutation = second as CouponEntity
                val _connection = arg as c2.a_2
                offerId.couponsFlow.z(_connection, pendingMutation)
                return Unit
            }
            else -> {
                val merchantId = first as CouponRepository
                val wrapped = second as PendingMutation
                val _connection = arg as c2.a_2
                merchantId.mutationsFlow.z(_connection, wrapped)
                return Unit
            }
        }
    }
}
