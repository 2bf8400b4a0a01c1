package app.renvavan.sync

import app.renvavan.PocketDatabase_Impl

/**
 * The first hash string must stay equal to the identity_hash written into room_master_table below.
 * A schema change means updating both.
 */
internal class PocketDatabaseCallback(private val database: PocketDatabase_Impl) : D1.f_2(1, "3032406612a7a36e2f7e58f3225e4716", "56c598e2bd7960a7e1499b15792e97d9") {
  override fun a(connection: c2.a_2) {
    // The key is (owner, id), so one id under two owners is two separate rows.
    j3.f_2.l(connection, "CREATE TABLE IF NOT EXISTS `coupons` (`owner` TEXT NOT NULL, `id` TEXT NOT NULL, `body` TEXT NOT NULL, PRIMARY KEY(`owner`, `id`))")
    // Rows are keyed by key alone, not by owner. error is the only nullable column in any table.
    j3.f_2.l(connection, "CREATE TABLE IF NOT EXISTS `mutations` (`key` TEXT NOT NULL, `owner` TEXT NOT NULL, `path` TEXT NOT NULL, `method` TEXT NOT NULL, `body` TEXT NOT NULL, `error` TEXT, PRIMARY KEY(`key`))")
    j3.f_2.l(connection, "CREATE TABLE IF NOT EXISTS `metadata` (`owner` TEXT NOT NULL, `name` TEXT NOT NULL, `body` TEXT NOT NULL, PRIMARY KEY(`owner`, `name`))")
    j3.f_2.l(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    j3.f_2.l(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3032406612a7a36e2f7e58f3225e4716')")
  }

  /**
   * All three tables are dropped, with their data. room_master_table is left in place.
   */
  override fun b(connection: c2.a_2) {
    j3.f_2.l(connection, "DROP TABLE IF EXISTS `coupons`")
    j3.f_2.l(connection, "DROP TABLE IF EXISTS `mutations`")
    j3.f_2.l(connection, "DROP TABLE IF EXISTS `metadata`")
  }

  override fun c(connection: c2.a_2) {
  }

  override fun d(connection: c2.a_2) {
    database.r(connection)
  }

  override fun e(connection: c2.a_2) {
  }

  override fun f(connection: c2.a_2) {
    t2.f_2.m(connection)
  }

  override fun g(connection: c2.a_2): T1.B_2 {
    // The integers follow the PRIMARY KEY order in the CREATE statements: owner 1, id 2, any other
    // column 0. The booleans follow NOT NULL.
    val expectedCoupons = Z1.l_2("coupons", mapOf("owner" to Z1.i_2("owner", "TEXT", true, 1, null, 1), "id" to Z1.i_2("id", "TEXT", true, 2, null, 1), "body" to Z1.i_2("body", "TEXT", true, 0, null, 1)), setOf(), setOf())
    val existingCoupons = a.a_2.I(connection, "coupons")
    // Checking stops at the first table that differs. The message holds both definitions.
    if (!expectedCoupons.equals(existingCoupons)) return T1.B_2("coupons(app.renvavan.CouponEntity).\n Expected:\n$expectedCoupons\n Found:\n$existingCoupons", false)
    val expectedMutations = Z1.l_2("mutations", mapOf("key" to Z1.i_2("key", "TEXT", true, 1, null, 1), "owner" to Z1.i_2("owner", "TEXT", true, 0, null, 1), "path" to Z1.i_2("path", "TEXT", true, 0, null, 1), "method" to Z1.i_2("method", "TEXT", true, 0, null, 1), "body" to Z1.i_2("body", "TEXT", true, 0, null, 1), "error" to Z1.i_2("error", "TEXT", false, 0, null, 1)), setOf(), setOf())
    val existingMutations = a.a_2.I(connection, "mutations")
    if (!expectedMutations.equals(existingMutations)) return T1.B_2("mutations(app.renvavan.PendingMutation).\n Expected:\n$expectedMutations\n Found:\n$existingMutations", false)
    val expectedMetadata = Z1.l_2("metadata", mapOf("owner" to Z1.i_2("owner", "TEXT", true, 1, null, 1), "name" to Z1.i_2("name", "TEXT", true, 2, null, 1), "body" to Z1.i_2("body", "TEXT", true, 0, null, 1)), setOf(), setOf())
    val existingMetadata = a.a_2.I(connection, "metadata")
    if (!expectedMetadata.equals(existingMetadata)) return T1.B_2("metadata(app.renvavan.Metadata).\n Expected:\n$expectedMetadata\n Found:\n$existingMetadata", false)
    // Success is returned only when all three tables match.
    return T1.B_2(null, true)
  }
}
