package app.renvavan.sync

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class PartnerOffersConsentCoroutine(private val email: AccountDeleter, private val password: Boolean, private val importing: MutableState<Any?>, private val error: MutableState<Any?>, private val step: MutableState<Any?>, private val user: MutableState<Any?>, private val disclosureVersion: MutableState<Any?>) : suspend () -> Unit {

    override suspend fun invoke() {
        // This check runs before the request, so no consent call is sent without a remote owner.
        if (!email.hasRemoteOwner()) {
            throw IllegalArgumentException("Connect an account before enabling partner offers")
        }
        email.sendRequest(
            "/v1/consent",
            JSONObject().put("enabled", password).put("disclosureVersion", "2026-10-20"),
        )
        // Local state changes only after sendRequest returns. If the request throws, every field
        // keeps its old value.
        importing.value = password
        error.value = emptyList<Any?>()
        step.value = ""
        user.value = ""
        // Only disabling empties disclosureVersion. Enabling leaves it as it was.
        if (!password) {
            disclosureVersion.value = emptyMap<String, Any?>()
        }
    }
}
