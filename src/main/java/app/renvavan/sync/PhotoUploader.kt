/*
 * Uploads the saved draft photo, if its file exists, by encoding the bytes, fetching the owner and
 * running PhotoUploadBlock on the IO dispatcher.
 */
package app.renvavan.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.PreferenceStore

suspend fun uploadPhoto(repo: PocketRepository, offer: Coupon) {
    if (repo.draftFile.exists()) {
        // The file is read on the caller's dispatcher, before the switch to IO.
        val encodedPicture = PreferenceStore.encode(repo.draftFile.readBytes())
        val owner = repo.getOwner()
        withContext(Dispatchers.IO, PhotoUploadBlock(repo, owner, encodedPicture, offer, true, null))
    }
}
