/*
 * Requests the forwarding address, shows it through the Compose state, then caches it in
 * preferences under a key for the current owner.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class ForwardingAddressFetch(
    private val repository: PocketRepository,
    private val state: MutableState<String>,
) {
    suspend operator fun invoke() {
        val response = repository.sendRequest("/v1/forwarding", JSONObject())
        // getString throws when the field is absent, so nothing is stored then.
        state.value = response.getString("address")
        repository.preferences.put("forwarding:${repository.getOwner()}", state.value)
    }
}
