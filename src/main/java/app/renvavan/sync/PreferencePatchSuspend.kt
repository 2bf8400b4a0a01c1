/*
 * Stores the preferences JSON locally as metadata named preferences. If the repository reports a
 * remote owner, it also queues a pending PATCH with the same body.
 */
package app.renvavan.sync

import app.renvavan.PendingMutation

import java.util.UUID

import org.json.JSONObject

internal suspend fun PreferencePatchSuspend(
    repository: PocketRepository,
    preferences: JSONObject,
) {
    if (repository.hasRemoteOwner()) {
        repository.dao.enqueueMutation(
            PendingMutation(
                id = UUID.randomUUID().toString(),
                owner = repository.getOwner(),
                path = "/v1/preferences",
                method = "PATCH",
                bodyJson = preferences.toString(),
            ),
        )
    }
    // The local save happens whether or not a mutation was queued.
    repository.dao.saveMetadata(
        Metadata(
            owner = repository.getOwner(),
            name = "preferences",
            body = preferences.toString(),
        ),
    )
}
