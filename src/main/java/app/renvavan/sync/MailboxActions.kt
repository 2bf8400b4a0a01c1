/*
 * Mailbox actions packaged as suspend () -> Unit values, so the screens can pass them to their
 * step runner. Removing a server-side mailbox sends an HTTP DELETE, then deletes the matching
 * offers from the local store and syncs. The Gmail tasks disconnect the on-device importer, then
 * copy its new state and a status line into the UI states they were given.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject

/**
 * DeferredAction's step that connects a cloud mailbox of [provider] (mailboxConnectCoroutine), its
 * first search reaching back the days [discoveryDays] holds.
 */
@Suppress("FunctionName")
fun MailboxConnectCoroutine(repo: PocketRepository, provider: String, context: Context, discoveryDays: MutableState<*>): suspend () -> Unit =
    { mailboxConnectCoroutine(repo, provider, context, mutableStateOf(discoveryDays.value.toString())) }

/**
 * Disconnects a cloud mailbox on the server and deletes the offers imported from it, then resyncs
 * and reports back through onDone (DisconnectAction's "delete imported" choice; DeleteMailboxCoroutine
 * keeps them).
 */
class DeleteMailboxOffersCoroutine(
    private val client: PocketRepository, private val mailbox: JSONObject, private val onDone: () -> Unit,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val id = mailbox.getString("id")
        // The deleteImported=true query asks the server to remove the imported offers along with
        // the mailbox; if the request throws, nothing below runs.
        client.sendRequest("/v1/mailboxes/$id?deleteImported=true", method = "DELETE")
        // The server has deleted them too, so they leave this device without a queued change.
        val owner = client.getOwner()
        // Offers with no mailboxId read as an empty string and are kept; matching offers are
        // deleted straight through the dao for the owner read once above.
        for (offer in client.loadCoupons().filter { it.json.optString("mailboxId") == id }) client.dao.deleteCoupon(owner, offer.id)
        // onDone comes last, so it runs only after the deletion and the sync have succeeded.
        client.sync()
        onDone()
    }
}

/** The Gmail section's "keep coupons" choice: Gmail is disconnected and the imported offers stay. */
class GmailKeepOffersTask(
    private val importer: GmailImporter,
    private val gmailState: MutableState<JSONObject>,
    private val statusState: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        importer.disconnect(deleteImported = false)
        // Copied only after disconnect returns, so the screen switches to the not-connected view
        // only when the disconnect succeeded.
        gmailState.value = importer.state
        statusState.value = "Gmail disconnected; imported coupons retained"
    }
}

/** The Gmail section's "delete coupons" choice: Gmail is disconnected and its imported offers deleted. */
class GmailDeleteOffersTask(
    private val importer: GmailImporter,
    private val gmailState: MutableState<JSONObject>,
    private val statusState: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        importer.disconnect(deleteImported = true)
        gmailState.value = importer.state
        statusState.value = "Gmail disconnected and imported offers deleted"
    }
}
