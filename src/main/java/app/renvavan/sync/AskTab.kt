/*
 * Functions and composables behind the Ask tab and the assistant card. A question reaches the
 * assistant in one of two ways. One is through a job handed to the screen's busy runner
 * (SubmitTextTask, submitSpeechText, CouponsViewModel.ask). The other is directly through
 * askAssistant, which gathers the answer in local state and returns text. Speech input is a
 * separate activity-result round trip: launchSpeechRecognizer starts it, and onSpeechResult feeds
 * the reply back into the question state.
 */
package app.renvavan.sync

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.CallbackDispatcher
import kotlin.coroutines.Continuation
import org.json.JSONObject

/*
 * The Ask tab: the assistant and speech input.
 *
 * The tab's body (OfferScreenContent's "Ask" branch) is askTabContent = SearchScreen, whose list
 * (searchItems, in SpeechNoticeItem.kt) shows the question field with the microphone, the answer,
 * the store filter and the matching offers. "Use text" runs submitSpeechText: ReminderScheduleAction
 * kind 0 hands a SubmitTextTask (the assistant query, assistantQueryCoroutine) to the busy runner
 * (CouponsViewModel.ask). The microphone starts the system's speech recognizer
 * (speechRecognizerIntent); its first result becomes the question (onSpeechResult =
 * CallbackDispatcher kind 3).
 */

/**
 * The assistant query as a job for the busy runner: asks [query] about [offers] (the offers' JSON)
 * and fills [answer], [results] and [merchant]. Java callers pass a trailing null (a continuation
 * of old), which is not used.
 */
