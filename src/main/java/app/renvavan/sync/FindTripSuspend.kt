package app.renvavan.sync

import org.json.JSONObject

internal suspend fun FindTripSuspend(
    repository: AccountDeleter,
    trip: Coupon,
    trips: JSONObject,
    tripState: androidx.compose.runtime.MutableState<Coupon?>,
) {
    repository.saveOfferCorrection(trip, trips)
    // The match is by localId, and the state becomes null when nothing matches.
    tripState.value = (repository.loadCoupons() as List<Coupon>).firstOrNull { it.localId == trip.localId }
}
