package files

import java.io.File

/** File helpers (PhotoUploader reads the draft photo through it). */
object FileUtil {
    /** The whole content of [file]. */
    @JvmStatic
    fun readBytes(file: File): ByteArray = file.readBytes()
}
