/*
 * Loads the remote enabled flag and merchant list into Compose state, doing nothing when
 * hasRemoteOwner is false.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class PreferencesFetch(
    private val repository: PocketRepository,
    private val enabledState: MutableState<Boolean>,
    private val merchantsState: MutableState<List<String>>,
) {
    suspend operator fun invoke() {
        if (!repository.hasRemoteOwner()) return
        // Failures are swallowed; enabledState is assigned first, so it can change even when
        // reading the merchants fails.
        runCatching {
            val response = repository.sendRequest("/v1/preferences") as JSONObject
            enabledState.value = response.optBoolean("enabled")
            merchantsState.value = response.optJSONArray("merchants")?.toStringList().orEmpty().toList()
        }
    }
}
