/*
 * Creates a trip titled after the coupon's destination, using its merchant id as the trip id.
 */
package app.renvavan.sync

internal suspend fun TripTitleUpload(
    repository: PocketRepository,
    offer: Coupon,
) {
    repository.createTrip(
        id = offer.merchantId,
        title = "Trip to ${offer.destination}",
        sortOrder = null,
    )
}
