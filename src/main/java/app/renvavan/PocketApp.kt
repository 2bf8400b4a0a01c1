/*
 * Sets up shared state when the process starts. It loads the SQLCipher native library, gets or
 * creates a 32-byte passphrase kept as Base64 in PreferenceStore, opens the encrypted Room
 * database with it and builds the repository that workers and the messaging service reach through
 * the application object. It then creates four notification channels and schedules two unique
 * periodic jobs. The repository must be assigned before any component reads it.
 */
package app.renvavan

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.util.Base64
import androidx.room.Room
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import storage.PreferenceStore
import app.renvavan.sync.PocketRepository
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

open class PocketApp : Application() {
    /**
     * Read by workers and the messaging service through the application object; reading it before
     * onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var repository: PocketRepository

    override fun onCreate() {
        super.onCreate()

        val preferences = PreferenceStore(this)
        // Loaded before the database is built, because the SQLCipher open helper factory relies on
        // this native library.
        System.loadLibrary("sqlcipher")
        // On first launch no key is stored, so 32 random bytes are generated and saved as
        // unwrapped Base64. Later launches decode that same string, so the existing encrypted file
        // opens with the same key; losing or changing the stored value would leave the file
        // unreadable.
        val passphrase = preferences.get("database-key")?.let { Base64.decode(it, Base64.NO_WRAP) }
            ?: ByteArray(32).also {
                SecureRandom().nextBytes(it)
                preferences.put("database-key", Base64.encodeToString(it, Base64.NO_WRAP))
            }
        val database = Room.databaseBuilder(this, PocketDatabase::class.java, "private-wallet.db")
            .openHelperFactory(SupportOpenHelperFactory(passphrase))
            .build()

        repository = PocketRepository(this, preferences, database)

        val manager = getSystemService(NotificationManager::class.java)
        // Each pair is a channel id and its user-visible name, all created with default
        // importance.
        listOf(
            Pair("expiration", "Coupon reminders"),
            Pair("arrival",    "Nearby personal offers"),
            Pair("account",    "Account issues"),
            Pair("partners",   "Partner promotions")
        ).forEach { (id, name) ->
            manager.createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT))
        }

        // Maintenance runs every six hours while a network connection is available.
        val baseline = PeriodicWorkRequestBuilder<MaintenanceWorker>(6, TimeUnit.HOURS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // UPDATE keeps a single job under this name and applies the new request to it, so running
        // onCreate again does not add duplicate periodic work.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork("wallet-maintenance", ExistingPeriodicWorkPolicy.UPDATE, baseline)

        // Expiry reminders run hourly without any constraints.
        val reminders = PeriodicWorkRequestBuilder<ReminderWorker>(1, TimeUnit.HOURS).build()
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork("expiry-reminders", ExistingPeriodicWorkPolicy.UPDATE, reminders)
    }
}
