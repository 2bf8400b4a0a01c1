package storage

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection

/** Room's DBUtil.performSuspending under the name LocalCouponImporter calls it by. */
object FlowUtils {
    /** Runs the query [block] on [database] (DBUtil.performSuspending) and gives its rows as the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <R> loadEntities(database: RoomDatabase, block: (SQLiteConnection) -> Any?, isReadOnly: Boolean, inTransaction: Boolean): R =
        performSuspending(database, isReadOnly, inTransaction, block) as R
}
