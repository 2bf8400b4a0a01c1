/*
 * Applies one page of server changes to one owner's local coupon store, then advances the sync
 * cursor both in the caller's shared LongRef and in persisted metadata.
 */
package app.renvavan.sync

import app.renvavan.CouponEntity
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class ChangeSyncJob(private val response: JSONObject, private val repository: PocketRepository, private val owner: String, private val cursorHolder: Ref.LongRef) : suspend () -> Unit {
  override suspend fun invoke() {
    val dao = repository.dao
    for (change in response.getJSONArray("changes").toJsonObjectList()) {
      val id = change.getString("id")
      // Server changes are skipped while a local mutation for the same id is still pending
      val hasPending = dao.loadMutations(owner).any { it.path.endsWith("/$id") }
      if (hasPending) continue
      // A change flagged deleted removes the coupon, and any other change saves the offer JSON as
      // text in place of the stored one.
      if (change.optBoolean("deleted")) {
        dao.deleteCoupon(owner, id)
      } else {
        val body = change.getJSONObject("offer").toString()
        dao.saveCoupon(CouponEntity(owner, id, body))
      }
    }
    // The cursor moves only after the whole loop finishes, so an exception from a malformed change
    // leaves both copies at their old value.
    val cursor = response.getLong("nextCursor")
    cursorHolder.element = cursor
    dao.saveMetadata(Metadata(owner, "cursor", cursor.toString()))
  }
}
