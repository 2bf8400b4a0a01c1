package app.renvavan.sync

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import org.json.JSONObject

/** What a picture's scan found: its text, and its barcode (format, payload, verified) when it has one. */
data class ScanResult(val text: String, val barcode: JSONObject?)

/** Reads the picture at [uri] into a software bitmap, scaled down by ImageSizeLimiter. */
internal fun LoadBitmapCall(context: Context, uri: Uri): Bitmap =
    ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri), ImageSizeLimiter())
