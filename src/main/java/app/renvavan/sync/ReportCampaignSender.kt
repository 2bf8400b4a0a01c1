/*
 * Posts a report of the campaign in campaignIdState, with the trimmed reason, to /v1/reports
 * through the repository, then clears that campaign and sets the status.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import org.json.JSONObject

private class ReportCampaignSender(
    private val repository: PocketRepository,
    private val campaignIdState: MutableState<String?>,
    private val reasonState: MutableState<String>,
    private val statusState: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val request = JSONObject()
            .put("campaignId", campaignIdState.value)
            .put("reason", reasonState.value.trim())
        repository.sendRequest("/v1/reports", request)

        // Reached only if sendRequest returns normally, so a thrown failure leaves the campaign
        // set.
        campaignIdState.value = null
        statusState.value = "Report sent"
    }
}
