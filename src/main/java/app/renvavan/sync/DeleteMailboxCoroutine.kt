/*
 * Deletes a mailbox on the server without removing its imported data, then resyncs the client and
 * finally runs onDeleted.
 */
package app.renvavan.sync

import org.json.JSONObject

class DeleteMailboxCoroutine(
    private val client: PocketRepository, private val mailbox: JSONObject, private val onDeleted: () -> Unit
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        client.sendRequest("/v1/mailboxes/" + mailbox.getString("id") + "?deleteImported=false", method = "DELETE")
        client.sync()
        onDeleted.invoke()
    }
}
