/*
 * Builds one JSON export of the stored offers, their images as Base64 assets, cached trips,
 * preferences and favorites, queued mutations and, when there is a remote owner, the server's
 * exports. It then writes the export to a cache file and returns a content URI for sharing. Only
 * image loading is moved to the IO dispatcher; the file write runs on the caller's context.
 */
package app.renvavan.sync

import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class PrivacyExport(private val repository: PocketRepository) {
  suspend fun run(): Uri {
    val app = repository.app
    val offers = repository.loadCoupons()
    val assets = JSONArray()
    offers.forEach { offer ->
      val images = withContext(Dispatchers.IO) { loadOfferImages(repository, offer) }
      // The offer id and index let each image be matched back to its offer. An offer with no
      // images adds nothing.
      images.forEachIndexed { index, image ->
        assets.put(
          JSONObject()
            .put("offerId", offer.id)
            .put("index", index)
            .put("mimeType", OfferHelpers.detectImageMimeType(image))
            .put("base64", Base64.encodeToString(image, Base64.NO_WRAP))
        )
      }
    }
    val exportedOffers = offers.map { it.json }
    val export =
      JSONObject()
        .put("formatVersion", 2)
        .put("exportedAt", Instant.now().toString())
        .put("offers", JSONArray(exportedOffers))
        .put("assets", assets)
        .put("trips", repository.readCachedJson("trips"))
        .put("preferences", repository.readCachedJson("preferences"))
        .put("favorites", repository.readCachedJson("favorites"))
    // Only the current owner's mutations are read. Each body is parsed again as JSON, so a body
    // that is not valid JSON throws and stops the export.
    val pending = repository.dao.loadMutations(repository.getOwner())
    export.put(
      "pendingChanges",
      JSONArray(
        pending.map { mutation ->
          JSONObject()
            .put("path", mutation.path)
            .put("method", mutation.method)
            .put("body", JSONObject(mutation.body))
            .put("error", mutation.error ?: JSONObject.NULL)
        }
      )
    )
    // Both calls use the same path and differ only by the sponsor flag.
    if (repository.hasRemoteOwner()) {
      export.put("server", repository.sendRequest("/v1/privacy/export"))
      export.put("sponsors", repository.sendRequest("/v1/privacy/export", sponsor = true))
    }
    val dir = File(app.cacheDir, "shared").apply { mkdirs() }
    // The file name is fixed, so each run overwrites the previous export.
    val file = File(dir, "renvavan-export.json")
    FileOutputStream(file).use { it.write(export.toString(2).toByteArray()) }
    return FileProvider.getUriForFile(app, "${app.packageName}.files", file)
  }
}
