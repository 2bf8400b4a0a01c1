/*
 * Routes content shared into the app: handleShare narrows its untyped states and runs
 * IncomingShareHandler in the caller's scope. A shared picture read with runTracked around
 * loadImage puts a DraftPhotoOwner into the coroutine context. loadImage looks for that element
 * and, when it is present, keeps the picture for the draft before decoding it. readTextFromBitmap
 * reports its outcome through the view model's capture status.
 */
package app.renvavan.sync

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// A text, link or picture shared to MainActivity (IncomingShareHandler) and the pieces it calls.

/**
 * MainScreen's share effect: a shared picture is read into the editor, shared text prefills it, and
 * a link to a known merchant opens the Shop tab.
 */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.handleShare(
    uri: Uri?,
    onDone: () -> Unit,
    sharedText: String,
    viewModel: CouponsViewModel,
    imageRequest: MutableState<*>,
    repository: PocketRepository,
    context: Context,
    capture: MutableState<*>,
    imageResult: MutableState<*>,
    editorOpen: MutableState<Boolean>,
    tab: MutableState<String>,
) = IncomingShareHandler(
    uri, onDone, sharedText, viewModel, imageRequest as MutableState<Uri?>, repository, context,
    capture as MutableState<Bitmap?>, imageResult as MutableState<String>, editorOpen, tab,
)(this)

/** The wallet whose draft a shared picture is kept with, while its reading runs (see [runTracked]). */
private class DraftPhotoOwner(val repository: PocketRepository) : AbstractCoroutineContextElement(Key) {
    // The companion is the element's key, so coroutineContext[DraftPhotoOwner] finds the element
    // by the class name alone.
    companion object Key : CoroutineContext.Key<DraftPhotoOwner>
}

/**
 * Runs the reading of a shared picture for [repository]'s wallet: the picture that [loadImage]
 * reads inside [block] is kept as the draft's photo, as a picked one is.
 */
suspend fun <T> runTracked(repository: PocketRepository, block: suspend () -> T): T =
    withContext(DraftPhotoOwner(repository)) { block() }

/**
 * Loads the picture at [uri] and hands it to [onLoaded]. Inside [runTracked] the picture is first
 * kept as the draft's photo, so it stays with the offer even when reading it fails.
 */
suspend fun CouponsViewModel.loadImage(uri: Uri, context: Context, onLoaded: suspend (Bitmap) -> Unit) {
    // Without runTracked the element is absent and this step is skipped. With it, the prepare step
    // finishes on the IO dispatcher before the bitmap is read.
    coroutineContext[DraftPhotoOwner]?.let { withContext(Dispatchers.IO, PrepareImageContinuation(it.repository, uri)) }
    // Decoding runs on IO, and onLoaded is called afterwards back on the caller's dispatcher.
    val bitmap = withContext(Dispatchers.IO) { LoadBitmapCall(context, uri) }
    onLoaded(bitmap)
}

/**
 * Reads the text and barcode of the picture at [uri] on the device, prefills the draft with them and
 * returns the text; the scan status shows whether a barcode was verified.
 */
suspend fun readTextFromBitmap(uri: Uri, context: Context, viewModel: CouponsViewModel): String {
    // A decode failure sets the status to manual entry and rethrows, so the caller still sees the
    // exception and the draft is not filled.
    val scan = try {
        ImageScanner.decode(context, uri)
    } catch (e: Exception) {
        viewModel.captureStatus.value = "Needs manual entry"
        throw e
    }
    // For example, a scan with a barcode shows "Read on device · barcode verified"; without one it
    // shows just "Read on device".
    viewModel.captureStatus.value = "Read on device" + (if (scan.barcode != null) " · barcode verified" else "")
    viewModel.currentDraft().fillFromText(scan.text, scan.barcode)
    return scan.text
}

/** The merchant a link belongs to, or null (MerchantUrls.findMerchant). */
fun findMerchant(raw: String): String? = MerchantUrls.findMerchant(raw)
