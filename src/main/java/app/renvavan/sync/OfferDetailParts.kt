/*
 * Builds the offer detail sheet's body and links it to the editor, barcode drawing, reminders,
 * related offers, reports and the editor's save paths. CouponDetailBody keeps its per-offer state
 * keyed on the coupon id and hands that state to OfferDetailSheet. Copy, share and archive go
 * through detailAction, and longer jobs go through the caller's work runner. Editing starts in
 * OfferEditorLauncher, which puts an OfferDraft in the shared OfferDraftHolder before it raises
 * the editing flag. The editor's fields check the draft with buildOffer before saveDraft or
 * updateCoupon store it. The opened offer lives in CouponsViewModel.openedCoupon: the body clears
 * it when the offer leaves the wallet and sets it when a related offer is tapped.
 */
@file:JvmName("OfferDetailParts")

package app.renvavan.sync

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject

/*
 * The offer detail sheet (AppHelpers' CouponDetailSheet → CouponDetailBody → OfferDetailSheet)
 * and the offer editor's save paths (OfferEditorSheet → OfferEditorFields → OfferEditSheetContent).
 */

/** Hands an offer to the editor: the detail sheet's "Edit offer details". */
class OfferEditorLauncher(private val holder: OfferDraftHolder, private val editing: MutableState<Boolean>) {
    /**
     * Fills the shared holder before raising the flag, so the editor that opens on editing = true
     * already finds the draft. A second call replaces any held draft with one built from this
     * offer's data.
     */
    fun edit(offer: Coupon) {
        holder.state = OfferDraft(offer.data)
        editing.value = true
    }
}

/**
 * Draws barcodes with ZXing: [margin] is the quiet zone in modules; [gs1] marks the payload as
 * GS1 data (Code 128 and Data Matrix).
 */
class MatrixWriter(private val margin: Int, private val gs1: Boolean) {
    /** A QR code of [size]×[size] pixels, a one-dimensional code [size] wide and a third as high. */
    fun encode(payload: String, format: BarcodeFormat, size: Int): BitMatrix {
        // The quiet-zone margin is always passed. The GS1 hint is added for every format whenever
        // the writer was made with gs1 = true.
        val hints = mutableMapOf<EncodeHintType, Any>(EncodeHintType.MARGIN to margin)
        if (gs1) hints[EncodeHintType.GS1_FORMAT] = true
        // Only these three formats get a square. Every other format is size wide and size / 3
        // high, using integer division: size 600 gives 600×200, and size 100 gives 100×33.
        val square = format in setOf(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC)
        return MultiFormatWriter().encode(payload, format, size, if (square) size else size / 3, hints)
    }
}

/** The offers related to [source] (the same store's active ones), read off the main thread. */
fun LoadCouponList(repository: PocketRepository, source: Coupon): suspend CoroutineScope.() -> List<Coupon> =
    { repository.relatedOffers(source) }

/**
 * Fills [related] for the detail sheet of [coupon], on the main thread: the sheet's window composes
 * after the effect starts, and a state written elsewhere while it composes for the first time could
 * be missed by it.
 */
suspend fun CoroutineScope.loadRelated(backend: PocketRepository, coupon: Coupon, related: MutableState<List<Coupon>>) =
    withContext(Dispatchers.Main.immediate) { LoadOffers(backend, coupon, related)(this) }

/** The "Remind me" step ReminderScheduleAction hands to the busy runner: schedules the reminder at [at]. */
fun reminderStep(
    repository: PocketRepository,
    offer: Coupon,
    at: Instant,
    dialogOpen: MutableState<Boolean>,
    error: MutableState<String>,
): suspend () -> Unit = { ScheduleReminderSuspend(repository, offer, Result.success(at), dialogOpen, error) }

/** An edited offer's save step (CouponCallback kind 1): its changed [values], then the offer reloaded. */
@Suppress("UNCHECKED_CAST")
fun UpdateCouponSuspend(repository: PocketRepository, offer: Coupon, values: JSONObject, state: MutableState<Any?>): suspend () -> Unit =
    { SaveCorrectionSuspend(repository, offer, values, state as MutableState<Coupon?>) }

