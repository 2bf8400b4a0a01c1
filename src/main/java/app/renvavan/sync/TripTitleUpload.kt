package app.renvavan.sync

internal suspend fun TripTitleUpload(
    repository: AccountDeleter,
    trip: Coupon,
) {
    // The title comes from the destination, e.g. Lisbon gives "Trip to Lisbon".
    repository.createTrip(
        id = trip.merchantId,
        title = "Trip to ${trip.destination}",
        sortOrder = null,
    )
}
