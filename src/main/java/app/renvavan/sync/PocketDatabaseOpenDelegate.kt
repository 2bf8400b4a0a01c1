/*
 * Creates, drops and checks the Room schema of the app's three tables: coupons, mutations and
 * metadata. Room calls createAllTables on a new database, which also writes the identity hash into
 * room_master_table. onOpen hands each connection to the database's invalidation tracker.
 * onValidateSchema compares each table as it exists in the file with the definition built here.
 * The CREATE statements and the expected TableInfo values describe the same columns, so a change
 * to one must be matched in the other, or validation fails when the database opens.
 */
package app.renvavan.sync

import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.renvavan.PocketDatabase_Impl

/**
 * The first hash string must stay equal to the identity_hash written into room_master_table below.
 * A schema change means updating both.
 */
internal class PocketDatabaseOpenDelegate(private val database: PocketDatabase_Impl) : RoomOpenDelegate(1, "3032406612a7a36e2f7e58f3225e4716", "565a7cd4a72fba4f6205988f0e213092") {
  /**
   * IF NOT EXISTS lets these statements run on a file where some of the tables already exist,
   * without failing.
   */
  override fun createAllTables(connection: SQLiteConnection) {
    // The key is (owner, id), so one id under two owners is two separate rows.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `coupons` (`owner` TEXT NOT NULL, `id` TEXT NOT NULL, `body` TEXT NOT NULL, PRIMARY KEY(`owner`, `id`))")
    // Rows are keyed by key alone, not by owner. error is the only nullable column in any table.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `mutations` (`key` TEXT NOT NULL, `owner` TEXT NOT NULL, `path` TEXT NOT NULL, `method` TEXT NOT NULL, `body` TEXT NOT NULL, `error` TEXT, PRIMARY KEY(`key`))")
    // Metadata is keyed by owner and name, so each owner holds at most one row per name; for
    // example, one "cursor" row per owner.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `metadata` (`owner` TEXT NOT NULL, `name` TEXT NOT NULL, `body` TEXT NOT NULL, PRIMARY KEY(`owner`, `name`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // INSERT OR REPLACE keeps a single row in room_master_table however often this runs.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3032406612a7a36e2f7e58f3225e4716')")
  }

  /**
   * All three tables are dropped, with their data. room_master_table is left in place.
   */
  override fun dropAllTables(connection: SQLiteConnection) {
    // IF EXISTS lets each drop succeed when the table is already missing.
    connection.execSQL("DROP TABLE IF EXISTS `coupons`")
    connection.execSQL("DROP TABLE IF EXISTS `mutations`")
    connection.execSQL("DROP TABLE IF EXISTS `metadata`")
  }

  /**
   * Nothing extra runs after the tables are first created.
   */
  override fun onCreate(connection: SQLiteConnection) {
  }

  /**
   * Each open passes the connection to the database's invalidation tracker, which Room uses to
   * notice writes to these tables.
   */
  override fun onOpen(connection: SQLiteConnection) {
    database.initInvalidationTracker(connection)
  }

  override fun onPostMigrate(connection: SQLiteConnection) {
  }

  override fun onPreMigrate(connection: SQLiteConnection) {
    // Before a migration, Room's helper drops any FTS sync triggers in the file; no table created
    // here is an FTS table.
    dropFtsSyncTriggers(connection)
  }

  override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
    // The integers follow the PRIMARY KEY order in the CREATE statements: owner 1, id 2, any other
    // column 0. The booleans follow NOT NULL.
    val expectedCoupons = TableInfo("coupons", mapOf("owner" to TableInfo.Column("owner", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "id" to TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "body" to TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), setOf(), setOf())
    // TableInfo.read builds the same kind of description from the table as it stands in the file.
    // equals then compares the columns, keys, foreign keys and indices.
    val existingCoupons = TableInfo.read(connection, "coupons")
    // Checking stops at the first table that differs. The message holds both definitions.
    if (!expectedCoupons.equals(existingCoupons)) return RoomOpenDelegate.ValidationResult(false, "coupons(app.renvavan.CouponEntity).\n Expected:\n$expectedCoupons\n Found:\n$existingCoupons")
    // In mutations only key carries primary-key position 1, and the error column is the one
    // expected with false for NOT NULL.
    val expectedMutations = TableInfo("mutations", mapOf("key" to TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "owner" to TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "path" to TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "method" to TableInfo.Column("method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "body" to TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "error" to TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)), setOf(), setOf())
    val existingMutations = TableInfo.read(connection, "mutations")
    if (!expectedMutations.equals(existingMutations)) return RoomOpenDelegate.ValidationResult(false, "mutations(app.renvavan.PendingMutation).\n Expected:\n$expectedMutations\n Found:\n$existingMutations")
    // metadata mirrors coupons: owner and name form the key, in that order, and body is a plain
    // required column.
    val expectedMetadata = TableInfo("metadata", mapOf("owner" to TableInfo.Column("owner", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "name" to TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY), "body" to TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), setOf(), setOf())
    val existingMetadata = TableInfo.read(connection, "metadata")
    if (!expectedMetadata.equals(existingMetadata)) return RoomOpenDelegate.ValidationResult(false, "metadata(app.renvavan.Metadata).\n Expected:\n$expectedMetadata\n Found:\n$existingMetadata")
    // Success is returned only when all three tables match.
    return RoomOpenDelegate.ValidationResult(true, null)
  }
}