/** An image or barcode full screen, enlarged with two fingers (scale 1 to 5, panned within its bounds). */
@Composable
fun BitmapPreview(bitmap: Bitmap, onDismiss: () -> Unit) {
    // Remembered only while the preview is in composition, so each new preview starts at scale 1
    // with no offset. PinchZoomHandler writes these values and the graphics layer reads them.
    val scale = remember { mutableFloatStateOf(1f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    // usePlatformDefaultWidth = false lets the dialog span the whole screen instead of the
    // platform's narrower default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.White)) {
            // pointerInput is keyed on Unit, so the gesture handler starts once and keeps writing
            // the same three state objects. The zoom is applied only through the graphics layer,
            // so the image's layout stays full screen.
            Image(
                bitmap.asImageBitmap(),
                "Enlarged for checkout",
                Modifier.fillMaxSize()
                    .pointerInput(Unit, PinchZoomHandler(scale, offsetX, offsetY))
                    .graphicsLayer(
                        scaleX = scale.floatValue,
                        scaleY = scale.floatValue,
                        translationX = offsetX.floatValue,
                        translationY = offsetY.floatValue,
                    ),
            )
            // Drawn after the image inside the Box, so the close button lies above the zoomed
            // picture and stays reachable at any scale.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Filled.Close, contentDescription = "Close panel")
            }
        }
    }
}

/**
 * The detail sheet's body: OfferDetailSheet (code, terms, images, barcode, copy/share/archive,
 * original offer, monetization, edit, delete, caption), then "Open original email", "Remind me",
 * the related offers and "Report this offer".
 */
