package app.renvavan.sync

import files.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.Base64Util

suspend fun uploadPhoto(repo: PocketRepository, offer: Coupon) {
    // Without a draft file nothing is uploaded. Reading and encoding happen on the calling
    // dispatcher, and only the upload runs on IO.
    if (repo.draftFile.exists()) {
        val encodedPicture = Base64Util.encode(FileUtil.readBytes(repo.draftFile))
        val owner = repo.getOwner()
        withContext(Dispatchers.IO, PhotoUploadBlock(repo, owner, encodedPicture, offer, true, null))
    }
}
