/*
 * Room update adapter for the same three tables. kind picks the UPDATE, bindRow fills the SET
 * values, and the key values are bound after them to the WHERE placeholders.
 */
package app.renvavan.sync

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation

/** The update half of the DAO's upserts: 0 coupons, 1 mutations, 2 metadata, each by its primary key. */
class RowUpdateAdapter(private val kind: Int) : EntityDeleteOrUpdateAdapter<Any>() {
  override fun createQuery(): String = when (kind) {
    0 -> "UPDATE `coupons` SET `owner` = ?,`id` = ?,`body` = ? WHERE `owner` = ? AND `id` = ?"
    1 -> "UPDATE `mutations` SET `key` = ?,`owner` = ?,`path` = ?,`method` = ?,`body` = ?,`error` = ? WHERE `key` = ?"
    else -> "UPDATE `metadata` SET `owner` = ?,`name` = ?,`body` = ? WHERE `owner` = ? AND `name` = ?"
  }

  override fun bind(statement: SQLiteStatement, entity: Any) {
    // next is the first WHERE placeholder. For a coupon, the values take 1 to 3, then owner goes
    // to 4 and id to 5.
    val next = bindRow(statement, entity)
    val keys = when (entity) {
      is CouponEntity -> listOf(entity.owner, entity.id)
      is PendingMutation -> listOf(entity.id)
      else -> (entity as Metadata).let { listOf(it.owner, it.name) }
    }
    // A mutation's only key, its id, goes to 7 after its six values; metadata keys go to 4 and 5
    // like a coupon's.
    keys.forEachIndexed { index, value -> statement.bindText(next + index, value) }
  }
}
