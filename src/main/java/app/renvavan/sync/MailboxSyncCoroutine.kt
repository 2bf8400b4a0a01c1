package app.renvavan.sync

import org.json.JSONObject

/** Asks the server to sync the given mailbox. */
class MailboxSyncCoroutine(private val client: PocketRepository, private val mailbox: JSONObject) :
    suspend () -> Unit {
    override suspend operator fun invoke() {
        // Throws JSONException when mailbox has no "id"; the request body is always an empty JSON
        // object.
        client.sendRequest("/v1/mailboxes/" + mailbox.getString("id") + "/sync", JSONObject())
    }
}
