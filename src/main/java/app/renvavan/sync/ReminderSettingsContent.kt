/*
 * Adds one stateless item to the caller's lazy list. What the button starts is left to
 * enableReminders, using the launcher and context the caller supplies.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Lazy list item with a card that offers optional reminders for saved offers. */
fun LazyListScope.reminderSettingsContent(notificationLauncher: androidx.activity.result.ActivityResultLauncher<String>, appContext: Context) {
    item {
        OutlinedCard {
            Column(Modifier.padding(18.dp)) {
                Text("A reminder before they expire", fontWeight = FontWeight.SemiBold)
                BodyText("Optional notifications help you use the offers you save. Quiet hours are in Settings.")
                // The launcher must be registered by the caller before this item can be tapped.
                Button(onClick = { enableReminders(notificationLauncher, appContext) }) {
                    Text("Allow notifications")
                }
            }
        }
    }
}
