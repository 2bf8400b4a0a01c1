package app.renvavan.sync

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import org.json.JSONObject

@Composable
private fun LazyItemScope.SpeechNoticeItem(
        text: String,
        onTextChange: (String) -> Unit,
        work: (suspend () -> Unit) -> Unit,
        repository: PocketRepository,
        offers: MutableList<JSONObject>,
        onMicrophone: () -> Unit,
        answer: MutableState<String>,
        results: MutableState<List<Coupon>>,
        merchant: MutableState<String?>
) {
    // Blank text disables the button, so submitSpeechText never runs on empty or whitespace-only
    // input.
    val available = text.isNotBlank()
    // Edits go only to onTextChange while the field shows text, so typed text appears only after
    // the caller passes it back.
    OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Speech text") },
            trailingIcon = { MicrophoneButton(onMicrophone) }
    )
    ContentLabel(
            "Speech prefers on-device recognition. Your speech provider may process audio if offline recognition is unavailable."
    )
    Button(
            onClick = { submitSpeechText(text, work, repository, offers, answer, results, merchant) },
            modifier = Modifier.fillMaxWidth(),
            enabled = available
    ) {
        Text("Use text")
    }
}

/**
 * The Ask tab's list (SearchScreen): the heading, the question field with the microphone and the
 * "Use text" button (SpeechNoticeItem, which sends the question with the wallet's offers through
 * submitSpeechText), the assistant's answer, the store the question named as a filter chip, and the
 * matching offers. [text] is the question as the caller holds it (typed, or the first speech
 * result); [answer], [results] and [merchant] receive what the assistant found. Turning the chip
 * off shows every matching offer again, whatever its store.
 */
fun LazyListScope.searchItems(
    change: (String) -> Unit,
    work: (suspend () -> Unit) -> Unit,
    backend: PocketRepository,
    coupons: List<Coupon>,
    answer: MutableState<String>,
    results: MutableState<List<Coupon>>,
    merchant: MutableState<String?>,
    text: String,
    speech: () -> Unit,
    selected: (Coupon) -> Unit,
) {
    item(content = OfferTextLambdas.WHATS_THE_PLAN)
    item {
        SpeechNoticeItem(text, change, work, backend, coupons.map { it.json }.toMutableList(), speech, answer, results, merchant)
    }
    if (answer.value.isNotEmpty()) item { Text(answer.value) }
    val store = merchant.value
    if (store != null) {
        item {
            FilterChip(
                selected = true,
                onClick = { merchant.value = null },
                label = { Text(MerchantUrls.getMerchantNames()[store] ?: store) },
            )
        }
    }
    items(results.value.filter { store == null || it.merchantId == store }) { coupon ->
        CouponCard(coupon) { selected(coupon) }
    }
}
