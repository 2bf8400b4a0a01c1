// Stand-in for ML Kit's barcode scanning: hands the picture's pixels to ZXing (see ../common/InputImage.kt).
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

object BarcodeScanning {
    @JvmStatic
    fun getClient() = BarcodeScanner()
}

class BarcodeScanner : AutoCloseable {
    private val formats = mapOf(
        BarcodeFormat.QR_CODE to Barcode.FORMAT_QR_CODE, BarcodeFormat.CODE_128 to Barcode.FORMAT_CODE_128,
        BarcodeFormat.EAN_13 to Barcode.FORMAT_EAN_13, BarcodeFormat.UPC_A to Barcode.FORMAT_UPC_A,
        BarcodeFormat.PDF_417 to Barcode.FORMAT_PDF417,
    )

    fun process(image: InputImage): Task<List<Barcode>> {
        val bitmap = image.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.POSSIBLE_FORMATS to formats.keys.toList())
        return try {
            // At most one barcode is decoded and the image's rotationDegrees is ignored, whereas
            // ML Kit returns every barcode it finds in the rotated picture.
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
            Tasks.forResult(listOf(Barcode(result.text, formats[result.barcodeFormat] ?: Barcode.FORMAT_UNKNOWN)))
        } catch (_: NotFoundException) {
            Tasks.forResult(emptyList())
        }
    }

    override fun close() {}
}
