/*
 * Uploads one offer image as a multipart form and records the server's asset id. Files that are
 * not PNG or JPEG are first re-encoded as PNG, which replaces the held bytes. The request carries
 * an idempotency key built from the asset key and a bearer token. Two metadata rows are written
 * only after a successful response.
 */
package app.renvavan.sync

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class AssetUploader(
    private var bytes: ByteArray,
    private val session: PocketRepository,
    private val offerId: String,
    private val assetKey: String
) {
    suspend fun upload() {
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, and empty input is rejected before any
        // decoding.
        require(bytes.isNotEmpty() && bytes.size <= 10 * 1024 * 1024) { "Choose an image smaller than 10 MB." }
        // Anything other than PNG or JPEG is re-encoded as PNG before upload.
        if (OfferHelpers.detectImageMimeType(bytes) !in listOf("image/png", "image/jpeg")) {
            val decoded = ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(bytes)), ImageSizeLimiter())
            try {
                val output = ByteArrayOutputStream()
                check(decoded.compress(Bitmap.CompressFormat.PNG, 100, output)) { "This photo could not be converted for upload." }
                bytes = output.toByteArray()
                // PNG output can be larger than the source, so the limit is checked again on the
                // converted bytes.
                require(bytes.size <= 10 * 1024 * 1024) { "The original is saved locally. Choose a smaller photo to synchronize its image." }
            } finally {
                // The bitmap is recycled in finally, so it is released even when compression or
                // the size check throws.
                decoded.recycle()
            }
        }
        // The MIME type is read again from the final bytes, so a converted image is sent with the
        // PNG type.
        val imageBody = bytes.toRequestBody(OfferHelpers.detectImageMimeType(bytes).toMediaType())
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM).addPart(
            Headers.headersOf("Content-Disposition", "form-data; name=\"file\"; filename=\"coupon\""),
            imageBody
        ).build()
        // The same asset key always produces the same Idempotency-Key, so a retried upload repeats
        // the same key.
        val uploaded = session.httpClient.newCall(
            Request.Builder()
                .url("${session.preferences.get("endpoint") ?: "http://127.0.0.1:4310"}/v1/offers/$offerId/assets")
                .header("Idempotency-Key", "asset:$assetKey")
                .header("Authorization", "Bearer ${session.getAuthToken(false)}")
                .post(multipart)
                .build()
        ).execute().use { response ->
            check(response.isSuccessful) { "Image saved locally; upload will retry" }
            val body = response.body ?: error("Image upload response was empty")
            JSONObject(body.string()).getString("id")
        }
        // Metadata is saved only after a successful response.
        session.dao.saveMetadata(Metadata(session.getOwner(), "asset-server:$assetKey", uploaded))
        session.dao.saveMetadata(Metadata(session.getOwner(), "upload:$assetKey", ""))
    }
}
