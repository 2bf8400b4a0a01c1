package app.renvavan.sync

import app.renvavan.PendingMutation
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Rewrites the cached favorites list: drops the entries for [merchantId] and, when [isFavorite]
 * is set, appends [entry]. The change is queued as a pending mutation first when the client
 * reports a remote owner.
 */
class SaveFavoriteCoroutine(
    private val path: String, private val method: String, private val merchantId: String,
    private val entry: JSONObject, private val client: PocketRepository, private val isFavorite: Boolean,
) :
    suspend () -> Unit {
    override suspend operator fun invoke() {
        // The mutation is queued before the cache is rewritten, and only when the client reports a
        // remote owner.
        if (client.hasRemoteOwner()) {
            client.dao.enqueueMutation(
                PendingMutation(UUID.randomUUID().toString(), client.getOwner(), path, method, entry.toString())
            )
        }
        // A missing cache entry or a missing "favorites" array gives an empty list.
        val current = client.readCachedJson("favorites").optJSONArray("favorites")?.toJsonObjectList().orEmpty()
        // Every entry for merchantId is dropped, so unfavoriting removes all of that merchant's
        // offers. A re-saved offer is moved to the end.
        var favorites = current.filterNot { it.optString("merchantId") == merchantId }
        if (isFavorite) {
            favorites = favorites + entry
        }
        client.dao.saveMetadata(
            Metadata(client.getOwner(), "favorites", JSONObject().put("favorites", JSONArray(favorites)).toString())
        )
    }
}
