/*
 * Builds the Settings sheet. SettingsBody widens the sheet's states with unchecked casts, wraps
 * the work runner in a DeferredAction and hands everything to SettingsScreen, which it renders
 * inside a scrolling Column through ColumnContent. loadSettings fills those states from the
 * repository through StateLoader. WalletSection counts, exports and imports offers,
 * ServerAddresses edits and checks the two server addresses, and legalLinks opens the server's
 * policy pages. Every long step goes through the work or asyncStep runner, which takes a message
 * and a suspend block.
 */
package app.renvavan.sync

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import app.renvavan.PendingMutation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The Settings sheet's body: SettingsScreen in a scrolling column, with the states SettingsSheet
 * (AppHelpers.kt) holds, in SettingsScreen's order. SettingsSheet names some of them after other
 * uses; what each of its names is:
 * - refreshCount is SettingsScreen's itemCount (the wallet section reloads its count on it);
 * - showAdvanced is a Boolean where SettingsScreen needs the first email search window (a day count
 *   as text), so this body keeps that choice itself;
 * - importText and importStatus are the sign-in form's email and password;
 * - retailers, history, providers and destinations hold, after loadSettings, the mailbox
 *   connections, reminders, queued changes and image scans (JSON objects and PendingMutations: the
 *   element types SettingsSheet declares are not the ones stored);
 * - forwardingStatus is the store picked to mute, checking the arrival-alert permission card,
 *   checkStatus the typed delete confirmation;
 * - "Turn on location" asks for location (foreground); the card's "Open settings" turns arrival
 *   alerts on and opens the app's system settings (DeferredAction kind 2). notify is not used here.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SettingsBody(
    backend: PocketRepository,
    work: (String, suspend () -> Unit) -> Unit,
    close: () -> Unit,
    refreshCount: Int,
    showAdvanced: MutableState<Boolean>,
    context: Context,
    notify: () -> Unit,
    email: MutableState<String>,
    password: MutableState<String>,
    connections: MutableState<List<String>>,
    forwarding: MutableState<String>,
    preferences: MutableState<JSONObject>,
    reminders: MutableState<List<String>>,
    mutedStore: MutableState<String>,
    arrivalAlertsState: MutableState<Boolean>,
    foreground: () -> Unit,
    lastSync: MutableState<String>,
    pendingMutations: MutableState<List<String>>,
    scans: MutableState<List<String>>,
    biometric: MutableState<Boolean>,
    deleteConfirmation: MutableState<String>,
) {
    // The picker's first option.
    val emailSearchDays = rememberSaveable { mutableStateOf("90") }
    // The lock switch shows what the lock really is once its prompt has answered.
    SideEffect { backend.biometricSwitch = biometric }
    // A new DeferredAction is created on each recomposition. Its runner falls back to "Preferences
    // saved" when given no message, so the action may pass null.
    val openSettings = DeferredAction(
        preferences as MutableState<Any?>,
        arrivalAlertsState as MutableState<Any?>,
        context,
        { message: String?, block: suspend () -> Unit -> work(message ?: "Preferences saved", block) },
        backend,
    )
    // The arguments are positional and must stay in SettingsScreen's order. The list casts are
    // unchecked and erased at runtime, so a mismatched element type only fails where an element is
    // read.
    val screen = SettingsScreen(
        backend,
        work,
        close,
        refreshCount,
        emailSearchDays,
        context,
        foreground,
        email,
        password,
        connections as MutableState<List<JSONObject>>,
        forwarding,
        preferences,
        reminders as MutableState<List<JSONObject>>,
        mutedStore,
        arrivalAlertsState,
        openSettings,
        lastSync,
        pendingMutations as MutableState<List<PendingMutation>>,
        scans as MutableState<List<JSONObject>>,
        biometric,
        deleteConfirmation,
    )
    // rememberScrollState is saveable, so the position survives recomposition and recreation but
    // resets when the sheet leaves composition.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // Calls SettingsScreen's invoke with this ColumnScope, so its content is laid out as the
        // Column's children.
        screen(this)
    }
}

/** Column content that is a class: SettingsScreen, called with the column it fills. */
interface ColumnContent {
    @Composable
    operator fun invoke(scope: ColumnScope)
}

/**
 * Loads the Settings sheet's states (StateLoader), with the types SettingsSheet declares them with, on the main
 * thread: a state written elsewhere while the sheet composes for the first time could be missed by it.
 */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.loadSettings(
    backend: PocketRepository,
    preferences: MutableState<JSONObject>,
    mailboxes: MutableState<List<String>>,
    lastSync: MutableState<String>,
    pendingChanges: MutableState<List<String>>,
    reminders: MutableState<List<String>>,
    scans: MutableState<List<String>>,
) = withContext(Dispatchers.Main.immediate) {
    // StateLoader is built and then invoked with withContext's scope, so any coroutine it launches
    // there must finish before loadSettings returns. Main.immediate runs without a redispatch when
    // the caller is already on the main thread.
    StateLoader(
        backend,
        preferences as MutableState<Any?>,
        mailboxes as MutableState<Any?>,
        lastSync as MutableState<Any?>,
        pendingChanges as MutableState<Any?>,
        reminders as MutableState<Any?>,
        scans as MutableState<Any?>,
    )(this)
}

