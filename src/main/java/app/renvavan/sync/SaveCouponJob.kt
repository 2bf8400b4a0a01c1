/*
 * Queues a pending mutation, then stores the coupon locally under the current owner and the
 * offer's id, with the payload kept as JSON text.
 */
package app.renvavan.sync

import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import org.json.JSONObject

private class SaveCouponJob(
        private val repository: PocketRepository,
        private val mutation: PendingMutation,
        private val offer: Coupon,
        private val payload: JSONObject
) : suspend () -> Unit {

    override suspend fun invoke() {
        repository.dao.enqueueMutation(mutation)
        val entity = CouponEntity(
                repository.getOwner(),
                offer.offerId(),
                payload.toString()
        )
        repository.dao.saveCoupon(entity)
    }
}
