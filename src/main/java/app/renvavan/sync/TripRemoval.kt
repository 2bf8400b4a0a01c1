/*
 * Removes a trip from the cached trips list and, for remote owners, queues a DELETE mutation. A
 * created-trip:<id> metadata entry may map the trip to a second id; both ids are filtered out
 * before the list is saved back.
 */
package app.renvavan.sync

import app.renvavan.PendingMutation
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

internal class TripRemoval(private val repository: PocketRepository, private val tripId: String) {
    suspend operator fun invoke() {
        val dao = repository.dao
        val owner = repository.getOwner()
        val draftTrip = dao.loadMetadata(owner, "created-trip:$tripId")
        // setOfNotNull drops the mapped id when none is stored, leaving only tripId.
        val targetTripIds = setOfNotNull(tripId, draftTrip)
        if (repository.hasRemoteOwner()) {
            dao.enqueueMutation(
                PendingMutation(
                    UUID.randomUUID().toString(),
                    repository.getOwner(),
                    "/v1/trips/${draftTrip ?: tripId}",
                    "DELETE",
                    "{}",
                ),
            )
        }
        val json = repository.readCachedJson("trips")
        val kept = json.optJSONArray("trips")?.toJsonObjectList().orEmpty().filterNot {
            it.optString("id") in targetTripIds
        }
        dao.saveMetadata(
            Metadata(
                repository.getOwner(),
                "trips",
                JSONObject().put("trips", JSONArray(kept)).toString(),
            ),
        )
    }
}
