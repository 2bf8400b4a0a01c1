package app.renvavan.sync

import java.time.Instant
import java.util.UUID
import org.json.JSONObject

/** Helpers for offers that several jobs share. */
object OfferHelpers {
    /** A new active offer with a fresh id, as the editor saves it. */
    fun createOffer(merchantId: String, title: String, code: String, expirationDate: String, terms: String, channel: String): Coupon =
        Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", merchantId).put("title", title)
            .put("code", code).put("expirationDate", expirationDate).put("terms", terms).put("channel", channel)
            .put("status", "active").put("createdAt", Instant.now().toString()))
}
