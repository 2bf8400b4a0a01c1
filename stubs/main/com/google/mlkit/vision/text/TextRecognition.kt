// Stand-in for ML Kit's text recognition: hands the picture to Debian's tesseract-ocr (see InputImage.kt).
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.File
import java.util.concurrent.TimeUnit

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions) = TextRecognizer()
}

/**
 * Only the recognized string, whereas ML Kit's Text also gives blocks, lines and their boxes.
 */
class Text(val text: String)

class TextRecognizer : AutoCloseable {
    /** Runs tesseract on a PNG of the picture, off the calling thread. */
    fun process(image: InputImage): Task<Text> {
        val png = File.createTempFile("scan", ".png")
        // The image's rotationDegrees is not applied, whereas ML Kit reads the picture turned by
        // it.
        png.outputStream().use { image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val result = TaskCompletionSource<Text>()
        Thread {
            try {
                val process = ProcessBuilder("tesseract", png.path, "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start()
                val text = process.inputStream.bufferedReader().readText()
                check(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0) { "Text recognition failed" }
                result.setResult(Text(text.trim()))
            } catch (e: Exception) {
                result.setException(e)
            } finally {
                png.delete()
            }
        }.start()
        return result.task
    }

    override fun close() {}
}
