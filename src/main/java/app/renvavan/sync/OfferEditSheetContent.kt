/*
 * Renders the offer form in Compose. Each shown value is read from the passed OfferDraft, and each
 * edit is written back into that same draft object, which the save button then hands to onSave.
 * The editing flag hides the image-source buttons, the draft note and the discard button. busy
 * does not lock the text fields or checkboxes, which stay editable. The store dropdown and the
 * free-text store field are linked through the shared storeIsCustom state.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.ZoneId

/** Body of the offer edit sheet: source buttons, store, offer fields, flags and the save/discard actions. */
class OfferEditSheetContent(
    private val editing: Boolean, private val hasCapture: Boolean, private val draft: OfferDraft, private val busy: Boolean, private val onSave: (OfferDraft) -> Unit, private val onDiscard: () -> Unit, private val onChooseImage: () -> Unit, private val onUseCamera: () -> Unit, private val storeIsCustom: androidx.compose.runtime.MutableState<Boolean>, private val errorMessage: androidx.compose.runtime.MutableState<String>,
) {
    /**
     * Each call rereads every value from draft instead of keeping its own copies, so the form
     * holds no state of its own.
     */
    @Composable
    operator fun invoke() {
        // The fields are laid out in a Column of their own, so the sheet's frame only has to host it.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // A bare Modifier adds nothing; it is shared by the source-button row and each flag
            // row.
            val modifier = Modifier
            if (!editing) {
                // Row holding the two source buttons
                Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Both source buttons are disabled while busy is set. The save and discard
                    // buttons below follow the same rule.
                    val enabled = !busy
                    OutlinedButton(onClick = onChooseImage, enabled = enabled) { Text("Choose image") }
                    OutlinedButton(onClick = onUseCamera, enabled = enabled) { Text("Use camera") }
                }
            }
            // hasCapture only adds this warning; it does not change which fields appear or how
            // they are filled.
            if (hasCapture) {
                BodyText("Text and barcode read on this device. Check every field against the original image.")
            }
            // In custom mode the dropdown shows "custom" whatever merchantId holds. Otherwise it
            // shows merchantId, and an empty value matches the "Choose a store" entry.
            val selectedStore = if (storeIsCustom.value) "custom" else draft.getString("merchantId", "")
            // Maps joined with + keep insertion order, so the placeholder is listed first, the
            // catalog stores next and "Another store" last.
            val storeOptions: Map<String, String> =
                mapOf("" to "Choose a store") + MerchantCatalog.KNOWN_MERCHANTS + mapOf("custom" to "Another store")
            // Picking "custom" only switches the mode and leaves merchantId as it was. For
            // example, after choosing a catalog store and then "Another store", the Store name
            // field starts with that store's id. Picking the placeholder writes "" into
            // merchantId.
            val onStoreChange: (String) -> Unit = { id: String ->
                storeIsCustom.value = id == "custom"
                if (id != "custom") draft.setField(id, "merchantId")
            }
            OptionDropdown("Store", selectedStore, storeOptions, onStoreChange)
            // The free-text store field appears only in custom mode and writes straight into
            // merchantId.
            // It and every field below write their key through an OfferFieldBinder.
            if (storeIsCustom.value) {
                val merchantValue = draft.getString("merchantId", "")
                val customWidth: Modifier = Modifier.fillMaxWidth()
                OutlinedTextField(value = merchantValue, onValueChange = OfferFieldBinder(draft, 8), modifier = customWidth, label = { Text("Store name") }, singleLine = true)
            }
            val titleValue = draft.getString("title", "")
            val fullWidth: Modifier = Modifier.fillMaxWidth()
            // Unlike the store name field, title is not singleLine, so long text wraps onto more
            // lines.
            OutlinedTextField(value = titleValue, onValueChange = OfferFieldBinder(draft, 9), modifier = fullWidth, label = { Text("Title") })
            // "percent" is only the shown default. Nothing is written to draft until a type is
            // picked. The same holds for channel and stacking.
            val kindValue = draft.getString("kind", "percent")
            val kindOptions = mapOf("percent" to "Percent off", "amount" to "Amount off", "reward" to "Reward", "shipping" to "Free shipping", "bogo" to "Buy one, get one", "gift_card" to "Gift card", "sale" to "Informational sale")
            OptionDropdown("Type", kindValue, kindOptions, OfferFieldBinder(draft, 10))
            val amountValue = draft.getString("value", "")
            // Decimal only picks the keyboard offered; the field still accepts any typed or pasted
            // text.
            val valueKeyboard = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            OutlinedTextField(value = amountValue, onValueChange = OfferFieldBinder(draft, 11), modifier = fullWidth, label = { Text("Value") }, keyboardOptions = valueKeyboard)
            val codeValue = draft.getString("code", "")
            OutlinedTextField(value = codeValue, onValueChange = OfferFieldBinder(draft, 0), modifier = fullWidth, label = { Text("Exact coupon code") })
            val expirationValue = draft.getString("expirationDate", "")
            // The YYYY-MM-DD shape appears only in the label and is not checked here.
            OutlinedTextField(value = expirationValue, onValueChange = OfferFieldBinder(draft, 1), modifier = fullWidth, label = { Text("Expiration \u00b7 YYYY-MM-DD") }, supportingText = { Text("Leave blank if unknown. No deadline will be invented.") })
            val deviceZone = ZoneId.systemDefault().id
            // The device zone id is only the fallback when draft has no timezone; nothing here
            // writes it to draft until the field is edited.
            val timezoneValue = draft.getString("timezone", deviceZone)
            OutlinedTextField(value = timezoneValue, onValueChange = OfferFieldBinder(draft, 2), modifier = fullWidth, label = { Text("Expiration time zone") }, supportingText = { Text("A zone id, such as America/New_York") })
            val channelValue = draft.getString("channel", "both")
            val channelOptions = mapOf("both" to "Online & in store", "store" to "In store only", "online" to "Online only", "app" to "Merchant app only")
            OptionDropdown("Where it works", channelValue, channelOptions, OfferFieldBinder(draft, 3))
            val minSpendValue = draft.getString("minSpend", "")
            // Like the value field, both amount limits take free text, and these two use the
            // default keyboard.
            OutlinedTextField(value = minSpendValue, onValueChange = OfferFieldBinder(draft, 4), modifier = fullWidth, label = { Text("Minimum purchase (USD)") })
            val maxDiscountValue = draft.getString("maxDiscount", "")
            OutlinedTextField(value = maxDiscountValue, onValueChange = OfferFieldBinder(draft, 5), modifier = fullWidth, label = { Text("Maximum discount (USD)") })
            // Each pair is a draft key and its label, and the flags are drawn in this list's
            // order.
            for ((name, label) in listOf("membershipRequired" to "Membership required", "accountSpecific" to "Only for my account", "singleUse" to "Single use", "dynamic" to "Live code in the merchant app")) {
                // One row per flag: checkbox and label
                Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // optBoolean gives false for a missing key, so a flag that was never set shows
                    // unchecked.
                    val checked = draft.getDraft().optBoolean(name)
                    // The row's name is a key alongside draft, because each lambda captures the name
                    // of its own row.
                    val onCheckedChange = remember(draft, name) {
                        { value: Boolean -> draft.setField(value, name) }
                    }
                    Checkbox(checked = checked, onCheckedChange = onCheckedChange)
                    // weight(1f) gives the label the rest of the row's width after the checkbox.
                    Text(label, Modifier.weight(1.0f))
                }
            }
            val stackingValue = draft.getString("stacking", "unknown")
            val stackingOptions = mapOf("unknown" to "Not stated", "allowed" to "Allowed by the terms", "prohibited" to "Cannot combine")
            OptionDropdown("Can combine with other offers", stackingValue, stackingOptions, OfferFieldBinder(draft, 6))
            val termsValue = draft.getString("terms", "")
            val termsWidth: Modifier = Modifier.fillMaxWidth()
            // minLines = 3 keeps the terms box at least three lines tall even when it is empty.
            OutlinedTextField(value = termsValue, onValueChange = OfferFieldBinder(draft, 7), modifier = termsWidth, label = { Text("Original terms and exclusions") }, minLines = 3)
            // An empty message shows nothing; this class only reads the state and never clears it.
            if (errorMessage.value.length > 0) {
                Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
            }
            val enabled = !busy
            // onSave receives the very draft instance the fields have been editing, not a copy.
            val onSaveClick: () -> Unit = { onSave.invoke(draft) }
            // Reuses the full-width modifier built for the terms field.
            Button(
                onClick = onSaveClick, modifier = termsWidth,
                enabled = enabled,
            ) { SaveButtonLabel(busy, editing)(this) }
            // The draft note and the discard button appear only for a new offer, not while editing a saved one.
            if (!editing) {
                BodyText("Your draft is encrypted on this device and kept until saved or discarded.")
                // Here discarding only calls onDiscard; draft itself is left untouched.
                TextButton(onClick = onDiscard, enabled = enabled) { Text("Discard draft") }
            }
        }
    }
}
