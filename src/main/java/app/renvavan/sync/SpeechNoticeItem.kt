package app.renvavan.sync

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import org.json.JSONObject

@Composable
private fun LazyItemScope.SpeechNoticeItem(
        label: String,
        speechClient: (String) -> Unit,
        onDeviceClient: (String) -> Unit,
        repository: AccountDeleter,
        languages: MutableList<JSONObject>,
        onSelect: () -> Unit,
        onStart: MutableState<String?>,
        onStop: MutableState<String?>,
        onError: MutableState<String?>
) {
    // Blank text disables the button, so submitSpeechText never runs on empty or whitespace-only
    // input.
    val available = label.isNotBlank()
    // Edits go only to speechClient while the field shows label, so typed text appears only after
    // the caller passes it back.
    OutlinedTextField(
            value = label,
            onValueChange = speechClient,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Speech text") },
            trailingIcon = { MicrophoneButton(onSelect) }
    )
    ContentLabel(
            "Speech prefers on-device recognition. Your speech provider may process audio if offline recognition is unavailable."
    )
    Button(
            onClick = { submitSpeechText(label, onDeviceClient, repository, languages, onStart, onStop, onError) },
            modifier = Modifier.fillMaxWidth(),
            enabled = available
    ) {
        Text("Use text")
    }
}
