/*
 * Shows the Gmail import controls and hands each button's work to asyncStep as a suspend block.
 * The state holders created here are passed by reference into the jobs, which write them. After
 * every job the state document is re-read from importer.state, so the screen shows what the job
 * changed. Connecting takes two steps: the sign-in job may start Google's consent screen through
 * the launcher, and that screen's result comes back later to a separate handler step.
 * MailboxRemovalDialog offers the same keep-or-delete choice for a server-side mailbox and
 * refreshes the mailbox list afterwards.
 */
package app.renvavan.sync

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.android.gms.auth.api.identity.AuthorizationResult
import org.json.JSONObject

/**
 * The Settings sheet's Gmail part (the on-device import, [GmailImporter]): connect Gmail after the
 * read-only permission is explained (ResolveSignInJob, then Google's consent screen and
 * AuthorizationResultHandler), the connected address with the last scan and the skipped messages,
 * scan now (ScanOffersJob), reconnect, and disconnect keeping or deleting the imported coupons
 * (ResetStateAction). Each step runs through [asyncStep]; its outcome shows below the buttons.
 */
@Composable
fun GmailSection(wallet: PocketRepository, asyncStep: (String, suspend () -> Unit) -> Unit) {
    val context = LocalContext.current
    val importer = wallet.gmailImport
    // The importer's state document: email, lastSummary, skipped ...
    val gmail = remember { mutableStateOf(importer.state) }
    // Status line written by the jobs; the footnote below the buttons appears only while it is not
    // blank.
    val message = remember { mutableStateOf("") }
    // These three holders are only handed to ResolveSignInJob and AuthorizationResultHandler,
    // which fill them; this composable never reads them itself.
    val authorization = remember { mutableStateOf<AuthorizationResult?>(null) }
    val connectedAddress = remember { mutableStateOf<String?>(null) }
    val scanSummary = remember { mutableStateOf<String?>(null) }
    // Dialog flags: the buttons only set these, and the dialogs at the end of the function are
    // drawn while they are true.
    val consentOpen = remember { mutableStateOf(false) }
    val disconnectOpen = remember { mutableStateOf(false) }

    // Keyed on the owner, so the document is loaded on first composition and again whenever the
    // owner changes; until then the in-memory importer.state seeded above is shown.
    LaunchedEffect(wallet.getOwner()) {
        gmail.value = importer.load()
    }
    // Google's consent screen hands its result back here.
    val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        asyncStep("Connecting Gmail") {
            AuthorizationResultHandler(context, result, importer, connectedAddress, scanSummary, message).run()
            gmail.value = importer.state
        }
    }
    // Shared by the dialog's "Continue to Google" and by Reconnect, which skips the dialog;
    // closing the flag first lets both use one path.
    val connect: () -> Unit = {
        consentOpen.value = false
        asyncStep("Connecting Gmail") {
            // The launcher is passed in so the job can open the consent screen when Google
            // requires it; the result then goes to the callback above.
            ResolveSignInJob(context, consent, message, gmail, importer, authorization)()
            gmail.value = importer.state
        }
    }

    sectionLabel("GMAIL ON THIS DEVICE")
    val state = gmail.value
    // optString returns an empty string for a missing key, so a document with no email counts as
    // not connected.
    val email = state.optString("email")
    if (email.isBlank()) {
        footnoteText("Your coupons are encrypted on this phone. Connect Gmail to find offers in promotional emails.")
        Button(onClick = { consentOpen.value = true }) { Text("Connect Gmail") }
    } else {
        Text(email, fontWeight = FontWeight.SemiBold)
        val summary = state.optJSONObject("lastSummary")
        // With lastSummary {"at": "Mon 9:00", "status": "3 offers"} the line reads "Mon 9:00 · 3
        // offers"; without lastSummary it reads "Not scanned yet."
        footnoteText(
            if (summary == null) "Not scanned yet."
            else summary.optString("at") + " \u00b7 " + summary.optString("status"),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = {
                    asyncStep("Scanning Gmail") {
                        ScanOffersJob(importer, message)()
                        // Re-read after the scan so the summary line and the skipped list update.
                        gmail.value = importer.state
                    }
                },
            ) { Text("Scan Gmail now") }
            OutlinedButton(onClick = connect) { Text("Reconnect Gmail") }
        }
        // A missing "skipped" array gives an empty list through orEmpty, which hides both the list
        // and the "Check skipped email" button.
        val skipped = state.optJSONArray("skipped")?.toJsonObjectList().orEmpty()
        // The newest skipped messages, each with the reason it was skipped.
        for (entry in skipped.takeLast(3).asReversed()) {
            // An entry without a subject is shown by its id instead.
            footnoteText(entry.optString("subject").ifBlank { entry.optString("id") } + " \u00b7 " + entry.optString("reason"))
        }
        if (skipped.isNotEmpty()) {
            TextButton(
                onClick = {
                    val url = "https://mail.google.com/mail/?authuser=" + Uri.encode(email) + "#all/" + Uri.encode(skipped.last().optString("id"))
                    OfferHelpers.openMerchantLink(context, url)
                },
            ) { Text("Check skipped email") }
        }
        // Only opens the confirmation; nothing is disconnected until a choice is made in the
        // dialog.
        TextButton(onClick = { disconnectOpen.value = true }) { Text("Disconnect Gmail") }
    }
    if (message.value.isNotBlank()) footnoteText(message.value)

    if (consentOpen.value) {
        AlertDialog(
            onDismissRequest = { consentOpen.value = false },
            title = { Text("Let RenvaVan read Gmail?") },
            text = {
                Text(
                    "Google\u2019s read-only permission allows reading your mailbox. RenvaVan searches promotional and coupon-related messages, extracts offers on this device, and saves them in your encrypted wallet. It cannot send or delete email. Email content is not sent to RenvaVan servers or used for advertising. You can disconnect and delete imported offers at any time.",
                )
            },
            confirmButton = { TextButton(onClick = connect) { Text("Continue to Google") } },
            dismissButton = { TextButton(onClick = { consentOpen.value = false }) { Text("Not now") } },
        )
    }
    if (disconnectOpen.value) {
        // Used as ResetStateAction's runner; a null notice falls back to "Disconnecting Gmail".
        val runAction: (String?, suspend () -> Unit) -> Unit = { notice, block -> asyncStep(notice ?: "Disconnecting Gmail", block) }
        AlertDialog(
            onDismissRequest = { disconnectOpen.value = false },
            title = { Text("Disconnect Gmail?") },
            text = { Text("Stop reading Gmail and revoke permission. Choose whether to keep the coupons already saved on this phone.") },
            confirmButton = {
                Row {
                    // The two buttons build the same action and differ only in the last argument;
                    // the label names the choice.
                    TextButton(onClick = { ResetStateAction(runAction, disconnectOpen, importer, gmail, message, 0).invoke() }) { Text("Keep coupons") }
                    TextButton(onClick = { ResetStateAction(runAction, disconnectOpen, importer, gmail, message, 1).invoke() }) { Text("Delete coupons") }
                }
            },
            dismissButton = { TextButton(onClick = { disconnectOpen.value = false }) { Text("Cancel") } },
        )
    }
}

