/*
 * Stores offer photos as a fixed 6-byte header followed by a zlib stream. encode and decode are
 * inverses.
 */
package app.renvavan.codec

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream

/** The form in which offer photos are kept on the device: a header and the deflated bytes. */
object ImageCodec {
    private val header = "RVIMG1".toByteArray()

    fun encode(bytes: ByteArray): ByteArray {
        val output = ByteArrayOutputStream()
        output.write(header)
        // BEST_SPEED trades a larger output for quicker compression. use() closes the stream,
        // which flushes the final deflate block before toByteArray reads the buffer.
        DeflaterOutputStream(output, Deflater(Deflater.BEST_SPEED)).use { it.write(bytes) }
        return output.toByteArray()
    }

    fun decode(bytes: ByteArray): ByteArray {
        // Fewer than 6 bytes, or a different prefix, throws IllegalArgumentException "Not a stored
        // image". Raw image bytes are therefore rejected rather than inflated.
        require(bytes.size >= header.size && bytes.copyOfRange(0, header.size).contentEquals(header)) { "Not a stored image" }
        return InflaterInputStream(bytes.inputStream(header.size, bytes.size - header.size)).use { it.readBytes() }
    }
}