/**
 * The wallet's part of the sheet, in both modes: how many offers it holds, reloaded whenever
 * [itemCount] changes or an import ends, "Export my data" (PrivacyExport), which shares the export
 * file, and "Import my data", which takes such a file (picked from the device) in (importMyData).
 */
@Composable
fun WalletSection(wallet: PocketRepository, itemCount: Int, asyncStep: (String, suspend () -> Unit) -> Unit) {
    val context = LocalContext.current
    // This uses plain remember, so the count restarts at 0 whenever the section leaves
    // composition, until the effect below reloads it.
    val count = remember { mutableIntStateOf(0) }
    // Handed to importMyData. Its value is a key of the effect below, so a change to it triggers a
    // recount.
    val imported = remember { mutableStateOf<JSONObject?>(null) }
    // wallet.getOwner() is read at composition, so an owner change restarts the count only once
    // this section recomposes. A key change cancels a count still running and starts a new one.
    LaunchedEffect(itemCount, wallet.getOwner(), imported.value) {
        count.intValue = wallet.loadCoupons().size
    }
    // OpenDocument gives null when the picker is dismissed, and then nothing runs.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            asyncStep("Importing my data") {
                val text = withContext(Dispatchers.IO) {
                    // The !! throws if the resolver returns no stream. use closes the stream even
                    // when reading fails, and decodeToString reads UTF-8, replacing malformed
                    // bytes instead of throwing.
                    context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
                }
                // runCatching maps a parse failure to null, so an unparsable file and one without
                // an offers key end in the same require error. For example, "{}" parses but fails
                // the check, and "[]" does not parse as a JSONObject.
                val export = runCatching { JSONObject(text) }.getOrNull()
                require(export != null && export.has("offers")) { "This file is not an export of RenvaVan data." }
                // Runs only after the check passes, so importMyData always gets an object with an
                // offers key.
                importMyData(wallet, context, export, imported)
            }
        }
    }
    HorizontalDivider()
    Text("Your wallet", fontSize = 20.sp)
    footnoteText("${count.intValue} offers.")
    OutlinedButton(
        onClick = {
            asyncStep("Exporting my data") {
                // PrivacyExport builds the export and gives the URI to share. The read grant lets
                // the chosen app open that stream.
                val uri = PrivacyExport(wallet).run()
                val share = Intent(Intent.ACTION_SEND)
                    .setType("application/json")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(share, "Export my data"))
            }
        },
    ) { Text("Export my data") }
    // The picker offers only documents typed application/json.
    OutlinedButton(onClick = { importLauncher.launch(arrayOf("application/json")) }) { Text("Import my data") }
}

/**
 * The app server's address and the partner offers server's, saved once the server answers the
 * check. ApiRequest only talks to https addresses.
 */
@Composable
fun ServerAddresses(wallet: PocketRepository, asyncStep: (String, suspend () -> Unit) -> Unit) {
    // Both fields start from the saved preferences, or empty when none is saved. Because they are
    // saveable, they keep typed text across recreation rather than rereading preferences.
    val endpoint = rememberSaveable { mutableStateOf(wallet.preferences.get("endpoint") ?: "") }
    val sponsorEndpoint = rememberSaveable { mutableStateOf(wallet.preferences.get("sponsor-endpoint") ?: "") }
    OutlinedTextField(
        value = endpoint.value,
        onValueChange = { endpoint.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Server address") },
        singleLine = true,
    )
    OutlinedTextField(
        value = sponsorEndpoint.value,
        onValueChange = { sponsorEndpoint.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Partner offers server address") },
        singleLine = true,
    )
    // Both addresses go to checkServer exactly as typed, without trimming.
    TextButton(
        onClick = { asyncStep("Checking server") { wallet.checkServer(endpoint.value, sponsorEndpoint.value) } },
    ) { Text("Check server") }
}

/** The server's privacy policy and terms, opened in the browser; shown once a server address is saved. */
@Composable
fun legalLinks(wallet: PocketRepository, onOpen: (String) -> Unit) {
    // trimEnd drops every trailing slash, so an address ending in "//" still joins "/privacy" with
    // a single slash.
    val server = wallet.serverAddress().trimEnd('/')
    // With no saved address, the Row is not emitted at all.
    if (server.isBlank()) return
    val context = LocalContext.current
    Row {
        for ((label, path) in listOf("Privacy policy" to "/privacy", "Terms of use" to "/terms")) {
            // onOpen runs before startActivity, so it sees the address even if no app can open it
            // and startActivity throws.
            TextButton(
                onClick = {
                    onOpen(server + path)
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(server + path)))
                },
            ) { Text(label) }
        }
    }
}
