/*
 * Adds one card to a lazy list that explains the wallet's encryption and sync status and offers a
 * button to disconnect Gmail. The footnote text comes from the view model's remote-owner flag and
 * the last-sync string in shared Compose state, and the button writes back to the connected state
 * the caller owns.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * This is an extension on LazyListScope, so it must be called inside a lazy list's content
 * builder; reading both states during composition makes the card recompose when they change.
 */
private fun LazyListScope.encryptedWalletContent(
    viewModel: SettingsViewModel,
    connectedState: MutableState<Boolean>,
    lastSyncState: MutableState<String>,
) {
    item {
        Card {
            Column(modifier = Modifier.padding(20.dp)) {
                Icon(
                    Icons.Outlined.Lock,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.height(10.dp))
                Text("Yours stays yours.", fontWeight = FontWeight.SemiBold)
                // The last sync time is only meaningful once a remote owner exists.
                SettingsCopy.footnote(
                    if (viewModel.hasRemoteOwner) {
                        val lastSyncedAt = lastSyncState.value
                        // An empty string means no sync has finished yet; any other value is shown
                        // exactly as stored after the colon.
                        if (lastSyncedAt.isEmpty()) {
                            "Your encrypted wallet is waiting for its first successful sync."
                        } else {
                            "Encrypted on this device. Last successful sync: ${lastSyncedAt}"
                        }
                    } else {
                        "Your coupons are encrypted on this phone. Connect Gmail in Settings to find offers in promotional emails."
                    },
                )
                // This only sets the caller's connected flag to false; whatever reacts to that
                // flag lives with the caller.
                TextButton(onClick = { connectedState.value = false }) {
                    Text("Disconnect Gmail", style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}
