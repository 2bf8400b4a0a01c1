/*
 * Draws the whole settings sheet as one column: local Gmail and wallet sections, a server sign-in
 * form or the connected-account sections, reminder and quiet-hour preferences, diagnostics,
 * changes waiting to sync, recent scans and privacy controls. The caller owns every MutableState
 * passed in. The sheet reads those states on each composition and writes them from click handlers.
 * Most wallet calls run inside asyncStep under a short label, and the value a call returns
 * replaces the matching state (prefs, reminders, pendingMutations, forwardingAddress), so the next
 * composition shows it. Steps that change the account end by calling onAccountChanged so the
 * caller can reload. invoke is the ColumnContent entry point and only forwards to renderSheet.
 */
package app.renvavan.sync

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.renvavan.PendingMutation
import com.google.android.gms.location.LocationServices
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own except what composition remembers, such as the pending mailbox
 * removal. Every MutableState here belongs to the caller, so a write in this sheet is seen by any
 * other reader of the same state.
 */
class SettingsScreen(
    val wallet: PocketRepository,
    val asyncStep: (String, suspend () -> Unit) -> Unit,
    val onAccountChanged: () -> Unit,
    val itemCount: Int,
    val emailSearchDays: MutableState<String>,
    val context: Context,
    val onRequestLocation: () -> Unit,
    val email: MutableState<String>,
    val password: MutableState<String>,
    val connections: MutableState<List<JSONObject>>,
    val forwardingAddress: MutableState<String>,
    val prefs: MutableState<JSONObject>,
    val reminders: MutableState<List<JSONObject>>,
    val mutedMerchants: MutableState<String>,
    val arrivalAlertsState: MutableState<Boolean>,
    val onOpenSettings: () -> Unit,
    val syncState: MutableState<String>,
    val pendingMutations: MutableState<List<PendingMutation>>,
    val scans: MutableState<List<JSONObject>>,
    val biometricState: MutableState<Boolean>,
    val deleteConfirmation: MutableState<String>,
) : ColumnContent {
    @Composable
    fun ColumnScope.renderSheet() {
        // Drawn before the account check, so it shows for device-only and connected wallets alike.
        GmailSection(wallet, asyncStep)
        HorizontalDivider()
        // The heading and the connected sections below all follow hasRemoteOwner at each composition.
        sectionLabel(if (wallet.hasRemoteOwner()) "CONNECTED ACCOUNT" else "DEVICE-ONLY WALLET")
        footnoteText("Your wallet is encrypted on this device and works without an RenvaVan server.")
        // The server addresses and their check (ServerAddresses in SettingsBody.kt).
        if (!wallet.hasRemoteOwner()) ServerAddresses(wallet, asyncStep)
        // The server sign-in form shows once a server address is saved.
        if (!wallet.hasRemoteOwner() && wallet.serverAddress().isNotBlank()) {
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
            )
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Password") },
                visualTransformation = PasswordVisualTransformation(),
            )
            Row {
                Button(
                    onClick = {
                        asyncStep("Signing in") {
                            // The suspend block runs in order, so if signIn throws,
                            // onAccountChanged is skipped. The typed email and password stay in
                            // their states after a successful sign-in.
                            wallet.signIn(email.value, password.value)
                            onAccountChanged()
                        }
                    },
                ) { Text("Sign in") }
                OutlinedButton(
                    onClick = {
                        asyncStep("Creating account") {
                            // Same order as sign-in: the account refresh runs only after register
                            // returns without throwing.
                            wallet.register(email.value, password.value)
                            onAccountChanged()
                        }
                    },
                ) { Text("Create account") }
            }
            // This step never calls onAccountChanged, because sending the link does not change the
            // account held here.
            OutlinedButton(
                onClick = {
                    asyncStep("Sending sign-in link") { wallet.sendSignInLink(email.value) }
                },
            ) { Text("Email me a sign-in link") }
            // A new RecoveryInstructionsAction is built on each click and run at once. It receives
            // the email state itself, so it reads whatever text is in the field when it runs.
            TextButton(onClick = { RecoveryInstructionsAction(asyncStep, wallet, email, 0).invoke() }) { Text("Forgot password") }
        }
        // Saved across recreation but not read in this sheet.
        val showAdvanced = rememberSaveable { mutableStateOf(false) }
        // Shown whether or not a server account is connected.
        WalletSection(wallet, itemCount, asyncStep)
        if (wallet.hasRemoteOwner()) {
            HorizontalDivider()
            Text("Cloud email connections", fontSize = 20.sp)
            footnoteText("Optional server connections are separate from Gmail on this device.")
            // Null means no dialog. A non-null value is the connection the user asked to remove,
            // and it survives recomposition through remember.
            val removing = remember { mutableStateOf<JSONObject?>(null) }
            // The trailing lambda resets the state to null, which hides the dialog on the next
            // composition. The dialog also gets onAccountChanged.
            removing.value?.let { MailboxRemovalDialog(wallet, it, asyncStep, onAccountChanged) { removing.value = null } }
            for (connection in connections.value) {
                Text(connection.optString("label"), fontWeight = FontWeight.SemiBold)
                // org.json's optString gives "" and optInt gives 0 for missing keys. A connection
                // with only a label therefore shows " · " on the first line, an empty "Last
                // success: " and "0 processing · 0 need manual import".
                footnoteText(
                    connection.optString("provider") +
                        " \u00b7 " +
                        connection.optString("status") +
                        "\nLast success: " +
                        connection.optString("lastSuccess") +
                        "\n" +
                        connection.optInt("processing") +
                        " processing \u00b7 " +
                        connection.optInt("quarantined") +
                        " need manual import",
                )
                // Only the sync runs here. connections is not reassigned in this sheet, so updated
                // counts appear only once the caller refreshes the list.
                OutlinedButton(
                    onClick = { asyncStep("Syncing inbox") { wallet.syncConnection(connection) } },
                ) { Text("Sync now") }
                OutlinedButton(
                    onClick = {
                        asyncStep("Reconnecting inbox") {
                            wallet.reconnectConnection(connection)
                            onAccountChanged()
                        }
                    },
                ) { Text("Reconnect") }
                OutlinedButton(
                    // Asks whether the offers imported from this inbox go with it.
                    onClick = { removing.value = connection },
                ) { Text("Remove inbox") }
            }
            // The option keys "90" and "365" are the strings stored in emailSearchDays and later
            // passed unchanged to connectMailbox.
            optionPicker(
                label = "First email search",
                selected = emailSearchDays.value,
                options =
                    mapOf(
                        Pair("90", "Last 90 days"),
                        Pair("365", "Last 12 months"),
                    ),
                onSelect = { emailSearchDays.value = it },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The list holds a single provider, so exactly one button, "Connect outlook", is
                // drawn.
                for (provider in listOf("outlook")) {
                    TextButton(
                        onClick = {
                            asyncStep("Connecting $provider") {
                                // emailSearchDays.value is read when the step runs, not when the
                                // button was drawn, so a later change to the picker is what gets
                                // sent.
                                wallet.connectMailbox(context, provider, emailSearchDays.value)
                            }
                        },
                    ) { Text("Connect $provider") }
                }
            }
        }
        if (wallet.hasRemoteOwner()) {
            OutlinedButton(
                onClick = {
                    asyncStep("Creating forwarding address") {
                        // The returned address replaces the old one in state. Once it is
                        // non-blank, the button label switches to "Replace forwarding address".
                        forwardingAddress.value = wallet.createForwardingAddress()
                    }
                },
            ) {
                Text(
                    if (forwardingAddress.value.isBlank()) {
                        "Create a personal forwarding address"
                    } else {
                        "Replace forwarding address"
                    },
                )
            }
            // isBlank treats a whitespace-only value as no address, so neither the address nor the
            // footnote shows for it.
            if (!forwardingAddress.value.isBlank()) {
                SelectionContainer { Text(forwardingAddress.value) }
                footnoteText("Forward only messages you want RenvaVan to process. Replacing this address revokes the old one.")
            }
        }
        HorizontalDivider()
        Text("Reminders & location", fontSize = 20.sp)
        TextButton(onClick = { onRequestLocation() }) { Text("Turn on location") }
        // A missing digestHour falls back to 9. Options map "0".."23" to "00:00".."23:00", and
        // selected is the hour as a string so it matches a key. For example, digestHour 7 gives
        // selected "7", shown as "07:00".
        optionPicker(
            label = "Daily expiry summary",
            selected = prefs.value.optInt("digestHour", 9).toString(),
            options = (0..23).associate { it.toString() to String.format("%02d:00", it) },
            onSelect = { hour ->
                asyncStep("Saving preferences") {
                    // Only the changed key is sent. The whole prefs object is then replaced by
                    // what updatePreferences returns, so the other switches and pickers redraw
                    // from that result.
                    prefs.value = wallet.updatePreferences(context, JSONObject().put("digestHour", hour.toInt()))
                }
            },
        )
        Text("Scheduled reminders", fontSize = 18.sp)
        // Only reminders with one of these statuses are listed. Any other status is hidden, and so
        // is a reminder with no status, since optString gives "".
        val listedStatuses =
            listOf(
                "pending",
                "delivered",
            )
        // This also shows when reminders exist but none is pending or delivered, because only those two
        // statuses are listed below.
        if (reminders.value.isEmpty() || !reminders.value.any { it.optString("status") in listedStatuses }) {
            footnoteText("No upcoming reminders. Open an offer and choose Remind me.")
        }
        for (reminder in reminders.value.filter {
            it.optString("status") in listedStatuses
        }) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(reminder.optString("dueAt"), style = MaterialTheme.typography.titleSmall)
                    // optBoolean gives false when localOnly is missing, so such a reminder is
                    // labelled as synced.
                    footnoteText(if (reminder.optBoolean("localOnly")) "This device only" else "Synced reminder")
                }
                // cancelReminder returns the new reminder list, which replaces the state instead
                // of the item being removed here.
                OutlinedButton(
                    onClick = {
                        asyncStep("Cancelling reminder") { reminders.value = wallet.cancelReminder(reminder) }
                    },
                ) { Text("Cancel") }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Hide lock-screen details", modifier = Modifier.weight(1f), fontSize = 13.sp)
            // lockScreenPrivate counts as on when the key is missing. The switch shows the saved
            // value and moves only after updatePreferences returns.
            Switch(
                checked = prefs.value.optBoolean("lockScreenPrivate", true),
                onCheckedChange = { checked ->
                    asyncStep("Saving preferences") {
                        prefs.value = wallet.updatePreferences(context, JSONObject().put("lockScreenPrivate", checked))
                    }
                },
            )
        }
        // With neither key saved, the pickers show 21:00 as the start and 08:00 as the end.
        optionPicker(
            label = "Quiet hours start",
            selected = prefs.value.optInt("quietStart", 21).toString(),
            options = (0..23).associate { it.toString() to String.format("%02d:00", it) },
            onSelect = { hour ->
                asyncStep("Saving preferences") {
                    prefs.value = wallet.updatePreferences(context, JSONObject().put("quietStart", hour.toInt()))
                }
            },
        )
        optionPicker(
            label = "Quiet hours end",
            selected = prefs.value.optInt("quietEnd", 8).toString(),
            options = (0..23).associate { it.toString() to String.format("%02d:00", it) },
            onSelect = { hour ->
                asyncStep("Saving preferences") {
                    prefs.value = wallet.updatePreferences(context, JSONObject().put("quietEnd", hour.toInt()))
                }
            },
        )
        footnoteText("Setting the same start and end hour disables quiet hours.")
        // mutedMerchants holds the one store chosen in this picker, not the saved list, which
        // lives in prefs. The "" entry is listed first, and merchant names are appended after it.
        optionPicker(
            label = "Mute personal reminders for",
            selected = mutedMerchants.value,
            options = mapOf("" to "Choose a store") + MerchantUrls.getMerchantNames(),
            onSelect = {
                mutedMerchants.value = it
            },
        )
        // The mute or unmute button appears only while a store is chosen.
        if (!mutedMerchants.value.isBlank()) {
            val array = prefs.value.optJSONArray("mutedMerchants")
            // A missing array, or a null from toStringList, both become an empty list.
            val currentMuted = (if (array != null) toStringList(array) else null) ?: emptyList()
            OutlinedButton(
                onClick = {
                    val nextMuted =
                        if (mutedMerchants.value in currentMuted) {
                            currentMuted - mutedMerchants.value
                        } else {
                            currentMuted + mutedMerchants.value
                        }
                    mutedMerchants.value = ""
                    asyncStep("Saving preferences") {
                        prefs.value =
                            wallet.updatePreferences(context, JSONObject().put("mutedMerchants", JSONArray(nextMuted)))
                    }
                },
            ) { Text(if (mutedMerchants.value in currentMuted) "Unmute store" else "Mute store") }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Personal arrival alerts", modifier = Modifier.weight(1f), fontSize = 13.sp)
            Switch(
                checked = prefs.value.optBoolean("arrivalAlerts"),
                onCheckedChange = { enabled ->
                    if (enabled && !hasBackgroundLocation(context)) {
                        arrivalAlertsState.value = true
                    } else {
                        asyncStep("Saving preferences") {
                            prefs.value = wallet.updatePreferences(context, JSONObject().put("arrivalAlerts", enabled))
                        }
                    }
                },
            )
        }
        footnoteText("Arrival alerts are approximate and can be delayed by Android. Force-stop, battery restrictions, or an old regional cache can prevent them.")
        // Tapping "Open settings" hides the card and opens settings without saving the preference,
        // so the user must flip the switch again after granting access.
        if (arrivalAlertsState.value) {
            Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
                Column(Modifier.padding(16.dp)) {
                    footnoteText("Allow location access all the time to turn on arrival alerts.")
                    TextButton(
                        onClick = {
                            arrivalAlertsState.value = false
                            onOpenSettings()
                        },
                    ) { Text("Open settings") }
                }
            }
        }
        Text("Diagnostics", fontSize = 20.sp)
        // Read on each composition, so the diagnostics reflect permission changes whenever the
        // sheet recomposes.
        val notifications = if (NotificationManagerCompat.from(context).areNotificationsEnabled()) "enabled" else "off"
        LocationServices.getFusedLocationProviderClient(context)
        // Reports "enabled" only when both fine and background location are granted. If either is
        // missing, it reports "not enabled".
        val backgroundLocation =
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED
            ) {
                "not enabled"
            } else {
                "enabled"
            }
        footnoteText(
            "Notifications: $notifications\nBackground location: $backgroundLocation\nLast successful sync: ${syncState.value}",
        )
        // The count covers every pending change, but only changes with an error get a row. For
        // example, three pending changes with one failure show "3 saved changes are waiting" and
        // one row.
        if (pendingMutations.value.isNotEmpty()) {
            Text("Changes waiting to sync", fontSize = 20.sp)
            footnoteText("${pendingMutations.value.size} saved changes are waiting. Your local coupon remains available.")
            for (pendingChange in pendingMutations.value.filter {
                it.error != null
            }) {
                footnoteText(pendingChange.error ?: "")
                Row {
                    OutlinedButton(
                        onClick = {
                            asyncStep("Retrying change") { pendingMutations.value = wallet.retryMutation(pendingChange) }
                        },
                    ) { Text("Try again") }
                    // The second button is offered only for PATCH requests whose path starts with
                    // "/v1/offers/"; other failed changes can only be retried.
                    if (pendingChange.method == "PATCH" &&
                        pendingChange.path.startsWith("/v1/offers/")
                    ) {
                        OutlinedButton(
                            onClick = {
                                asyncStep("Keeping this device's copy") {
                                    // keepLocalCopy returns the new pending list, which replaces
                                    // the state just as retryMutation does.
                                    pendingMutations.value = wallet.keepLocalCopy(pendingChange)
                                }
                            },
                        ) { Text("Use this device's copy") }
                    }
                }
            }
        }
        Text("Recent image scans", fontSize = 18.sp)
        if (scans.value.isEmpty()) {
            footnoteText("No scans yet. Image reading happens on this device.")
        }
        // Shows at most the last five scans in reverse list order. For example, scans s1..s7 are
        // drawn as s7, s6, s5, s4, s3.
        for (scan in scans.value.takeLast(5).asReversed()) {
            footnoteText(scan.optString("at") + " \u00b7 " + scan.optString("status"))
        }
        HorizontalDivider()
        Text("Privacy & data", fontSize = 20.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Biometric / device lock", modifier = Modifier.weight(1f))
            // The state flips before setBiometricLock runs. The call is made directly on the
            // click, not through asyncStep, so if it throws, the switch has already moved.
            Switch(
                checked = biometricState.value,
                onCheckedChange = { enabled ->
                    biometricState.value = enabled
                    wallet.setBiometricLock(context, enabled)
                },
            )
        }
        TextButton(
            onClick = { asyncStep("Changing backup password") { wallet.changeBackupPassword(context) } },
        ) { Text("Change backup password") }
        // Log out is offered only for a connected account. After logOut returns, onAccountChanged
        // lets the caller redraw this sheet as device-only.
        if (wallet.hasRemoteOwner()) {
            TextButton(
                onClick = {
                    asyncStep("Logging out") {
                        wallet.logOut()
                        onAccountChanged()
                    }
                },
            ) { Text("Log out after syncing local changes") }
        }
        OutlinedTextField(
            value = deleteConfirmation.value,
            onValueChange = { deleteConfirmation.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Type DELETE MY ACCOUNT") },
        )
        // Enabled only when the field matches the phrase exactly, case and spacing included. If
        // deleteCloudAccount throws, the lines after it do not run, so the typed text stays and
        // onAccountChanged is not called.
        Button(
            onClick = {
                asyncStep("Deleting account") {
                    // The typed phrase itself is passed to deleteCloudAccount, not only used to
                    // enable the button.
                    wallet.deleteCloudAccount(deleteConfirmation.value)
                    deleteConfirmation.value = ""
                    onAccountChanged()
                }
            },
            enabled = deleteConfirmation.value == "DELETE MY ACCOUNT",
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        ) { Text("Delete cloud account") }
        legalLinks(wallet = wallet, onOpen = { link -> asyncStep(link) {} })
        footnoteText("RenvaVan 0.4.0 \u00b7 Android\nNo live merchant offers are bundled with the app.")
    }

    @Composable
    override fun invoke(scope: ColumnScope) {
        // Runs renderSheet in the scope given by the ColumnContent caller.
        scope.renderSheet()
    }

    /** AppHelpers' optionPicker under the parameter names this sheet passes. */
    @Composable
    private fun optionPicker(label: String, selected: String, options: Map<String, String>, onSelect: (String) -> Unit) =
        app.renvavan.sync.optionPicker(label, selected, options, onSelect)
}
