/*
 * Boolean callback that, when accepted, stores the held URI as the selected image and starts an
 * image-read action through runBusy. A false argument does nothing.
 */
package app.renvavan.sync

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

class ImageReadCallback(
    private val uri: Uri?,
    private val selectedUriState: MutableState<Any?>,
    private val repository: PocketRepository,
    private val context: Context,
    private val viewModel: CouponsViewModel,
    private val captureState: MutableState<Any?>,
    private val textState: MutableState<Any?>,
    private val editorOpen: MutableState<Any?>,
) : (Boolean) -> Unit {

    override operator fun invoke(accepted: Boolean) {
        if (accepted) {
            // Accepting with a null URI throws here, before any state is changed.
            val uri = this.uri!!
            selectedUriState.value = uri
            // The warning text is passed to runBusy together with the action it wraps.
            runBusy(
                viewModel,
                repository,
                "Image read on this device. Check all details before saving.",
                ImageReadAction(repository, uri, context, viewModel, captureState, textState, editorOpen, null),
            )
        }
    }
}
