/*
 * Saves a correction to an offer, then replaces the shown offer with the copy reloaded from the
 * repository. If saving throws, the shown offer is left as it was.
 */
package app.renvavan.sync

import org.json.JSONObject

internal suspend fun SaveCorrectionSuspend(
    repository: PocketRepository,
    offer: Coupon,
    values: JSONObject,
    offerState: androidx.compose.runtime.MutableState<Coupon?>,
) {
    repository.saveOfferCorrection(offer, values)
    // The match is by localId, and the state becomes null when nothing matches.
    offerState.value = repository.loadCoupons().firstOrNull { it.localId == offer.localId }
}
