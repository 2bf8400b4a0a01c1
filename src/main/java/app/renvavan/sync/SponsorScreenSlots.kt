package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Kinds 0–2 differ only in label and all clear text to "". Kind 3 edits it, 4 and 5 display
 * it, and any other value shows it with a caption.
 */
@Composable private fun StateSlotContainer(kind: Int, text: MutableState<String>) {
    when (kind) {
        0 -> TextButton(onClick = { text.value = "" }) { Text("Cancel") }
        1 -> TextButton(onClick = { text.value = "" }) { Text("Close") }
        2 -> TextButton(onClick = { text.value = "" }) { Text("OK") }
        3 -> OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            label = { Text("Reason") },
        )
        4 -> NavigationBar { Text(text.value) }
        5 -> Text(text.value)
        else -> Column {
            Text(text.value, style = MaterialTheme.typography.titleSmall)
            Text("Secure shopping session", style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** StateSlotContainer for other files: the report dialog's reason field (kind 3), a message line (kind 5), the browser's title (else). */
@Composable internal fun SponsorSlot(kind: Int, state: MutableState<String>) = StateSlotContainer(kind, state)
