/*
 * Reads a chosen coupon image into the offer editor. The image is first prepared on the IO
 * dispatcher, then decoded on the device, and the result is copied into the shared text state and
 * the view model's draft. The editor flag is set only after all of that, so the editor opens
 * already prefilled. A decode failure leaves the editor closed and passes the exception on to the
 * caller.
 */
package app.renvavan.sync

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageReadJob(
    private val repository: PocketRepository,
    private val uri: Uri,
    private val context: Context,
    private val controller: CouponsViewModel,
    private val valueState: MutableState<ScanResult?>,
    private val textState: MutableState<String>,
    private val editorOpen: MutableState<Boolean>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Image preparation runs on the IO dispatcher and finishes before decoding begins.
        withContext(Dispatchers.IO, PrepareImageContinuation(repository, uri))
        // On failure, the manual-entry status is set and the exception rethrown, so the
        // text, draft and flag stay unchanged.
        valueState.value = try {
            // The decode result is stored before the status line is built, because the status
            // reads its barcode from valueState.
            ImageScanner.decode(context, uri)
        } catch (e: Exception) {
            controller.captureStatus.value = "Needs manual entry"
            throw e
        }
        // "barcode verified" is added only when the decode returned a barcode.
        controller.captureStatus.value = "Read on device" + (if (valueState.value?.barcode != null) " · barcode verified" else "")
        textState.value = valueState.value!!.text
        // The draft receives the same text that textState now holds, along with the barcode, which
        // may be null.
        controller.draft().prefill(textState.value, valueState.value?.barcode)
        // The flag is set last, after the draft has been prefilled.
        editorOpen.value = true
    }

}
