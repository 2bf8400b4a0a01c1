package app.renvavan.sync

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.c_2
import java.time.ZoneId

/** Body of the offer edit sheet: source buttons, store, offer fields, flags and the save/discard actions. */
class OfferEditSheetContent(
    private val readOnly: Boolean, private val showBarcodeNote: Boolean, private val offer: OfferDraft, private val isDraft: Boolean, private val onSave: (OfferDraft) -> Unit, private val onDismiss: () -> Unit, private val onPrimaryAction: () -> Unit, private val onSecondaryAction: () -> Unit, private val storeIsCustom: androidx.compose.runtime.MutableState<Boolean>, private val errorMessage: androidx.compose.runtime.MutableState<String>,
) : (A.v_2, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(sheet: A.v_2, composer: androidx.compose.runtime.Composer, changed: Int) {
        var changed = changed
        // When neither bit 2 nor bit 4 is set, one is chosen from composer.g(sheet): 4 when it
        // returns true, else 2. For example, changed = 0 becomes 4 or 2.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.g(sheet)) 4 else 2)
        }
        // The check takes bits 1, 2 and 16 and requires exactly 2 and 16. For example, changed =
        // 18 passes and 19 does not. Only then may the body be skipped through composer.R().
        if ((changed and 19) == 18 && composer.B()) {
            composer.R()
        } else {
            composer.W(-1896431253)
            val modifier = e0.o_2.a
            if (!readOnly) {
                // Row holding the two source buttons
                val rowPolicy = A.T_2.a(A.g_2(8), e0.c_2.o, composer, 6)
                val rowKeyHash = composer.P
                val rowLocals = composer.m()
                val rowModifier = e0.a_2.c(composer, modifier)
                val rowFactory = B0.j.b
                composer.Z()
                if (composer.O) {
                    composer.l(rowFactory)
                } else {
                    composer.j0()
                }
                S.b_2.u(composer, B0.j.e, rowPolicy)
                S.b_2.u(composer, B0.j.d, rowLocals)
                val setKeyHash = B0.j.f
                if (composer.O || composer.L() != rowKeyHash) {
                    t.g_2.h(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                S.b_2.u(composer, B0.j.c, rowModifier)
                // Both source buttons are disabled while isDraft is set. The save and discard
                // buttons below follow the same rule.
                val enabled = !isDraft
                P.n2_2.j(onPrimaryAction, null, enabled, null, null, null, null, OfferSheetLabels.primaryAction, composer, 805306368, 506)
                P.n2_2.j(onSecondaryAction, null, enabled, null, null, null, null, OfferSheetLabels.secondaryAction, composer, 805306368, 506)
                composer.p(true)
            }
            composer.p(false)
            composer.W(-1896421407)
            if (showBarcodeNote) {
                SheetFields.note("Text and barcode read on this device. Check every field against the original image.", composer, 6)
            }
            composer.p(false)
            // While the custom flag is set, the chooser shows "custom" rather than merchantId.
            // merchantId then holds whatever text was typed below.
            val customMerchant = if (storeIsCustom.value) "custom" else offer.getString("merchantId", "")
            // The map is built with plus, so later keys win. "custom" always reads "Another
            // store", but KNOWN_MERCHANTS could relabel the empty choice.
            val storeOptions: Map<String, String> =
                mapOf("" to "Choose a store") + MerchantCatalog.KNOWN_MERCHANTS + mapOf("custom" to "Another store")
            composer.W(-1633490746)
            val storeKeysChanged = composer.i(offer)
            var onStoreChange = composer.L()
            val emptySlot = S.k_2.a
            // A new lambda is built only when composer.i(offer) is true or the stored value equals
            // S.k_2.a. Otherwise the value from composer.L() is passed on unchanged. Each field
            // below repeats this pattern.
            if (storeKeysChanged || onStoreChange == emptySlot) {
                // Choosing "custom" only sets the flag and leaves merchantId as it was. Any other
                // id clears the flag and is written at once.
                onStoreChange = { id: String ->
                    storeIsCustom.value = id == "custom"
                    if (id != "custom") offer.setField("merchantId", id)
                }
                composer.g0(onStoreChange)
            }
            composer.p(false)
            SheetFields.choiceField("Store", customMerchant, storeOptions, onStoreChange as (String) -> Unit, composer, 6)
            composer.W(-1896410179)
            // The free-text store field appears only in custom mode and writes straight into
            // merchantId.
            if (storeIsCustom.value) {
                val merchantValue = offer.getString("merchantId", "")
                val customWidth: FillElement = c_2.a
                composer.W(5004770)
                val merchantKeysChanged = composer.i(offer)
                var onMerchantChange = composer.L()
                if (merchantKeysChanged || onMerchantChange == emptySlot) {
                    onMerchantChange = { text: String -> offer.setField("merchantId", text) }
                    composer.g0(onMerchantChange)
                }
                composer.p(false)
                P.e2_2.a(merchantValue, onMerchantChange as (String) -> Unit, customWidth, false, null, OfferSheetLabels.customStore, null, null, null, null, null, null, null, true, 0, 0, null, null, composer, 1573248, 12582912, 8257464)
            }
            composer.p(false)
            val titleValue = offer.getString("title", "")
            val fullWidth: FillElement = c_2.a
            composer.W(5004770)
            val titleKeysChanged = composer.i(offer)
            var onTitleChange = composer.L()
            if (titleKeysChanged || onTitleChange == emptySlot) {
                onTitleChange = { text: String -> offer.setField("title", text) }
                composer.g0(onTitleChange)
            }
            composer.p(false)
            P.e2_2.a(titleValue, onTitleChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.title, null, null, null, null, null, null, null, false, 0, 0, null, null, composer, 1573248, 0, 8388536)
            // "percent" is only the shown default. Nothing is written to offer until a type is
            // picked. The same holds for channel and stacking.
            val kindValue = offer.getString("kind", "percent")
            val kindOptions = mapOf("percent" to "Percent off", "amount" to "Amount off", "reward" to "Reward", "shipping" to "Free shipping", "bogo" to "Buy one, get one", "gift_card" to "Gift card", "sale" to "Informational sale")
            composer.W(5004770)
            val kindKeysChanged = composer.i(offer)
            var onKindChange = composer.L()
            if (kindKeysChanged || onKindChange == emptySlot) {
                onKindChange = { text: String -> offer.setField("kind", text) }
                composer.g0(onKindChange)
            }
            composer.p(false)
            SheetFields.choiceField("Type", kindValue, kindOptions, onKindChange as (String) -> Unit, composer, 390)
            val amountValue = offer.getString("value", "")
            val valueKeyboard = H.a0_2(123)
            composer.W(5004770)
            val amountKeysChanged = composer.i(offer)
            var onAmountChange = composer.L()
            if (amountKeysChanged || onAmountChange == emptySlot) {
                onAmountChange = { text: String -> offer.setField("value", text) }
                composer.g0(onAmountChange)
            }
            composer.p(false)
            P.e2_2.a(amountValue, onAmountChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.value, null, null, null, null, null, valueKeyboard, null, false, 0, 0, null, null, composer, 1573248, 196608, 8355768)
            val codeValue = offer.getString("code", "")
            composer.W(5004770)
            val codeKeysChanged = composer.i(offer)
            var onCodeChange = composer.L()
            if (codeKeysChanged || onCodeChange == emptySlot) {
                onCodeChange = { text: String -> offer.setField("code", text) }
                composer.g0(onCodeChange)
            }
            composer.p(false)
            P.e2_2.a(codeValue, onCodeChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.code, null, null, null, null, null, null, null, false, 0, 0, null, null, composer, 1573248, 0, 8388536)
            val expirationValue = offer.getString("expirationDate", "")
            composer.W(5004770)
            val expirationKeysChanged = composer.i(offer)
            var onExpirationChange = composer.L()
            if (expirationKeysChanged || onExpirationChange == emptySlot) {
                onExpirationChange = { text: String -> offer.setField("expirationDate", text) }
                composer.g0(onExpirationChange)
            }
            composer.p(false)
            P.e2_2.a(expirationValue, onExpirationChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.expiration, null, null, null, OfferSheetLabels.expirationHint, null, null, null, false, 0, 0, null, null, composer, 1573248, 384, 8384440)
            // A missing timezone shows the device's default zone id. As with the other defaults,
            // it is not stored until the field is edited.
            val id = ZoneId.systemDefault().id
            val timezoneValue = offer.getString("timezone", id)
            composer.W(5004770)
            val timezoneKeysChanged = composer.i(offer)
            var onTimezoneChange = composer.L()
            if (timezoneKeysChanged || onTimezoneChange == emptySlot) {
                onTimezoneChange = { text: String -> offer.setField("timezone", text) }
                composer.g0(onTimezoneChange)
            }
            composer.p(false)
            P.e2_2.a(timezoneValue, onTimezoneChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.timezone, null, null, null, OfferSheetLabels.timezoneHint, null, null, null, false, 0, 0, null, null, composer, 1573248, 384, 8384440)
            val channelValue = offer.getString("channel", "both")
            val channelOptions = mapOf("both" to "Online & in store", "store" to "In store only", "online" to "Online only", "app" to "Merchant app only")
            composer.W(5004770)
            val channelKeysChanged = composer.i(offer)
            var onChannelChange = composer.L()
            if (channelKeysChanged || onChannelChange == emptySlot) {
                onChannelChange = { text: String -> offer.setField("channel", text) }
                composer.g0(onChannelChange)
            }
            composer.p(false)
            SheetFields.choiceField("Where it works", channelValue, channelOptions, onChannelChange as (String) -> Unit, composer, 390)
            val minSpendValue = offer.getString("minSpend", "")
            composer.W(5004770)
            val minSpendKeysChanged = composer.i(offer)
            var onMinSpendChange = composer.L()
            if (minSpendKeysChanged || onMinSpendChange == emptySlot) {
                onMinSpendChange = { text: String -> offer.setField("minSpend", text) }
                composer.g0(onMinSpendChange)
            }
            composer.p(false)
            P.e2_2.a(minSpendValue, onMinSpendChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.minSpend, null, null, null, null, null, null, null, false, 0, 0, null, null, composer, 1573248, 0, 8388536)
            val maxDiscountValue = offer.getString("maxDiscount", "")
            composer.W(5004770)
            val maxDiscountKeysChanged = composer.i(offer)
            var onMaxDiscountChange = composer.L()
            if (maxDiscountKeysChanged || onMaxDiscountChange == emptySlot) {
                onMaxDiscountChange = { text: String -> offer.setField("maxDiscount", text) }
                composer.g0(onMaxDiscountChange)
            }
            composer.p(false)
            P.e2_2.a(maxDiscountValue, onMaxDiscountChange as (String) -> Unit, fullWidth, false, null, OfferSheetLabels.maxDiscount, null, null, null, null, null, null, null, false, 0, 0, null, null, composer, 1573248, 0, 8388536)
            composer.W(-1896345961)
            // The rows follow this list's order, and each name is also the offer key its checkbox
            // writes.
            for ((name, label) in listOf("membershipRequired" to "Membership required", "accountSpecific" to "Only for my account", "singleUse" to "Single use", "dynamic" to "Live code in the merchant app")) {
                // One row per flag: checkbox and label
                val flagPolicy = A.T_2.a(A.j.a, e0.c_2.p, composer, 48)
                val flagKeyHash = composer.P
                val flagLocals = composer.m()
                val flagModifier = e0.a_2.c(composer, modifier)
                val flagFactory = B0.j.b
                composer.Z()
                if (composer.O) {
                    composer.l(flagFactory)
                } else {
                    composer.j0()
                }
                S.b_2.u(composer, B0.j.e, flagPolicy)
                S.b_2.u(composer, B0.j.d, flagLocals)
                val setFlagKeyHash = B0.j.f
                if (composer.O || composer.L() != flagKeyHash) {
                    t.g_2.h(flagKeyHash, composer, flagKeyHash, setFlagKeyHash)
                }
                S.b_2.u(composer, B0.j.c, flagModifier)
                // A flag that is absent or not a boolean reads as unchecked.
                val checked = offer.json().optBoolean(name)
                composer.W(-1633490746)
                // The row's name is a key alongside offer, because each lambda captures the name
                // of its own row.
                val flagKeysChanged = composer.i(offer) or composer.g(name)
                var onCheckedChange = composer.L()
                if (flagKeysChanged || onCheckedChange == emptySlot) {
                    // The value is stored as a Boolean, matching the optBoolean read above.
                    onCheckedChange = { value: Boolean -> offer.setField(name, value) }
                    composer.g0(onCheckedChange)
                }
                composer.p(false)
                P.U_2.a(checked, onCheckedChange as (Boolean) -> Unit, null, false, null, composer, 0)
                if (!(1.0f > 0.0)) {
                    B.a_2.a("invalid weight; must be greater than zero")
                }
                P.l3_2.b(label, LayoutWeightElement(1.0f, true), 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131068)
                composer.p(true)
            }
            composer.p(false)
            val stackingValue = offer.getString("stacking", "unknown")
            val stackingOptions = mapOf("unknown" to "Not stated", "allowed" to "Allowed by the terms", "prohibited" to "Cannot combine")
            composer.W(5004770)
            val stackingKeysChanged = composer.i(offer)
            var onStackingChange = composer.L()
            if (stackingKeysChanged || onStackingChange == emptySlot) {
                onStackingChange = { text: String -> offer.setField("stacking", text) }
                composer.g0(onStackingChange)
            }
            composer.p(false)
            SheetFields.choiceField("Can combine with other offers", stackingValue, stackingOptions, onStackingChange as (String) -> Unit, composer, 390)
            val termsValue = offer.getString("terms", "")
            val termsWidth: FillElement = c_2.a
            composer.W(5004770)
            val termsKeysChanged = composer.i(offer)
            var onTermsChange = composer.L()
            if (termsKeysChanged || onTermsChange == emptySlot) {
                onTermsChange = { text: String -> offer.setField("terms", text) }
                composer.g0(onTermsChange)
            }
            composer.p(false)
            P.e2_2.a(termsValue, onTermsChange as (String) -> Unit, termsWidth, false, null, OfferSheetLabels.terms, null, null, null, null, null, null, null, false, 0, 3, null, null, composer, 1573248, 805306368, 7864248)
            composer.W(-1896323871)
            // An empty message shows nothing.
            if (errorMessage.value.length > 0) {
                P.l3_2.b(errorMessage.value, null, (composer.k(P.m0_2.a) as P.k0_2).w, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            }
            composer.p(false)
            val enabled = !isDraft
            composer.W(-1224400529)
            // Besides onSave and offer, the click lambda is rebuilt when bits 2, 4 and 8 of
            // changed equal exactly 4. For example, changed = 4 or 20 rebuilds it, and changed = 6
            // does not.
            val saveKeysChanged = ((changed and 14) == 4) or composer.g(onSave) or composer.i(offer)
            var onSaveClick = composer.L()
            if (saveKeysChanged || onSaveClick == emptySlot) {
                // onSave receives the same draft object the fields have been editing, not a copy
                // made here.
                onSaveClick = { onSave.invoke(offer) }
                composer.g0(onSaveClick)
            }
            composer.p(false)
            P.n2_2.b(
                onSaveClick as () -> Unit, termsWidth,
                enabled, null, null,
                null, null,
                null, a0.j.d(-990274198, SaveButtonContent(isDraft, readOnly), composer),
                composer,
                805306416, 504)
            // The draft note and the discard button appear only when the sheet is editable.
            if (!readOnly) {
                SheetFields.note("Your draft is encrypted on this device and kept until saved or discarded.", composer, 6)
                P.n2_2.n(onDismiss, null, enabled, null, null, null, OfferSheetLabels.discard, composer, 805306368, 506)
            }
        }
    }
}
