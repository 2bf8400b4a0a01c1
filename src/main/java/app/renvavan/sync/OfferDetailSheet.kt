/*
 * Renders a coupon's detail sheet in Compose. It shows the offer's name, code, expiry, spend
 * limits, conditions, terms, stored images and an optional redrawn barcode, followed by action
 * buttons and edit fields. All UI state lives in MutableState holders passed in by the caller; the
 * sheet only reads and writes them, and Compose recomposes when they change. Actions leave the
 * sheet through callbacks (onDismiss with a keyword, onLinkClick, the editor launcher) or through
 * repository calls. Failures from the monetization save and source deletion are caught and shown
 * in footnote or note.
 */
package app.renvavan.sync

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renvavan.sync.MerchantUrls.canonicalUrl
import com.google.zxing.BarcodeFormat
import java.nio.ByteBuffer
import java.time.ZoneId

/**
 * The caller owns every MutableState here, so their values outlive a single composition. Sharing
 * the same holders between sheets would make them share open panels and edited text.
 */
class OfferDetailSheet(
    val offer: Coupon,
    val context: Context,
    val onLinkClick: (Context, String) -> Unit,
    val actions: PocketRepository,
    val navigator: OfferEditorLauncher,
    val expanded: MutableState<Boolean?>,
    val imageBytes: MutableState<List<ByteArray>>,
    val zoomedImage: MutableState<Bitmap?>,
    val barcodeVisible: MutableState<Boolean>,
    val onDismiss: (String) -> Unit,
    val detailsExpanded: MutableState<Boolean>,
    val title: MutableState<String>,
    val subtitle: MutableState<String>,
    val footnote: MutableState<String>,
    val note: MutableState<String>,
    val caption: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        val attributes = offer.attributes
        Text(offer.name(), fontSize = 30.sp, lineHeight = 35.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            SuggestionChip(onClick = {}, label = { Text(offer.merchant()) })
            // When the attributes have no source, optString yields an empty string and the chip
            // shows no label.
            SuggestionChip(onClick = {}, label = { Text(attributes.optString("source")) })
        }
        if (offer.code().isNotBlank()) {
            Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
                Text(offer.code(), Modifier.padding(16.dp))
            }
        }
        // The same dynamic flag also hides the barcode section further down.
        if (attributes.optBoolean("dynamic")) footnoteText("Dynamic token: use the issuing merchant app. A saved image may not be accepted.")
        Text("Expiration", fontWeight = FontWeight.SemiBold)
        // A non-empty expiry gets the timezone attribute appended, or the device's zone ID when
        // the attribute is absent.
        footnoteText(
            if (offer.validUntil().isEmpty()) "Check the original terms"
            else offer.validUntil() + " · " + attributes.optString("timezone", ZoneId.systemDefault().id)
        )
        // isNull is true for both a missing key and a JSON null, so each line appears only for a
        // real value. optDouble formats as a Double, so a minSpend of 25 prints as "USD 25.0" when
        // no currency is set.
        if (!attributes.isNull("minSpend")) footnoteText("Minimum purchase: ${attributes.optString("currency", "USD")} ${attributes.optDouble("minSpend")}")
        if (!attributes.isNull("maxDiscount")) footnoteText("Maximum discount: ${attributes.optString("currency", "USD")} ${attributes.optDouble("maxDiscount")}")
        // Each flag that is true contributes its label, in list order. For example, singleUse and
        // newCustomerOnly produce "Single use · New customers only".
        val conditions = listOf(
            "membershipRequired" to "Membership required",
            "accountSpecific" to "Only for the owning account",
            "singleUse" to "Single use",
            "newCustomerOnly" to "New customers only",
        ).filter { attributes.optBoolean(it.first) }.map { it.second }
        if (conditions.isNotEmpty()) footnoteText(conditions.joinToString(" · "))
        // A missing or non-array exclusions value becomes an empty list, and the line is skipped.
        val exclusions = attributes.optJSONArray("exclusions")?.toStringList().orEmpty()
        if (exclusions.isNotEmpty()) footnoteText("Exclusions: ${exclusions.joinToString("; ")}")
        // Only the exact lowercase value "prohibited" triggers this notice.
        if (attributes.optString("stacking") == "prohibited") footnoteText("Cannot combine with other offers.")
        if (attributes.optString("source") == "gmail") {
            footnoteText("From Gmail · ${attributes.optString("sourceEmail")}")
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and then the tap does nothing.
            TextButton(onClick = {
                context.packageManager.getLaunchIntentForPackage("com.google.android.gm")?.let { context.startActivity(it) }
            }) { Text("Open Gmail") }
        }
        Text("Original terms", fontWeight = FontWeight.SemiBold)
        val terms = attributes.optString("terms")
        footnoteText(if (terms.isEmpty()) "No original terms supplied. Confirm with the merchant." else terms)
        // remember keys on the ByteArray, and array equality is by reference. A new array with
        // identical bytes is therefore decoded again.
        imageBytes.value.forEach { bytes ->
            val bitmap = remember(bytes) {
                // A decode failure becomes null, so an unreadable image is skipped without an
                // error message.
                runCatching {
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(bytes))) { decoder, info, _ ->
                        // Keep the longer side at most 1600 px.
                        val longest = maxOf(info.size.width, info.size.height)
                        if (longest > 1600) {
                            // The scale keeps the aspect ratio. For example, 3200×2400 gives a
                            // scale of 0.5 and a target of 1600×1200, while images at or under
                            // 1600 px keep their size.
                            val scale = 1600f / longest
                            decoder.setTargetSize((info.size.width * scale).toInt(), (info.size.height * scale).toInt())
                        }
                    }
                }.getOrNull()
            }
            if (bitmap != null) {
                Image(
                    bitmap.asImageBitmap(),
                    "Original coupon image; tap to enlarge",
                    Modifier.fillMaxWidth().clickable { zoomedImage.value = bitmap },
                )
            }
        }
        val barcode = attributes.optJSONObject("barcode")
        // A barcode is offered only when it exists, is marked verified, and the offer is not
        // dynamic.
        if (barcode != null && barcode.optBoolean("verified") && !attributes.optBoolean("dynamic")) {
            OutlinedButton(onClick = { barcodeVisible.value = !barcodeVisible.value }) { Text("Show barcode") }
            if (barcodeVisible.value) {
                // The cache key is the barcode JSON text, so the bitmap is rebuilt only when the
                // barcode object's content changes.
                val bitmap = remember(barcode.toString()) {
                    runCatching {
                        // An unknown format name or a missing format or payload key throws here.
                        // runCatching turns that into null, which leads to the fallback message
                        // below.
                        val format = BarcodeFormat.valueOf(barcode.getString("format"))
                        // The requested size is 800 for QR_CODE and 300 for every other format.
                        // The bitmap takes whatever width and height the returned matrix has.
                        val matrix = MatrixWriter(2, false)
                            .encode(barcode.getString("payload"), format, if (format == BarcodeFormat.QR_CODE) 800 else 300)
                        val drawn = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
                        for (y in 0 until matrix.height) {
                            for (x in 0 until matrix.width) {
                                // Each set cell becomes a black pixel and each clear cell a white
                                // one, one pixel per matrix cell.
                                drawn.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                            }
                        }
                        drawn
                    }.getOrNull()
                }
                if (bitmap != null) {
                    Image(
                        bitmap.asImageBitmap(),
                        "Verified barcode with original payload",
                        Modifier.fillMaxWidth().background(Color.White).padding(12.dp).clickable { zoomedImage.value = bitmap },
                    )
                    TextButton(onClick = { zoomedImage.value = bitmap }) { Text("Enlarge") }
                } else {
                    footnoteText("This barcode cannot be redrawn. Use the original image or exact code.")
                }
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // These buttons only report a keyword to onDismiss; the caller decides what copying,
            // sharing or archiving does.
            OutlinedButton(onClick = { onDismiss("copy") }) { Text("Copy code") }
            OutlinedButton(onClick = { onDismiss("share") }) { Text("Share") }
            TextButton(onClick = { onDismiss("archive") }) { Text("Archive") }
        }
        // canonicalUrl receives the raw url attribute and the merchant. A null result hides the
        // button.
        val originalLink = canonicalUrl(attributes.optString("url"), offer.merchant())
        if (originalLink != null) {
            Button(onClick = { onLinkClick(context, originalLink) }, modifier = Modifier.fillMaxWidth()) {
                Text("Open original offer")
            }
        }
        OutlinedButton(onClick = { detailsExpanded.value = !detailsExpanded.value }, modifier = Modifier.fillMaxWidth()) {
            Text("Monetization details")
        }
        // The title and subtitle fields write straight into the caller's state, so typed text
        // persists while the panel is collapsed.
        if (detailsExpanded.value) {
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Title") },
            )
            OutlinedTextField(
                value = subtitle.value,
                onValueChange = { subtitle.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Subtitle") },
                supportingText = { Text("Optional") },
            )
            if (footnote.value.isNotEmpty()) {
                Text(footnote.value, color = MaterialTheme.colorScheme.error)
            }
            // On success the error is cleared and the panel collapses. On failure the exception
            // message is shown, but a null message becomes empty and the check above then hides
            // it.
            Button(onClick = {
                runCatching { actions.updateMonetization(offer, title.value, subtitle.value) }
                    .onSuccess {
                        footnote.value = ""
                        detailsExpanded.value = false
                    }
                    .onFailure { footnote.value = it.message.orEmpty() }
            }) { Text("Save") }
        }
        // The editor is launched first, then expanded is set to false.
        TextButton(onClick = {
            navigator.edit(offer)
            expanded.value = false
        }) { Text("Edit offer details") }
        // deleteCoupon is called directly, without the runCatching wrapping used for the other
        // repository calls.
        TextButton(onClick = { actions.deleteCoupon(offer) }) { Text("Delete offer") }
        val sourceId = offer.record().optString("sourceId")
        // Both an empty string and the literal text "null" are treated as having no source
        // account, so the button is hidden for either.
        if (sourceId.isNotEmpty() && sourceId != "null") {
            TextButton(onClick = {
                runCatching { actions.deleteSource(sourceId) }
                    .onFailure { note.value = it.message.orEmpty() }
            }) { Text("Delete source account") }
        }
        // note is only written by a failed source deletion, so this line shows that error.
        if (note.value.isNotEmpty()) footnoteText(note.value)
        OutlinedTextField(
            value = caption.value,
            onValueChange = { caption.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Caption") },
        )
        // The caption is saved only when the button is pressed. Typing alone changes just the
        // caller's state.
        TextButton(onClick = { actions.saveCaption(offer, caption.value) }) { Text("Save caption") }
    }
}
