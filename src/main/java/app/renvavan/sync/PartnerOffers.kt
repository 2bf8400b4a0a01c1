/*
 * Drives the partner-offers section: consent, the followed store, and the partner server's offers,
 * codes, hiding and reports. PartnerOffersSection holds all the section's state and reloads
 * consent and followed stores when the owner changes. The functions here that call sendRequest
 * change the passed states only after it returns, so a failed call leaves the screen as it was. A
 * report moves through reportCampaign: a non-null campaign id opens the dialog, and sending or
 * cancelling sets it back to null.
 */
package app.renvavan.sync

import android.content.Context
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import org.json.JSONArray
import org.json.JSONObject

// Partner offers (SponsoredSectionContent): the opt-in consent with the app's server, the followed
// store, and the sponsored offers of the partner server ("sponsor-endpoint"): show, claim a code,
// hide, report.
//
// Server calls:
// - app server: POST /v1/consent {enabled, disclosureVersion} (PartnerOffersConsentCoroutine);
//   GET /v1/preferences → {enabled, merchants: [store id]} (PreferencesFetch);
//   PATCH /v1/preferences {merchants: [store id]} (follow, unfollow);
//   POST /v1/reports {campaignId, reason} (ReportCampaignSender).
// - partner server: GET /v1/sponsored-offers?merchantId=ID → {offers: [{id, campaignId, merchantId,
//   title, terms, expiresAt}]}; POST /v1/sponsored-offers/{id}/claim {campaignId} → {code};
//   POST /v1/sponsored-offers/{id}/hide {campaignId} → {}.

/** The stores a partner offer can be asked for: the known merchants. */
val sponsorStores: Map<String, String> get() = MerchantUrls.getMerchantNames()

/**
 * Thin wrappers that pass straight through to the shared label, footnote and picker composables.
 */
@Composable
fun SectionEyebrow(text: String) = sectionLabel(text)

@Composable
fun BodyNote(text: String) = footnoteText(text)

@Composable
fun StoreChoice(label: String, value: String, options: Map<String, String>, change: (String) -> Unit) =
    optionPicker(label, value, options, change)

/**
 * Turns partner offers on or off with the app's server (PartnerOffersConsentCoroutine: it needs an
 * account). The offers, the message and the code shown are cleared; turning off also forgets the
 * followed store, as the server removes the sponsorship history.
 */
@Suppress("UNCHECKED_CAST")
suspend fun updateSponsoredOffers(
    repository: PocketRepository,
    enabled: Boolean,
    sponsorEnabled: MutableState<Boolean>,
    offers: MutableState<List<JSONObject>>,
    message: MutableState<String>,
    code: MutableState<String>,
    followedStore: MutableState<String>,
) {
    // The consent call empties the history it is given when consent is turned off.
    val history = mutableStateOf<Any?>(followedStore.value)
    PartnerOffersConsentCoroutine(
        repository, enabled, sponsorEnabled as MutableState<Any?>, offers as MutableState<Any?>,
        message as MutableState<Any?>, code as MutableState<Any?>, history,
    )()
    // Only a Map in history clears the followed store. If the consent step left the String in
    // place, followedStore keeps its value.
    if (history.value is Map<*, *>) followedStore.value = ""
}

/** Follows the chosen store, or stops following it when it is the followed one (the account's preferences). */
suspend fun toggleStoreFollow(repository: PocketRepository, followedStore: MutableState<String>, selectedStore: MutableState<String>) {
    // Without a remote owner, this throws IllegalArgumentException before any request is sent.
    require(repository.hasRemoteOwner()) { "Connect an account before following a store" }
    // The PATCH replaces the whole followed list with at most one store. For example, followed s1
    // with selected s2 sends [s2], while selected s1 sends [] and clears it. With both empty, an
    // empty list is sent.
    val follow = followedStore.value != selectedStore.value
    val merchants = if (follow) listOf(selectedStore.value) else emptyList()
    repository.sendRequest("/v1/preferences", JSONObject().put("merchants", JSONArray(merchants)), "PATCH")
    // Updated only after the PATCH returns, so a failed request keeps the old followed store.
    followedStore.value = if (follow) selectedStore.value else ""
}

/** The partner server's offers for the chosen store. */
suspend fun loadStoreOffers(
    repository: PocketRepository,
    selectedStore: MutableState<String>,
    offers: MutableState<List<JSONObject>>,
    message: MutableState<String>,
) {
    // The store id is URI-escaped into the query string, and sponsor = true marks the call for the
    // partner server.
    val response = repository.sendRequest("/v1/sponsored-offers?merchantId=" + Uri.encode(selectedStore.value), sponsor = true)
    // A response without offers gives an empty list, which replaces any offers shown before.
    offers.value = response.optJSONArray("offers")?.toJsonObjectList().orEmpty()
    message.value = ""
}

