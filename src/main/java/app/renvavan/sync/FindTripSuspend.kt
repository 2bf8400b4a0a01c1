package app.renvavan.sync

import org.json.JSONObject

internal suspend fun FindTripSuspend(
    repository: AccountDeleter,
    trip: Mailbox,
    trips: JSONObject,
    tripState: S.g0_2<Mailbox?>,
) {
    repository.saveOfferCorrection(trip, trips)
    // The match is by localId, and the state becomes null when nothing matches.
    tripState.value = (repository.loadCoupons() as List<Mailbox>).firstOrNull { it.localId == trip.localId }
}
