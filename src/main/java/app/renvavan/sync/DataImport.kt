/*
 * Imports an export document into a wallet. Photos are decoded first and grouped by offer id. With
 * a remote owner, each new offer is saved and its photos are queued; otherwise every offer passes
 * one at a time through LocalCouponImporter, all sharing one LocalCouponImportOwner. The rest of
 * the export then goes to loadOffersJob.
 */
package app.renvavan.sync

import android.content.Context
import android.util.Base64
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// "Import my data" in the Settings sheet: an export made by "Export my data" (PrivacyExport) joins
// this wallet through LocalCouponImporter and LoadOffersJob.

/** Who a LocalCouponImporter imports for: the wallet, and where the import's counts are kept. */
internal class LocalCouponImportOwner(val session: PocketRepository) {
    /** The counts of this import (scanned, imported, skipped); each importer adds its own. */
    var summary = JSONObject()
        private set

    /** Keeps [summary], also as the device-only wallet's cached document "import-summary". */
    suspend fun recordSummary(summary: JSONObject) {
        this.summary = summary
        // Stored under LOCAL_OWNER rather than the current owner, as a JSON string.
        session.dao.saveMetadata(Metadata(PocketRepository.LOCAL_OWNER, "import-summary", summary.toString()))
    }
}

/**
 * Imports the export [export] (PrivacyExport's JSON) into [wallet]. The offers it holds that the wallet
 * doesn't join it with their photos: in the device-only wallet through LocalCouponImporter, with an
 * account stored and queued for the server (POST /v1/offers, the photos after it). The rest (trips,
 * preferences, favorites) goes through LoadOffersJob, which then shows due reminders and the offers
 * that expire soon; [imported] is then the export. Returns the number of offers added.
 */
internal suspend fun importMyData(wallet: PocketRepository, context: Context, export: JSONObject, imported: MutableState<JSONObject?>): Int {
    // Sorting by index before grouping keeps each offer's photos in export order. A missing
    // offerId or base64 field throws from getString.
    val photos = export.optJSONArray("assets")?.toJsonObjectList().orEmpty().sortedBy { it.optInt("index") }
        .groupBy({ it.getString("offerId") }, { Base64.decode(it.getString("base64"), Base64.NO_WRAP) })
    val offers = export.optJSONArray("offers")?.toJsonObjectList().orEmpty().map(::Coupon)
    // known is read before anything is saved, so the filter and the returned count both use the
    // wallet as it was. For example, 5 exported offers with 2 already present returns 3.
    val known = wallet.loadCoupons().map { it.id }.toSet()
    if (wallet.hasRemoteOwner()) {
        for (offer in offers.filter { it.id !in known }) {
            saveCouponCoroutine(wallet, offer)
            photos[offer.id].orEmpty().forEach { savePhotoAsset(wallet, wallet.getOwner(), it, offer, true) }
        }
    } else {
        val owner = LocalCouponImportOwner(wallet)
        for (offer in offers) {
            LocalCouponImporter(owner, listOf(offer), "import:" + export.optString("exportedAt"), owner.summary, photos[offer.id].orEmpty())
                .importItems()
        }
    }
    // Copying through toString keeps remove from changing the caller's export; only the offers key
    // is dropped.
    val rest = JSONObject(export.toString()).apply { remove("offers") }
    loadOffersJob(wallet, rest, context, imported)()
    return offers.count { it.id !in known }
}
