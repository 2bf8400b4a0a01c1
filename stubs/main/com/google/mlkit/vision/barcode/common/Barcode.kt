// Stand-in for ML Kit's Barcode (see ../BarcodeScanning.kt): the value and format ZXing read.
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?, val format: Int) {
    companion object {
        const val FORMAT_UNKNOWN = -1
        const val FORMAT_CODE_128 = 1
        const val FORMAT_EAN_13 = 32
        const val FORMAT_QR_CODE = 256
        const val FORMAT_UPC_A = 512
        const val FORMAT_PDF417 = 2048
    }
}
