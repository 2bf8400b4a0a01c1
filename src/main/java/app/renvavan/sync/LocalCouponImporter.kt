/*
 * Copies coupons found on this device into the store under the "local-device" owner and skips ids
 * already stored. Each new coupon also gets every photo, and then the device id is marked
 * processed and the counts are added to the shared summary.
 */
package app.renvavan.sync

import androidx.room.util.performSuspending
import app.renvavan.CouponEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class LocalCouponImporter(
    private val importerOwner: LocalCouponImportOwner,
    private val localItems: List<Coupon>,
    private val deviceId: String,
    private val summary: JSONObject,
    private val photos: List<ByteArray>
) {
    suspend fun importItems() {
        val session = importerOwner.session
        val dao = session.dao
        @Suppress("UNCHECKED_CAST")
        val current = performSuspending(
            dao.database,
            true,
            false,
            SingleKeyQuery("local-device", 5),
        ) as Iterable<CouponEntity>
        // The known set is not updated inside the loop, so two local items that share a new id are
        // both saved and both counted.
        val known = current.map { entity -> entity.id }.toSet()
        localItems.filterNot { item -> item.id in known }.forEach { item ->
            dao.saveCoupon(CouponEntity("local-device", item.id, item.payload.toString()))
            photos.forEach { bytes ->
                withContext(Dispatchers.IO) {
                    // Every photo is saved for each newly imported coupon.
                    savePhotoAsset(session, "local-device", bytes, item, false)
                }
            }
        }
        // Any exception thrown before this line leaves the device unmarked and the summary
        // unrecorded. For example, a summary of scanned 2 and imported 3, with 4 local items of
        // which 1 is already stored, becomes scanned 3 and imported 6.
        dao.saveMetadata(Metadata("local-device", deviceId, "processed"))
        // A scan that found no local items at all counts as skipped.
        importerOwner.recordSummary(summary.put("scanned", summary.optInt("scanned") + 1)
            .put("imported", summary.optInt("imported") + localItems.filterNot { it.id in known }.size)
            .put("skipped", summary.optInt("skipped") + if (localItems.isEmpty()) 1 else 0))
    }
}
