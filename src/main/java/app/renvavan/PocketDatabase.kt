/*
 * The abstract Room database. It exposes the DAO, and clearAllTables empties the coupons,
 * mutations and metadata tables.
 */
package app.renvavan

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import app.renvavan.sync.CouponRepository

/** The wallet's Room database: coupons, queued changes and metadata. PocketDatabase_Impl is its body. */
abstract class PocketDatabase : RoomDatabase() {
  abstract fun getDao(): CouponRepository

  override fun clearAllTables() = performClear(false, "coupons", "mutations", "metadata")

  /** Lets the open delegate start the invalidation tracker once the database is open. */
  fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
}
