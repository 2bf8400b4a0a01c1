/*
 * Room insert adapter whose SQL is chosen by kind, while bindRow picks columns by the entity's
 * runtime type, so the two must agree. bindRow is shared with RowUpdateAdapter, which binds key
 * columns after the index it returns.
 */
package app.renvavan.sync

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation

/** The insert half of the DAO's upserts: 0 coupons, 1 mutations, 2 metadata. */
class RowInsertAdapter(private val kind: Int) : EntityInsertAdapter<Any>() {
  override fun createQuery(): String = when (kind) {
    0 -> "INSERT INTO `coupons` (`owner`,`id`,`body`) VALUES (?,?,?)"
    1 -> "INSERT INTO `mutations` (`key`,`owner`,`path`,`method`,`body`,`error`) VALUES (?,?,?,?,?,?)"
    else -> "INSERT INTO `metadata` (`owner`,`name`,`body`) VALUES (?,?,?)"
  }

  override fun bind(statement: SQLiteStatement, entity: Any) {
    bindRow(statement, entity)
  }
}

/** Binds an entity's columns in table order, from index 1; returns the next free index. */
internal fun bindRow(statement: SQLiteStatement, entity: Any): Int {
  // Any entity that is neither CouponEntity nor PendingMutation is cast to Metadata, and fails
  // with ClassCastException if it is not one. A PendingMutation's id fills the key column.
  val values = when (entity) {
    is CouponEntity -> listOf(entity.owner, entity.id, entity.body)
    is PendingMutation -> listOf(entity.id, entity.owner, entity.path, entity.method, entity.body, entity.error)
    else -> (entity as Metadata).let { listOf(it.owner, it.name, it.body) }
  }
  // SQLite parameters are 1-based, hence index + 1; null values are bound as SQL NULL.
  values.forEachIndexed { index, value -> if (value == null) statement.bindNull(index + 1) else statement.bindText(index + 1, value) }
  // A coupon binds 3 values and returns 4; a mutation binds 6 and returns 7.
  return values.size + 1
}
