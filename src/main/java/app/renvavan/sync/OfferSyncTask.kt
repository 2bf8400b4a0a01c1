/*
 * For up to 500 coupons from the repository, one at a time, reconciles each offer's image list
 * with the server and stores the result in the dao's metadata entries. An offer with a queued POST
 * mutation for its id is skipped. For the rest, the task retries pending uploads, reads the
 * offer's assetIds, downloads unmapped assets that are missing from disk, and rewrites
 * "images:<id>". The pending list is re-read after the uploads, so it reflects whatever upload
 * state they leave.
 */
package app.renvavan.sync

import app.renvavan.codec.ImageCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class OfferSyncTask(private val repository: PocketRepository) {

    suspend operator fun invoke() {
        val dao = repository.dao
        for (offer in repository.loadCoupons().take(500)) {
            // Offers whose creation is still queued are left alone.
            val hasPendingOfferSync = dao.loadMutations(repository.getOwner()).any { mutation ->
                if (mutation.method == "POST")
                JSONObject(mutation.body).optString("id") == offer.id else false
            }
            if (hasPendingOfferSync)
            continue

            // A missing entry is treated as an empty array, so the offer starts with no images.
            val imgIdsJson = dao.loadMetadata(repository.getOwner(), "images:${offer.id}") ?: "[]"
            val imgIds = JSONArray(imgIdsJson).toStringList()

            // Push images that are marked for upload; failures are ignored.
            for (imgId in imgIds) {
                val uploadState = dao.loadMetadata(repository.getOwner(), "upload:$imgId")
                if (!uploadState.isNullOrEmpty()) {
                    // Any exception from reading, decoding or uploading is dropped, so one bad
                    // image does not stop the other uploads or the offer.
                    runCatching {
                        val offerId = offer.id
                        val img = ImageCodec.decode(repository.getImageFile(imgId, repository.getOwner()).readBytes())
                        withContext(Dispatchers.IO) {
                            repository.uploadImage(img, offerId, imgId)
                        }
                    }
                }
            }

            // This call is not wrapped like the uploads, so a failure here ends the whole invoke,
            // including the remaining offers.
            val offerJson = repository.sendRequest("/v1/offers/${offer.id}")
            // getJSONObject throws if "offer" is absent, while a missing assetIds array yields an
            // empty list.
            val assetIds = offerJson.getJSONObject("offer").optJSONArray("assetIds")?.toStringList() ?: emptyList()

            // Local images that still have their original stored.
            val localIds = ArrayList<String>()
            for (imgId in imgIds) {
                val original = dao.loadMetadata(repository.getOwner(), "original:$imgId")
                if (!original.isNullOrEmpty()) {
                    localIds.add(imgId)
                }
            }

            // Server ids already linked to local images.
            val knownServerIds = ArrayList<String>()
            for (localId in localIds) {
                val serverId = dao.loadMetadata(repository.getOwner(), "asset-server:$localId")
                if (serverId != null) {
                    knownServerIds.add(serverId)
                }
            }
            val knownSet = knownServerIds.toSet()
            // For example, assetIds [a, b, c] with one local image mapped to b gives remoteIds [a,
            // c].
            val remoteIds = assetIds.filter { it !in knownSet }

            // Download server assets that are not on disk yet.
            for (assetId in remoteIds) {
                val file = repository.getImageFile(assetId, repository.getOwner())
                // Files already on disk are not fetched again, so repeated runs only download new
                // assets.
                if (!file.exists()) {
                    val client = repository.httpClient
                    val builder = Request.Builder()
                    val endpoint = repository.preferences.get("endpoint") ?: "http://127.0.0.1:4310"
                    builder.url(endpoint + "/v1/assets/" + assetId)
                    builder.header("Authorization", "Bearer " + repository.getAuthToken(false))
                    // The use block closes the response, and non-successful responses are ignored
                    // without error.
                    client.newCall(builder.build()).execute().use { response ->
                        if (response.isSuccessful) {
                            val body = response.body
                            if (body != null) {
                                val bytes = body.byteStream().use { it.readBytes() }
                                // The bytes pass through ImageCodec.encode before storage, and the
                                // upload path reads files back with decode.
                                file.writeBytes(ImageCodec.encode(bytes))
                            }
                        }
                    }
                }
            }

            // Images still waiting for upload.
            val pendingIds = ArrayList<String>()
            for (imgId in imgIds) {
                val uploadState = dao.loadMetadata(repository.getOwner(), "upload:$imgId")
                if (!uploadState.isNullOrEmpty()) {
                    pendingIds.add(imgId)
                }
            }

            // When the server lists no assets, the stored list is left as it was.
            if (assetIds.isNotEmpty()) {
                val owner = repository.getOwner()
                val key = "images:${offer.id}"
                // The order is local, then remote, then pending, and distinct keeps each id's
                // first place. A pending image that also has an original is listed once.
                val merged = (localIds + remoteIds + pendingIds).distinct()
                val json = JSONArray(merged).toString()
                dao.saveMetadata(
                    Metadata(
                        owner = owner,
                        name = key,
                        body = json
                    )
                )
            }
        }
    }
}
