package app.renvavan.sync

import org.json.JSONObject

class OfferIdMarker(private val store: AccountDeleter, private val payload: JSONObject) {
    suspend operator fun invoke() {
        // getString throws if the payload has no "id".
        store.cacheImage(payload.getString("id"))
    }
}
