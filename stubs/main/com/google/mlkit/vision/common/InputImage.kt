// Stand-in for ML Kit's vision input (com.google.mlkit), whose recognizers run on Android's natives only.
// The recognizers of this stand-in hand the picture's pixels on to ZXing (barcodes) and to Debian's
// tesseract-ocr (text).
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap, rotationDegrees)
    }
}
