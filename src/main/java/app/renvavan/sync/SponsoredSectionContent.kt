/*
 * Draws the optional partner offers section: an on/off switch and, while it is on, a store picker,
 * follow and show buttons, the loaded offers with claim, hide and report actions, and any claimed
 * code with a copy button. Picking a store clears the offers, footer note and code. The footer
 * note and the closing notice show whether or not the section is on.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * Every piece of state is owned by the caller, and server actions run through work
 * rather than being launched here.
 */
@Composable private fun SponsoredSectionContent(work: (suspend () -> Unit) -> Unit, repository: PocketRepository, context: Context, sponsorEnabled: MutableState<Boolean>, offersList: MutableState<List<JSONObject>>, footerNote: MutableState<String>, code: MutableState<String>, followedStore: MutableState<String>, selectedStore: MutableState<String>, reportCampaign: MutableState<String?>, reportReason: MutableState<String>) {
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SectionEyebrow("OPTIONAL · SPONSORED")
        Text("Partner offers,\non your terms.", fontSize = 23.sp)
        BodyNote("Only your independent choice in this section is used. Email, wallet offers, and trips never select advertisements.")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Partner offers", Modifier.weight(1f))
            // The switch never writes sponsorEnabled itself; it hands the requested value to
            // updateSponsoredOffers with the states it may change, so the shown position moves
            // only when something writes sponsorEnabled.
            Switch(
                checked = sponsorEnabled.value,
                onCheckedChange = { newValue ->
                    work { updateSponsoredOffers(repository, newValue, sponsorEnabled, offersList, footerNote, code, followedStore) }
                },
            )
        }
        // When off, offersList and code keep their values but are not drawn.
        if (sponsorEnabled.value) {
            // Empty key is the "no store chosen" entry, followed by the known stores sorted by name
            val storeOptions = mapOf("" to "Choose a store") +
                sponsorStores.entries.sortedBy { it.value }.associate { it.key to it.value }
            // With sponsorStores of b to Beta and a to Alpha, the picker lists Choose a store,
            // Alpha, Beta, because map addition keeps insertion order.
            StoreChoice("Independent store choice", selectedStore.value, storeOptions) { store ->
                selectedStore.value = store
                // Clearing here stops offers, a note or a code from the previous store showing
                // under the new one.
                offersList.value = emptyList()
                footerNote.value = ""
                code.value = ""
            }
            // The empty key is the placeholder entry, so follow and show appear only once a real
            // store is picked.
            if (selectedStore.value.isNotEmpty()) {
                TextButton(onClick = { work { toggleStoreFollow(repository, followedStore, selectedStore) } }) {
                    // Only one followed store is compared, so following a second store is shown as
                    // a follow, not an unfollow, of the first.
                    Text(if (followedStore.value == selectedStore.value) "Unfollow store" else "Follow store")
                }
                Button(onClick = { work { loadStoreOffers(repository, selectedStore, offersList, footerNote) } }) {
                    Text("Show offers")
                }
            }
            // getString throws if an offer lacks title or terms, while optString gives an empty
            // expiry instead.
            for (offer in offersList.value) {
                HorizontalDivider()
                Text(offer.getString("title"), fontWeight = FontWeight.SemiBold)
                BodyNote(offer.getString("terms"))
                BodyNote("Sponsored · expires " + offer.optString("expiresAt"))
                // Each lambda captures its own offer, so the claim or hide applies to the row that
                // was tapped.
                OutlinedButton(onClick = { work { claimOffer(repository, offer, code, footerNote) } }) {
                    Text("Get code")
                }
                TextButton(onClick = { work { hideOffer(repository, offer, offersList, footerNote, code) } }) {
                    Text("Not interested")
                }
                // Report opens directly, not through work.
                TextButton(onClick = { openReport(offer, reportCampaign, reportReason) }) {
                    Text("Report")
                }
            }
            // An empty code means none has been claimed, so the code and copy button stay hidden.
            if (code.value.isNotEmpty()) {
                Text(code.value, style = MaterialTheme.typography.titleLarge)
                // Copies whatever code currently holds.
                TextButton(onClick = { copyText(context, code) }) {
                    Text("Copy code")
                }
            }
        }
        // Shown outside the sponsorEnabled check so messages set while turning the section off
        // stay visible.
        if (footerNote.value.isNotEmpty()) BodyNote(footerNote.value)
        BodyNote("Turning this off also removes your sponsorship history.")
    }
}

/** The section for other files (PartnerOffersSection holds its state); the composable above is private to this file. */
@Composable internal fun PartnerOffersContent(work: (suspend () -> Unit) -> Unit, repository: PocketRepository, context: Context, sponsorEnabled: MutableState<Boolean>, offersList: MutableState<List<JSONObject>>, footerNote: MutableState<String>, code: MutableState<String>, followedStore: MutableState<String>, selectedStore: MutableState<String>, reportCampaign: MutableState<String?>, reportReason: MutableState<String>) =
    SponsoredSectionContent(work, repository, context, sponsorEnabled, offersList, footerNote, code, followedStore, selectedStore, reportCampaign, reportReason)