class SubmitTextTask(
    private val api: PocketRepository,
    private val query: String,
    private val offers: List<JSONObject>,
    private val answer: MutableState<String>,
    private val results: MutableState<List<Coupon>>,
    private val merchant: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend () -> Unit {
    /**
     * The offers' JSON is wrapped in Coupon objects each time the task runs, so running the same
     * task again uses the same wrapped list.
     */
    override suspend fun invoke() = assistantQueryCoroutine(api, query, offers.map { Coupon(it) }, answer, results, merchant)
}

/** Sends the question [text] (trimmed) with [offers] to the assistant through [work]. */
fun submitSpeechText(
    text: String,
    work: (suspend () -> Unit) -> Unit,
    backend: PocketRepository,
    offers: List<JSONObject>,
    answer: MutableState<String>,
    results: MutableState<List<Coupon>>,
    merchant: MutableState<String?>,
) {
    // Only the text is trimmed here; an empty result is still passed on.
    ReminderScheduleAction(text.trim(), work, backend, offers, answer, results, merchant).invoke()
}

/** Runs an assistant query as the screen's one busy job; its error goes to the error banner. */
fun CouponsViewModel.ask(repository: PocketRepository, block: suspend () -> Unit) = runBusy(this, repository, null, block)

/** The microphone in the question field: [onClick] starts speech input. */
@Composable
fun MicrophoneButton(onClick: () -> Unit) {
    // The content description gives screen readers the same prompt as the recognizer.
    IconButton(onClick = onClick) {
        Icon(Icons.Filled.Mic, contentDescription = "Speak a question")
    }
}

/**
 * Shows text in the footnote style.
 */
@Composable
fun ContentLabel(text: String) = footnoteText(text)

/** The system's speech recognizer, free-form, preferring on-device recognition. */
fun speechRecognizerIntent(): Intent =
    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
        .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        .putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak a question")

/** Starts the speech recognizer through [launcher] (MainScreen's speechLauncher). */
fun launchSpeechRecognizer(launcher: ActivityResultLauncher<Intent>, errorMessage: MutableState<String>) {
    // A device with no activity that handles ACTION_RECOGNIZE_SPEECH throws
    // ActivityNotFoundException, and the message is shown instead of crashing.
    try {
        launcher.launch(speechRecognizerIntent())
    } catch (e: ActivityNotFoundException) {
        errorMessage.value = "Speech recognition is not available on this device."
    }
}

/** The recognizer's answer: its first result becomes the question and the Ask tab shows. */
fun onSpeechResult(result: ActivityResult, spokenQuery: MutableState<String>, tab: MutableState<String>) {
    // CallbackDispatcher kind 3 is the handler that writes the spoken result into spokenQuery and
    // switches tab.
    CallbackDispatcher(3, spokenQuery, tab).invoke(result)
}

/** OfferScreenContent's "Ask" branch: the Ask tab's body. */
@Composable
fun askTabContent(
    backend: PocketRepository,
    coupons: List<Coupon>,
    text: String,
    change: (String) -> Unit,
    work: (suspend () -> Unit) -> Unit,
    selected: (Coupon) -> Unit,
    speech: () -> Unit,
) = SearchScreen(backend, coupons, text, change, work, selected, speech)

// AskScreen (AppHelpers): the assistant in a card, asking before the question and the wallet's
// offers leave the device for the account's server.

/** The offers the assistant may use: the ids of the wallet's usable offers. */
suspend fun loadAskState(backend: PocketRepository, loading: MutableState<Boolean>, selectedIds: MutableState<Set<String>>) {
    // The finally block resets loading even when loadCoupons throws, so the Ask button never stays
    // disabled.
    loading.value = true
    try {
        // isUsable(null) decides which offers count. Only their ids are kept, and their count
        // appears in the confirmation text.
        selectedIds.value = backend.loadCoupons().filter { it.isUsable(null) }.map { it.id }.toSet()
    } finally {
        loading.value = false
    }
}

/** Asks [question] about the wallet's offers: the answer, then one line per matching offer. */
suspend fun askAssistant(backend: PocketRepository, question: String): String {
    // These states are local and only collect the task's output; no screen observes them.
    val answer = mutableStateOf("")
    val results = mutableStateOf(emptyList<Coupon>())
    val merchant = mutableStateOf<String?>(null)
    // The task is invoked directly rather than through a busy runner, so this function suspends
    // until the answer is in.
    SubmitTextTask(backend, question, backend.loadCoupons().map { it.json }, answer, results, merchant, null)()
    // For example, the answer "Yes" with matching offers A and B gives "Yes\n• A\n• B". With no
    // matches, the result is the answer alone.
    return (listOf(answer.value) + results.value.map { "• " + it.title() }).joinToString("\n")
}

@Composable
fun AskCardBody(
    work: (suspend () -> Unit) -> Unit,
    backend: PocketRepository,
    context: Context,
    loading: MutableState<Boolean>,
    answers: MutableState<List<String>>,
    answer: MutableState<String>,
    answerSource: MutableState<String>,
    selectedIds: MutableState<Set<String>>,
    question: MutableState<String>,
    confirmation: MutableState<String?>,
    confirmText: MutableState<String>,
) {
    // The card for asking a question. A remote owner needs a confirmation first; a local one is
    // answered at once through the work runner.
    Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = question.value,
            onValueChange = { question.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Ask about the offers you already have.") },
        )
        Button(
            onClick = {
                val asked = question.value.trim()
                // Earlier questions, latest first, to ask again.
                answers.value = (listOf(asked) + (answers.value - asked)).take(5)
                if (backend.hasRemoteOwner()) {
                    answerSource.value = "Answered by RenvaVan"
                    confirmText.value = "Your question and ${selectedIds.value.size} offers are sent to RenvaVan to answer it."
                    confirmation.value = asked
                } else {
                    answerSource.value = "Answered on this device"
                    work { answer.value = askAssistant(backend, asked) }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = question.value.isNotBlank() && !loading.value,
        ) {
            Text("Ask")
        }
        if (answer.value.isNotEmpty()) {
            Text(answer.value)
            footnoteText(answerSource.value)
        }
        // Tapping an earlier question only fills the field; it is not asked again until Ask is
        // pressed.
        for (earlier in answers.value) {
            TextButton(onClick = { question.value = earlier }) { Text(earlier) }
        }
    }
}

@Composable
fun AskConfirmButton(
    confirmText: MutableState<String>,
    confirmation: MutableState<String?>,
    answer: MutableState<String>,
    work: (suspend () -> Unit) -> Unit,
    backend: PocketRepository,
) {
    // The confirmation is cleared before the work starts, so the dialog closes at once. A null
    // confirmation sends nothing.
    TextButton(onClick = {
        val asked = confirmation.value
        confirmation.value = null
        confirmText.value = ""
        if (asked != null) work { answer.value = askAssistant(backend, asked) }
    }) {
        Text("Ask")
    }
}

@Composable
fun AskDismissButton(confirmation: MutableState<String?>) {
    // Clears only the confirmation, so the question is not sent.
    TextButton(onClick = { confirmation.value = null }) { Text("Cancel") }
}

@Composable
fun AskDialogTitle() = Text("RenvaVan")

@Composable
fun AskDialogText(confirmText: MutableState<String>) = Text(confirmText.value)