/** Claims [offer]'s code from the partner server; the code is shown with its copy button. */
suspend fun claimOffer(repository: PocketRepository, offer: JSONObject, code: MutableState<String>, message: MutableState<String>) {
    // A missing campaignId is sent as an empty string. getString("code") throws when the response
    // holds no code, which leaves the shown code and message as they were.
    val response = repository.sendRequest(
        "/v1/sponsored-offers/" + Uri.encode(offer.getString("id")) + "/claim",
        JSONObject().put("campaignId", offer.optString("campaignId")),
        sponsor = true,
    )
    code.value = response.getString("code")
    message.value = ""
}

/** "Not interested": the partner server stops offering [offer], and it leaves the list. */
suspend fun hideOffer(
    repository: PocketRepository,
    offer: JSONObject,
    offers: MutableState<List<JSONObject>>,
    message: MutableState<String>,
    code: MutableState<String>,
) {
    val id = offer.getString("id")
    repository.sendRequest(
        "/v1/sponsored-offers/" + Uri.encode(id) + "/hide",
        JSONObject().put("campaignId", offer.optString("campaignId")),
        sponsor = true,
    )
    // Runs only after the hide request succeeds. It removes every entry with that id and clears
    // any code on screen.
    offers.value = offers.value.filter { it.optString("id") != id }
    message.value = ""
    code.value = ""
}

/** Opens the report dialog for [offer]'s campaign, with an empty reason. */
fun openReport(offer: JSONObject, campaignId: MutableState<String?>, reason: MutableState<String>) {
    reason.value = ""
    // Falls back to the offer id when the offer has no campaignId. A non-null id here is what
    // makes PartnerOffersSection show the report dialog.
    campaignId.value = offer.optString("campaignId", offer.optString("id"))
}

/** Puts [text]'s value (the claimed code) on the clipboard. */
fun copyText(context: Context, text: MutableState<String>) = OfferHelpers.copyCouponCode(context, text.value)

/**
 * Re-sends the report of the campaign (CampaignReportAction kind 1): POST /v1/reports, then the
 * dialog closes and [status] says so.
 */
class CampaignRetrySender(
    private val repository: PocketRepository,
    private val campaignId: MutableState<String?>,
    private val reason: MutableState<String>,
    private val status: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The reason is trimmed before sending. Clearing campaignId afterwards closes the dialog;
        // a request that throws leaves the dialog open with the reason kept.
        repository.sendRequest("/v1/reports", JSONObject().put("campaignId", campaignId.value).put("reason", reason.value.trim()))
        campaignId.value = null
        status.value = "Report sent"
    }
}

/** The state of the campaign's report (CampaignReportAction kind 0): GET /v1/reports?campaignId=ID → {status}. */
class CampaignStatusFetch(
    private val repository: PocketRepository,
    private val campaignId: MutableState<String?>,
    private val reason: MutableState<String>,
    private val status: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // With no campaign chosen, it returns without a request. A response without status sets an
        // empty string.
        val id = campaignId.value ?: return
        status.value = repository.sendRequest("/v1/reports?campaignId=" + Uri.encode(id)).optString("status")
    }
}

/**
 * The partner offers section (SponsoredSectionContent) with its state: the consent and the followed
 * store come from the app's server (PreferencesFetch) when an account is connected. "Report" opens
 * a dialog whose reason is sent by CampaignReportAction (ReportCampaignSender).
 */
@Composable
fun PartnerOffersSection(backend: PocketRepository, work: (suspend () -> Unit) -> Unit) {
    val context = LocalContext.current
    // Remembered without keys, so these states survive recomposition. Only the effect below
    // reloads them when the owner changes.
    val sponsorEnabled = remember { mutableStateOf(false) }
    val offers = remember { mutableStateOf(emptyList<JSONObject>()) }
    val message = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val followedStore = remember { mutableStateOf("") }
    val selectedStore = remember { mutableStateOf("") }
    val reportCampaign = remember { mutableStateOf<String?>(null) }
    val reportReason = remember { mutableStateOf("") }
    val followed = remember { mutableStateOf(emptyList<String>()) }
    // Keyed on the owner: switching account fetches consent and followed stores again and follows
    // the first store, or none when the list is empty.
    LaunchedEffect(backend.getOwner()) {
        PreferencesFetch(backend, sponsorEnabled, followed)()
        followedStore.value = followed.value.firstOrNull() ?: ""
    }
    PartnerOffersContent(
        work, backend, context, sponsorEnabled, offers, message, code, followedStore, selectedStore, reportCampaign, reportReason,
    )
    // The dialog exists only while a campaign id is set. Dismissing it or pressing Cancel sets the
    // id to null.
    if (reportCampaign.value != null) {
        AlertDialog(
            onDismissRequest = { reportCampaign.value = null },
            title = { Text("Report sponsored offer") },
            text = { SponsorSlot(3, reportReason) },
            confirmButton = {
                TextButton(onClick = CampaignReportAction(work, backend, reportCampaign, reportReason, message, 2) as () -> Unit) {
                    Text("Report")
                }
            },
            dismissButton = { TextButton(onClick = { reportCampaign.value = null }) { Text("Cancel") } },
        )
    }
}
