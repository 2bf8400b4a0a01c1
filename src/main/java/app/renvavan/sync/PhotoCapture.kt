/*
 * Connects the offer editor's picture buttons to the capture code. The launchers open the system
 * picker or the camera, and their results go through onImagePicked or onPhotoTaken into
 * StoreScreenLambda or ImageReadCallback, together with the editor's shared Compose states. Most
 * helpers here are thin aliases that cast loosely typed MutableState arguments to the types the
 * called code takes. These casts are unchecked, so callers must hand in states that really hold
 * those value types: a mismatch surfaces only when the value is read. prefill and applyText both
 * call fillFromText and differ only by name.
 */
package app.renvavan.sync

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// Adding an offer from a picture: the editor's "photo" and "camera" buttons, their
// results, and the names the capture code calls them by.

/** The draft the editor shows. */
fun CouponsViewModel.draft(): OfferDraft = currentDraft()

/** Fills the draft's blank fields from a picture's text and barcode. */
fun OfferDraft.prefill(text: String, barcode: JSONObject?) = fillFromText(text, barcode)

/** Fills the draft's blank fields from shared text. */
fun OfferDraft.applyText(text: String, barcode: JSONObject?) = fillFromText(text, barcode)

/** Reads a picture on the device: its text (OCR) and its barcode. */
object ImageScanner {
    // Delegates to OfferNotifier.decodeBarcodeFromUri; the object holds no state of its own.
    suspend fun decode(context: Context, uri: Uri): ScanResult = OfferNotifier.decodeBarcodeFromUri(context, uri)
}

/** Keeps the picture at [uri] as the draft's photo, in its stored form (ImageCopyCoroutine). */
@Suppress("UNCHECKED_CAST")
fun PrepareImageContinuation(repository: PocketRepository, uri: Uri): suspend CoroutineScope.() -> Unit =
    ImageCopyCoroutine(repository, uri, null) as suspend CoroutineScope.() -> Unit

/** Reads the picture at [uri] into the editor: the states are the capture, its text and the editor's open flag. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ImageReadAction(
    repository: PocketRepository,
    uri: Uri,
    context: Context,
    viewModel: CouponsViewModel,
    captureState: MutableState<Any?>,
    textState: MutableState<Any?>,
    editorOpen: MutableState<Any?>,
    continuation: kotlin.coroutines.Continuation<*>?,
): suspend () -> Unit = ImageReadJob(
    repository, uri, context, viewModel,
    captureState as MutableState<ScanResult?>, textState as MutableState<String>, editorOpen as MutableState<Boolean>,
)

/** The photo picker's result: a picked picture is read into the editor (StoreScreenLambda kind 0). */
@Suppress("UNCHECKED_CAST")
fun onImagePicked(
    uri: Uri?,
    imageRequest: MutableState<*>,
    repository: PocketRepository,
    context: Context,
    viewModel: CouponsViewModel,
    capture: MutableState<*>,
    imageResult: MutableState<*>,
    editorOpen: MutableState<Boolean>,
) {
    // The casts give StoreScreenLambda the state types it takes: a Uri?, a ScanResult? and a
    // String. The picked uri, null included, is passed to it unchanged.
    StoreScreenLambda(
        imageRequest as MutableState<Uri?>, repository, context, viewModel,
        capture as MutableState<ScanResult?>, imageResult as MutableState<String>, editorOpen,
    ).invoke(uri)
}

/** The camera's result: when the picture was saved at [captureUri], it is read into the editor. */
@Suppress("UNCHECKED_CAST")
fun onPhotoTaken(
    saved: Boolean,
    captureUri: Uri,
    imageRequest: MutableState<*>,
    repository: PocketRepository,
    context: Context,
    viewModel: CouponsViewModel,
    capture: MutableState<*>,
    imageResult: MutableState<*>,
    editorOpen: MutableState<Boolean>,
) {
    // Here every state is cast to MutableState<Any?>, so ImageReadCallback receives them untyped.
    // saved is passed on unchanged, so ImageReadCallback decides what a false result does.
    ImageReadCallback(
        captureUri, imageRequest as MutableState<Any?>, repository, context, viewModel,
        capture as MutableState<Any?>, imageResult as MutableState<Any?>, editorOpen as MutableState<Any?>,
    ).invoke(saved)
}

/** Opens the system's picture picker. */
fun launchImagePicker(launcher: ActivityResultLauncher<String>) = launcher.launch("image/*")

/** Opens the camera, which saves its picture at [captureUri]; without a camera app the error says so. */
fun launchCamera(launcher: ActivityResultLauncher<Uri>, captureUri: Uri, errorMessage: MutableState<String>) {
    // launch throws ActivityNotFoundException when no activity handles the capture request.
    // Catching it lets the button show a message instead of crashing.
    try {
        launcher.launch(captureUri)
    } catch (e: ActivityNotFoundException) {
        // Only this exception is caught, and the message replaces whatever errorMessage held.
        errorMessage.value = "No camera app is available."
    }
}
