/*
 * Sends a partner-offer consent change to the remote service and then resets the local offer state
 * to match.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * Each MutableState is typed Any?, so the values written here are untyped lists, strings and maps.
 */
internal class PartnerOffersConsentCoroutine(private val repository: PocketRepository, private val enabled: Boolean, private val sponsorEnabled: MutableState<Any?>, private val offers: MutableState<Any?>, private val message: MutableState<Any?>, private val code: MutableState<Any?>, private val sponsorHistory: MutableState<Any?>) : suspend () -> Unit {

    override suspend fun invoke() {
        // This precondition stops the request and leaves every state unchanged when no remote
        // owner is connected.
        if (!repository.hasRemoteOwner()) {
            throw IllegalArgumentException("Connect an account before enabling partner offers")
        }
        // The consent body carries the chosen flag and a fixed disclosure version.
        repository.sendRequest(
            "/v1/consent",
            JSONObject().put("enabled", enabled).put("disclosureVersion", "2026-10-20"),
        )
        // These writes run only after sendRequest returns without throwing. On failure, the
        // offers, message and code keep their old values.
        sponsorEnabled.value = enabled
        offers.value = emptyList<Any?>()
        message.value = ""
        code.value = ""
        // Only disabling empties sponsorHistory. Enabling leaves it as it was.
        if (!enabled) {
            sponsorHistory.value = emptyMap<String, Any?>()
        }
    }
}
