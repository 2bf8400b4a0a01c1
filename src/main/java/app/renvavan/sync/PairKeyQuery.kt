/*
 * Runs one of four fixed SQLite statements chosen by kind, binding owner and name to its two
 * placeholders. Any kind other than 0, 1 or 2 deletes a coupon and uses name as its id.
 */
package app.renvavan.sync

import androidx.sqlite.SQLiteConnection

/**
 * The DAO's blocks keyed by (owner, name): 0 reads a metadata body (null when there is none), 1 saves
 * an empty one, 2 deletes it, 3 deletes the coupon (owner, id).
 */
class PairKeyQuery(private val owner: String, private val name: String, private val kind: Int) : (SQLiteConnection) -> Any? {
  override fun invoke(connection: SQLiteConnection): Any? {
    val sql = when (kind) {
      0 -> "SELECT `body` FROM `metadata` WHERE `owner` = ? AND `name` = ?"
      1 -> "INSERT OR REPLACE INTO `metadata` (`owner`, `name`, `body`) VALUES (?, ?, '')"
      2 -> "DELETE FROM `metadata` WHERE `owner` = ? AND `name` = ?"
      else -> "DELETE FROM `coupons` WHERE `owner` = ? AND `id` = ?"
    }
    return connection.prepare(sql).use { statement ->
      statement.bindText(1, owner)
      statement.bindText(2, name)
      val row = statement.step()
      // step() returns true when a row is available. Only kind 0 reads that row; the other kinds
      // run for their effect and return Unit.
      if (kind == 0) (if (row) statement.getText(0) else null) else Unit
    }
  }
}
