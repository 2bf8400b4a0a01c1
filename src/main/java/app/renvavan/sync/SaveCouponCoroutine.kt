/*
 * Saves the offer locally for the current owner, then queues a POST of the same JSON under a
 * random mutation id.
 */
package app.renvavan.sync

import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import java.util.UUID

suspend fun saveCouponCoroutine(api: PocketRepository, offer: Coupon) {
                api.dao.saveCoupon(CouponEntity(api.getOwner(), offer.id(), offer.json.toString()))
                api.dao.enqueueMutation(PendingMutation(UUID.randomUUID().toString(), api.getOwner(), "/v1/offers", "POST", offer.json.toString()))
}
