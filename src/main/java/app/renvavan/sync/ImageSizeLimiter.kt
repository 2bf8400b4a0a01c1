package app.renvavan.sync

import android.graphics.ImageDecoder

// Decodes in software and scales the image down so that neither side exceeds 4096 px.
class ImageSizeLimiter : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        val largest = maxOf(info.size.width, info.size.height)
        if (largest > 4096) {
            // Example: 8000×2000 gives largest 8000, so the target is 4096×1024. maxOf(1) keeps a
            // very thin side from rounding down to 0 px.
            decoder.setTargetSize(
                maxOf(1, info.size.width * 4096 / largest),
                maxOf(1, info.size.height * 4096 / largest),
            )
        }
    }
}
