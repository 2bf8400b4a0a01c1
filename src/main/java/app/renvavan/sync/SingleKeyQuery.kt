package app.renvavan.sync

import androidx.sqlite.SQLiteConnection
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation

/**
 * The DAO's blocks keyed by one string: 5 lists an owner's coupons, 7 an owner's queued changes in
 * the order they were queued, 8 deletes a queued change by its key.
 */
class SingleKeyQuery(private val key: String, private val kind: Int) : (SQLiteConnection) -> Any? {
  override fun invoke(connection: SQLiteConnection): Any? = when (kind) {
    5 -> connection.prepare("SELECT `owner`, `id`, `body` FROM `coupons` WHERE `owner` = ? ORDER BY rowid").use { statement ->
      statement.bindText(1, key)
      buildList { while (statement.step()) add(CouponEntity(statement.getText(0), statement.getText(1), statement.getText(2))) }
    }
    7 -> connection.prepare("SELECT `key`, `owner`, `path`, `method`, `body`, `error` FROM `mutations` WHERE `owner` = ? ORDER BY rowid").use { statement ->
      statement.bindText(1, key)
      buildList {
        while (statement.step()) add(PendingMutation(statement.getText(0), statement.getText(1), statement.getText(2),
          statement.getText(3), statement.getText(4), if (statement.isNull(5)) null else statement.getText(5)))
      }
    }
    else -> connection.prepare("DELETE FROM `mutations` WHERE `key` = ?").use { statement ->
      statement.bindText(1, key)
      statement.step()
      Unit
    }
  }
}
