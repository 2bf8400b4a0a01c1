/*
 * Sends a support report about one coupon to the connected account's server.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class SupportReportSender(
    private val repository: PocketRepository,
    private val coupon: Coupon,
    private val reasonState: MutableState<String>
) {
    suspend fun send() {
        require(repository.hasRemoteOwner()) { "Connect an account to send a support report" }
        repository.sendRequest("/v1/reports", JSONObject().put("kind", "coupon").put("resourceId", coupon.id).put("reason", reasonState.value))
        // The reason is cleared only after sendRequest returns, so a failed send keeps the typed
        // text.
        reasonState.value = ""
    }
}