@Composable
fun CouponDetailBody(
    coupon: Coupon,
    context: Context,
    work: (String, suspend () -> Unit) -> Unit,
    backend: PocketRepository,
    holder: OfferDraftHolder,
    editing: MutableState<Boolean>,
    related: MutableState<List<Coupon>>,
    preview: MutableState<Bitmap?>,
    barcodeVisible: MutableState<Boolean>,
    update: (OfferDraft) -> Unit,
    reminderOn: MutableState<Boolean>,
    reminderDate: MutableState<String>,
    reminderTime: MutableState<String>,
    reminderError: MutableState<String>,
    note: MutableState<String>,
    reportReason: MutableState<String>,
) {
    // Every state keyed on coupon.id resets when another offer opens, for example a related one:
    // images, monetization fields, caption and the report panel start fresh. Recompositions of the
    // same offer keep them.
    val sheetOpen = remember(coupon.id) { mutableStateOf<Boolean?>(true) }
    val images = remember(coupon.id) { mutableStateOf(emptyList<ByteArray>()) }
    // Images start empty and fill in when the load returns. A new id restarts the effect and
    // cancels the old load.
    LaunchedEffect(coupon.id) { images.value = loadOfferImages(backend, coupon) }
    val monetizationOpen = remember(coupon.id) { mutableStateOf(false) }
    val monetization = coupon.json.optJSONObject("monetization")
    // A missing monetization object leaves title and subtitle empty. Because they are remembered
    // by id, they are not re-read if the JSON changes while the same id stays open.
    val monetizationTitle = remember(coupon.id) { mutableStateOf(monetization?.optString("title").orEmpty()) }
    val monetizationSubtitle = remember(coupon.id) { mutableStateOf(monetization?.optString("subtitle").orEmpty()) }
    val monetizationError = remember(coupon.id) { mutableStateOf("") }
    val caption = remember(coupon.id) { mutableStateOf(coupon.json.optString("caption")) }
    val reportOpen = remember(coupon.id) { mutableStateOf(false) }
    // "Delete offer" closes the sheet once the offer has left the wallet (MainScreen's opened offer is the view model's error state).
    val mainViewModel: CouponsViewModel = androidx.lifecycle.viewmodel.compose.viewModel()
    // Suspends until an emission of the owner's coupons no longer holds this id, then clears the
    // opened offer so the sheet closes. If the offer is already absent from the first emission,
    // the sheet closes at once. A new id, or the body leaving composition, ends the wait without
    // clearing.
    LaunchedEffect(coupon.id) {
        backend.dao.observeCoupons(backend.getOwner()).first { rows -> rows.none { it.id == coupon.id } }
        @Suppress("UNCHECKED_CAST")
        (mainViewModel.openedCoupon as MutableState<Coupon?>).value = null
    }
    // Merchant links go through OfferHelpers.openMerchantLink, which does nothing when no app can
    // open them. The sheet's string actions go through detailAction with this same offer.
    val sheet = OfferDetailSheet(
        coupon, context, { ctx, url -> OfferHelpers.openMerchantLink(ctx, url) }, backend, OfferEditorLauncher(holder, editing),
        sheetOpen, images, preview, barcodeVisible, { action -> detailAction(action, coupon, context, backend, work) },
        monetizationOpen, monetizationTitle, monetizationSubtitle, monetizationError, note, caption,
    )
    // One scroll state covers the sheet and every extra below it, so they all scroll as a single
    // column.
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        with(sheet) { Content() }
        // Both conditions are needed. An offer from another source, or a Gmail one without a
        // message id, shows no button.
        if (coupon.json.optString("source") == "gmail" && coupon.json.optString("sourceMessageId").isNotBlank()) {
            TextButton(onClick = { ShareAction(context, coupon, 0).invoke() }) { Text("Open original email") }
        }
        // Only shows or hides the fields. The date and time already typed stay in the caller's
        // state while hidden.
        OutlinedButton(onClick = { reminderOn.value = !reminderOn.value }) {
            Icon(Icons.Outlined.Schedule, contentDescription = null, modifier = Modifier.size(17.dp))
            Text(" Remind me")
        }
        if (reminderOn.value) {
            OutlinedTextField(reminderDate.value, { reminderDate.value = it }, Modifier.fillMaxWidth(), label = { Text("Reminder date \u00b7 YYYY-MM-DD") })
            OutlinedTextField(reminderTime.value, { reminderTime.value = it }, Modifier.fillMaxWidth(), label = { Text("Reminder time \u00b7 HH:mm") })
            if (reminderError.value.isNotEmpty()) Text(reminderError.value, color = MaterialTheme.colorScheme.error)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rebuilt on each composition with the current state objects. It runs only when
                // the button is pressed.
                val schedule = ReminderScheduleAction(this@Column, work, reminderDate, reminderTime, reminderError, backend, coupon, reminderOn)
                Button(onClick = { schedule.invoke() }) { Text("Schedule reminder") }
                TextButton(onClick = { reminderOn.value = false }) { Text("Not now") }
            }
        }
        // An empty list hides the heading as well. Tapping a card puts that offer in openedCoupon,
        // which changes coupon.id here and resets every id-keyed state above.
        if (related.value.isNotEmpty()) {
            Text("Worth a look", style = MaterialTheme.typography.titleMedium)
            for (offer in related.value) {
                @Suppress("UNCHECKED_CAST")
                CouponCard(offer) { (mainViewModel.openedCoupon as MutableState<Coupon?>).value = offer }
            }
        }
        TextButton(onClick = { reportOpen.value = !reportOpen.value }) { Text("Report this offer") }
        if (reportOpen.value) {
            OutlinedTextField(reportReason.value, { reportReason.value = it }, Modifier.fillMaxWidth(), label = { Text("Reason") })
            // Enabled only when the reason is not blank. The panel closes only after send returns,
            // so a send that throws leaves it open with the reason kept.
            Button(
                onClick = { work("Report sent") { SupportReportSender(backend, coupon, reportReason).send(); reportOpen.value = false } },
                enabled = reportReason.value.isNotBlank(),
            ) { Text("Report an issue") }
        }
    }
}

