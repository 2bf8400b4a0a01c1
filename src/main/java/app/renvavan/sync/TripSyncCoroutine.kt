/*
 * Adds a newly created trip to the local cache. If the repository has a remote owner, it also
 * queues a POST to /v1/trips that can be sent later. When a branch id is given, the trip details
 * get the full branch object found in the cached branch lists, and put changes tripDetails in
 * place. Finally the whole cached "trips" list is saved again with this trip appended.
 */
package app.renvavan.sync

import app.renvavan.PendingMutation
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

internal class TripSyncCoroutine(
    private val repository: PocketRepository,
    private val tripJson: JSONObject,
    private val tripDetails: JSONObject,
    private val branchId: String?
) {
    suspend fun run() {
            if (repository.hasRemoteOwner()) {
                // The queued mutation and the local trip marker share one id
                val mutationId = UUID.randomUUID().toString()
                repository.dao.enqueueMutation(
                    PendingMutation(
                        id = mutationId,
                        owner = repository.getOwner(),
                        path = "/v1/trips",
                        method = "POST",
                        bodyJson = tripJson.toString()
                    )
                )
                // Stores the trip's id under a name built from the mutation id, so each queued
                // POST has a matching local marker.
                repository.dao.saveMetadata(
                    Metadata(repository.getOwner(), "trip-local:$mutationId", tripDetails.getString("id"))
                )
            }
            if (branchId != null) {
                // Destination branches come first in the combined list, so when both caches hold
                // the same id, firstOrNull picks the destination entry.
                val allBranches = repository.readCachedJson("destination-branches").optJSONArray("branches")?.toJsonObjectList().orEmpty() +
                        repository.readCachedJson("branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
                val resolved = allBranches.firstOrNull { it.optString("id") == branchId }
                // If no cached branch has this id, tripDetails stays as it was.
                if (resolved != null) tripDetails.put("branch", resolved)
            }
            // The trip is appended without checking for an existing entry with the same id; a
            // missing cache or array starts from an empty list.
            val trips = repository.readCachedJson("trips").optJSONArray("trips")?.toJsonObjectList().orEmpty() + tripDetails
            // Replaces the whole "trips" metadata entry for this owner with the new list.
            repository.dao.saveMetadata(
                Metadata(repository.getOwner(), "trips", JSONObject().put("trips", JSONArray(trips)).toString())
            )
    }
}