/**
 * The choice on removing the cloud mailbox [connection] (DisconnectAction): keep the offers imported
 * from it, or delete them too. Either runs through [asyncStep], then [onRemoved]; [onDismiss] closes it.
 */
@Composable
fun MailboxRemovalDialog(
    wallet: PocketRepository,
    connection: JSONObject,
    asyncStep: (String, suspend () -> Unit) -> Unit,
    onRemoved: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Closes the dialog at once, then runs the block, refreshes the mailbox list and calls
    // onRemoved in that order; if the block throws, the refresh and onRemoved are skipped.
    val onEvent: (String, suspend () -> Unit) -> Unit = { notice, block ->
        onDismiss()
        asyncStep(notice) {
            block()
            wallet.refreshMailboxes()
            onRemoved()
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Remove " + connection.optString("label").ifBlank { "inbox" } + "?") },
        text = { Text("Choose whether to keep the coupons already imported from this inbox.") },
        confirmButton = {
            Row {
                // An empty onDone is passed because onEvent already refreshes and reports; as
                // above, the buttons differ only in the last argument.
                TextButton(onClick = { DisconnectAction(onEvent, wallet, connection, {}, 0).invoke() }) { Text("Keep coupons") }
                TextButton(onClick = { DisconnectAction(onEvent, wallet, connection, {}, 1).invoke() }) { Text("Delete coupons") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
