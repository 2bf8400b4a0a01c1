/*
 * Checks the encrypted Room wallet database directly, without any UI. open builds a PocketDatabase
 * with SQLCipher's open-helper factory, using a 32-byte passphrase that is created on first open
 * and stored as Base64 under "database-key". One test writes rows per owner, closes, reopens with
 * the same key and reads them back. The other plants a table of a different shape and expects Room
 * to refuse it on first use.
 */
package app.renvavan

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.renvavan.sync.Metadata
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.PreferenceStore
import java.security.SecureRandom

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Opens the wallet as PocketApp does: the key is made once and kept under "database-key". */
    private fun open(name: String = "private-wallet.db"): PocketDatabase {
        val preferences = PreferenceStore(context)
        // NO_WRAP is used both ways, so the stored string has no line breaks and decodes to the
        // same 32 bytes. A missing key makes a fresh random one, which is saved before the
        // database is built, so later opens reuse it.
        val passphrase = preferences.get("database-key")?.let { Base64.decode(it, Base64.NO_WRAP) }
            ?: ByteArray(32).also { SecureRandom().nextBytes(it); preferences.put("database-key", Base64.encodeToString(it, Base64.NO_WRAP)) }
        return Room.databaseBuilder(context, PocketDatabase::class.java, name)
            .openHelperFactory(SupportOpenHelperFactory(passphrase)).build()
    }

    @Test fun rowsOfEachTableAreReadBackPerOwnerAfterReopening() = runBlocking {
        open().apply {
            val dao = getDao()
            dao.saveCoupon(CouponEntity("alice", "c1", "{\"title\":\"10% off\"}"))
            dao.saveCoupon(CouponEntity("bob", "c1", "{\"title\":\"other\"}"))
            // Same owner and id as the first save, so the later body replaces it and alice ends
            // with only "20% off". Bob's row with the same id stays separate because the owner is
            // part of the key.
            dao.saveCoupon(CouponEntity("alice", "c1", "{\"title\":\"20% off\"}"))
            dao.saveMetadata(Metadata("alice", "cursor", "42"))
            // markMetadata stores the key with an empty value, which reads back as "" rather than
            // null; deleting k2 makes it null again.
            dao.markMetadata("alice", "delivered:k1")
            dao.markMetadata("alice", "delivered:k2")
            dao.deleteMetadata("alice", "delivered:k2")
            dao.enqueueMutation(PendingMutation("m1", "alice", "/v1/offers", "POST", "{}"))
            dao.enqueueMutation(PendingMutation("m2", "alice", "/v1/trips", "POST", "{}"))
            // Re-enqueuing m1 with an error still yields m1 before m2, now carrying "refused", so
            // a repeated id updates the row rather than adding one.
            dao.enqueueMutation(PendingMutation("m1", "alice", "/v1/offers", "POST", "{}", "refused"))
            close()
        }
        // The key is read between the two opens; equality afterwards shows that reopening did not
        // replace it.
        val key = PreferenceStore(context).get("database-key")
        open().apply {
            val dao = getDao()
            assertEquals(listOf(CouponEntity("alice", "c1", "{\"title\":\"20% off\"}")), dao.observeCoupons("alice").first())
            assertEquals(listOf("other"), dao.loadCoupons("bob").map { org.json.JSONObject(it.body).getString("title") })
            assertEquals("42", dao.loadMetadata("alice", "cursor"))
            assertNull(dao.loadMetadata("bob", "cursor"))
            assertEquals("", dao.loadMetadata("alice", "delivered:k1"))
            assertNull(dao.loadMetadata("alice", "delivered:k2"))
            val queued = dao.loadMutations("alice")
            assertEquals(listOf("m1" to "refused", "m2" to null), queued.map { it.id to it.error })
            dao.deleteMutation("m1")
            assertEquals(listOf("m2"), dao.loadMutations("alice").map { it.id })
            dao.deleteCoupon("alice", "c1")
            assertTrue(dao.loadCoupons("alice").isEmpty())
            close()
        }
        assertEquals(key, PreferenceStore(context).get("database-key"))
    }

    @Test fun aTableThatDiffersIsRefused() {
        // Android's plain SQLiteDatabase writes a version-1 file whose coupons table has only
        // owner and id columns.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("older-wallet.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE `coupons` (`owner` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`owner`, `id`))")
            version = 1
            close()
        }
        // Room opens lazily, so the failure surfaces on the first query; runCatching around
        // runBlocking captures it, and its message must name the coupons table and its entity.
        val error = runCatching { runBlocking { open("older-wallet.db").getDao().loadCoupons("alice") } }.exceptionOrNull()
        assertTrue("$error", error is IllegalStateException && "coupons(app.renvavan.CouponEntity)" in error.message!!)
    }
}
