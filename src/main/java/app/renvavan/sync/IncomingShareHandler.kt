/*
 * Routes one incoming share into app state. An image URI is loaded and its text read into the
 * editor. Otherwise, non-blank text either opens the Shop tab for a recognised merchant link or
 * fills the current draft and opens the editor. Results go into the supplied MutableState holders,
 * and onDone is called once handling ends, except when there is no URI and the text is blank.
 */
package app.renvavan.sync

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class IncomingShareHandler(
    private val uri: Uri?,
    private val onDone: () -> Unit,
    private val sharedText: String,
    private val viewModel: CouponsViewModel,
    private val uriState: MutableState<Uri?>,
    private val repository: PocketRepository,
    private val context: Context,
    private val imageState: MutableState<Bitmap?>,
    private val textState: MutableState<String>,
    private val editorOpen: MutableState<Boolean>,
    private val tab: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val vm = this.viewModel
        if (uri != null) {
            uriState.value = uri
            runBusy(
                vm,
                repository,
                "Image read on this device. Check all details before saving."
            ) {
                val load = runTracked(repository) {
                    vm.loadImage(uri, context) { value ->
                        imageState.value = value
                        // The read text is assigned inside the load callback, right after the
                        // bitmap, so both states come from the same image.
                        textState.value = readTextFromBitmap(uri, context, vm)
                    }
                }
                // This is set after runTracked returns and before its result is handed back to
                // runBusy.
                editorOpen.value = true
                load
            }
            onDone()
        } else {
            val text = sharedText
            if (!text.isBlank()) {
                // A shared link to a known merchant opens the shop; any other text is used as coupon input.
                val url: String? = Regex("https://[^\\s]+").find(text)?.value
                if (url != null && findMerchant(url) != null) {
                    vm.shopUrl.value = url
                    tab.value = "Shop"
                } else {
                    textState.value = text
                    vm.currentDraft().applyText(text, null)
                    editorOpen.value = true
                }
                onDone()
            }
        }
    }
}
