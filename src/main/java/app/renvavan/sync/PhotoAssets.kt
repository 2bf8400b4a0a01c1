/*
 * Stores a picture as one of an offer's photos and, when asked, tries to upload it at once.
 * savePhotoAsset encodes the bytes into a new image file, appends the new id to the offer's image
 * list and marks the photo as local; with upload it adds the pending mark before any network call.
 * The Coupon overload and PhotoUploadBlock both end in that same function, so every path writes
 * the file and the marks in the same order. Because the marks come first, an upload that is
 * skipped or fails still leaves the state the next sync looks for.
 */
package app.renvavan.sync

import android.util.Base64
import app.renvavan.codec.ImageCodec
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

// An offer's photos on the device and their upload. Each photo of an offer is one image
// file (getImageFile, in ImageCodec's stored form) listed in the cached document "images:<offer id>";
// "original:<image id>" marks a photo whose original is on the device, "upload:<image id>" one still
// to upload. AssetUploader sends it and clears the mark; OfferSyncTask retries what is still marked.

/**
 * Keeps the picture [bytes] as a photo of the offer [offerId] in [owner]'s wallet and, with [upload],
 * marks it for upload and sends it at once when the wallet has an account and the server has the
 * offer. A photo not sent keeps its mark, so the next sync sends it. Returns the photo's id.
 */
suspend fun savePhotoAsset(repository: PocketRepository, owner: String, bytes: ByteArray, offerId: String, upload: Boolean): String {
    // One random UUID names both the image file and its metadata keys, so saving the same bytes
    // twice makes two separate photos.
    val imageId = UUID.randomUUID().toString()
    val dao = repository.dao
    repository.getImageFile(imageId, owner).writeBytes(ImageCodec.encode(bytes))
    // A missing list reads as an empty array, and the new id goes last, so the list keeps the
    // order the photos were added in. Example: ["a"] with new id "b" is saved as ["a","b"].
    val images = JSONArray(dao.loadMetadata(owner, "images:$offerId") ?: "[]").toStringList()
    dao.saveMetadata(Metadata(owner, "images:$offerId", JSONArray(images + imageId).toString()))
    dao.saveMetadata(Metadata(owner, "original:$imageId", "local"))
    if (upload) {
        // The mark is written before the upload is tried, so it is already in place when the
        // upload is skipped or throws.
        dao.saveMetadata(Metadata(owner, "upload:$imageId", "pending"))
        // While the offer's creation is still queued the server has no offer to attach it to; the
        // sync sends the photo after the offer.
        val offerQueued = dao.loadMutations(owner).any { it.method == "POST" && runCatching { JSONObject(it.body).optString("id") }.getOrNull() == offerId }
        // The upload is tried only for the signed-in account's own wallet. The device-only owner,
        // or a wallet that isn't the current owner's, keeps the mark for the sync instead.
        if (repository.hasRemoteOwner() && owner == repository.getOwner() && !offerQueued) {
            try {
                repository.uploadImage(bytes, offerId, imageId)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the calling coroutine still stops; every other
                // failure is swallowed below.
                throw e
            } catch (_: Exception) {
                // The photo stays marked for upload; the next sync sends it.
            }
        }
    }
    // The id is returned whether the upload was skipped, failed or succeeded.
    return imageId
}

/** [savePhotoAsset] for the offer [offer]. */
suspend fun savePhotoAsset(repository: PocketRepository, owner: String, bytes: ByteArray, offer: Coupon, upload: Boolean): String =
    savePhotoAsset(repository, owner, bytes, offer.offerId(), upload)

/**
 * The same save as a block for withContext: [encodedPicture] is the draft file's content
 * (ImageCodec's stored form) in Base64, as uploadPhoto reads it.
 */
@Suppress("UNUSED_PARAMETER")
fun PhotoUploadBlock(
    repository: PocketRepository,
    owner: String,
    encodedPicture: String,
    offer: Coupon,
    upload: Boolean,
    continuation: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = {
    savePhotoAsset(repository, owner, ImageCodec.decode(Base64.decode(encodedPicture, Base64.NO_WRAP)), offer, upload)
}
