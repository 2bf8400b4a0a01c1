/*
 * Decodes an image byte array into a Bitmap inside a coroutine, with ImageSizeLimiter as the
 * decoder's header listener.
 */
package app.renvavan.sync

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

class DecodeBitmapJob(
    private val bytes: ByteArray
) : suspend (CoroutineScope) -> Bitmap? {
    /**
     * Any decode failure, including Errors, returns null instead of throwing.
     */
    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        return try {
            // ByteBuffer.wrap shares the array without copying it, so the bytes are read in place
            // during decoding.
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(bytes)), ImageSizeLimiter())
        } catch (_: Throwable) {
            null
        }
    }

}
