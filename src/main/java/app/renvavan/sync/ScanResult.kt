/*
 * Carries a scan's text and optional barcode, and decodes a picture from a content URI into a
 * bitmap through ImageDecoder, with ImageSizeLimiter as the header listener.
 */
package app.renvavan.sync

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import org.json.JSONObject

/** What a picture's scan found: its text, and its barcode (format, payload, verified) when it has one. */
data class ScanResult(val text: String, val barcode: JSONObject?)

/**
 * Reads the picture at [uri] into a software bitmap, scaled down by ImageSizeLimiter. A file that is
 * no picture fails with the app's own message (ImageCopyCoroutine's), not the decoder's.
 */
internal fun LoadBitmapCall(context: Context, uri: Uri): Bitmap = try {
    /**
     * Only DecodeException is rewrapped; other IOExceptions, such as a URI that cannot be opened,
     * pass through unchanged.
     */
    ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri), ImageSizeLimiter())
} catch (e: ImageDecoder.DecodeException) {
    throw IllegalStateException("Image unavailable", e)
}
