/*
 * Room database implementation that supplies the open delegate, an invalidation tracker over the
 * coupons, mutations and metadata tables, and a single lazily built CouponRepository as its data
 * access object. It declares no type converters, auto-migration specs or auto-migrations.
 */
package app.renvavan

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import app.renvavan.sync.CouponRepository
import app.renvavan.sync.PocketDatabaseOpenDelegate
import kotlin.reflect.KClass

class PocketDatabase_Impl : PocketDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to getDao still share one
   * CouponRepository bound to this database.
   */
  private val daoLazy: Lazy<CouponRepository> = lazy { CouponRepository(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    return PocketDatabaseOpenDelegate(this)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = LinkedHashMap<String, String>()
    val _viewTables = LinkedHashMap<String, Set<String>>()
    // With no shadow or view tables, observers are invalidated only by writes to these three named
    // tables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "coupons", "mutations", "metadata")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    // CouponRepository is registered with an empty converter list, so no type converter has to be
    // supplied at build time.
    _typeConvertersMap[CouponRepository::class] = emptyList()
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = LinkedHashSet<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so any schema version change must be handled by the open delegate or by
   * manual migrations.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations = ArrayList<Migration>()
    return _autoMigrations
  }

  public override fun getDao(): CouponRepository = daoLazy.value
}
