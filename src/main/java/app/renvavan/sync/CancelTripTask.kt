/*
 * Wraps one trip's cancellation as a callable suspend task that hands the trip's id to the
 * repository.
 */
package app.renvavan.sync

import org.json.JSONObject

class CancelTripTask(private val repository: PocketRepository, private val trip: JSONObject) {
    suspend operator fun invoke() {
        // getString throws if the trip has no "id".
        repository.cancelTrip(trip.getString("id"))
    }
}