/** The detail sheet's "copy", "share" and "archive" actions. */
fun detailAction(action: String, coupon: Coupon, context: Context, backend: PocketRepository, work: (String, suspend () -> Unit) -> Unit) {
    // Any other action string matches nothing and does nothing. Archive is the only action run
    // through work; it saves status = archived as an offer correction.
    when (action) {
        "copy" -> ShareAction(context, coupon, 1).invoke()
        "share" -> OfferHelpers.shareOffer(context, coupon)
        "archive" -> work("Offer archived") { backend.saveOfferCorrection(coupon, JSONObject().put("status", "archived")) }
    }
}

/**
 * The editor's fields (OfferEditSheetContent), scrollable. Save first builds the offer: a field
 * OfferDraft.buildOffer refuses shows its message in [status] and nothing is saved.
 */
@Composable
fun OfferEditorFields(
    editing: Boolean,
    hasCapture: Boolean,
    draft: OfferDraft,
    busy: Boolean,
    save: (OfferDraft) -> Unit,
    discard: () -> Unit,
    photo: () -> Unit,
    camera: () -> Unit,
    customMerchant: MutableState<Boolean>,
    status: MutableState<String>,
) {
    // Validates by building the offer and then throws the result away: save still receives the
    // draft. A failure keeps the editor open and shows the exception's message, or the fallback
    // text when the exception has none.
    val checkedSave: (OfferDraft) -> Unit = { edited ->
        runCatching { edited.buildOffer() }
            .onSuccess {
                status.value = ""
                save(edited)
            }
            .onFailure { status.value = it.message ?: "Check the entered fields" }
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // OfferEditSheetContent is built with the checked save and invoked at once, so its fields
        // compose inside this scrolling column.
        OfferEditSheetContent(editing, hasCapture, draft, busy, checkedSave, discard, photo, camera, customMerchant, status)()
    }
}

/** The store chooser of the editor (the same drop-down as optionPicker). */
@Composable
fun OptionDropdown(label: String, value: String, options: Map<String, String>, change: (String) -> Unit) =
    optionPicker(label, value, options, change)

/**
 * Saves a new offer from the editor: stored on this device and queued as POST /v1/offers (an
 * offer the wallet holds is saved as a PATCH), its photo uploaded, then the editor closes and the
 * draft is discarded.
 */
fun saveDraft(backend: PocketRepository, viewModel: CouponsViewModel, editorOpen: MutableState<Boolean>, draft: OfferDraft) {
    // When the draft fails to build, this only sets the view model's error message and returns, so
    // runBusy never starts and nothing is stored.
    val offer = runCatching { draft.buildOffer() }.getOrElse {
        (viewModel.errorMessage as MutableState<String>).value = it.message ?: "Check the entered fields"
        return
    }
    // SaveEditedOfferSuspend receives the offer built here, not the draft.
    runBusy(viewModel, backend, "Coupon saved") { SaveEditedOfferSuspend(backend, offer, viewModel, editorOpen) }
}

/** "Discard draft": the draft and its photo are dropped and the editor closes. */
fun clearDraft(viewModel: CouponsViewModel, backend: PocketRepository, editorOpen: MutableState<Boolean>) {
    viewModel.discardDraft(backend)
    editorOpen.value = false
}

/** Saves an edited offer (PATCH /v1/offers/{id}) and shows it again in the detail sheet. */
@Suppress("UNCHECKED_CAST")
fun updateCoupon(openedCoupon: MutableState<Coupon?>, backend: PocketRepository, viewModel: CouponsViewModel, edited: OfferDraft) {
    // Uses the same validation as saveDraft: a failed build sets the error message and returns
    // before CouponCallback is made. Otherwise the built offer goes to CouponCallback along with
    // the opened-offer state.
    val offer = runCatching { edited.buildOffer() }.getOrElse {
        (viewModel.errorMessage as MutableState<String>).value = it.message ?: "Check the entered fields"
        return
    }
    CouponCallback(backend, viewModel, openedCoupon as MutableState<Any?>)(offer)
}
