package files

import java.io.File

/** File helpers (issue 7: PhotoUploader reads the draft photo through it). */
object FileUtil {
    /** The whole content of [file]. */
    @JvmStatic
    fun readBytes(file: File): ByteArray = file.readBytes()
}
