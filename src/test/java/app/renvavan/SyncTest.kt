/*
 * Exercises PocketRepository's sync against the in-process AppServer.main. signedIn points the
 * "endpoint" preference at that server and signs in by email. saveCouponCoroutine queues a
 * mutation, and sync sends the queue and pulls server state. otherDevice builds a second
 * repository with its own in-memory database and separate shared preferences, so two phones of one
 * account can be simulated. The tests check the queue, the server's records and the coupons loaded
 * locally.
 */
package app.renvavan

import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.renvavan.stubs.AppServer
import app.renvavan.sync.PocketRepository
import app.renvavan.sync.Coupon
import app.renvavan.sync.saveCouponCoroutine
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * The cast means the application Robolectric creates must be a PocketApp.
     */
    private val app: PocketApp = ApplicationProvider.getApplicationContext()
    private val server = AppServer.main

    /**
     * create is true for the first sign-in of an email and false for the second device joining the
     * same account.
     */
    private fun signedIn(repository: PocketRepository, email: String, create: Boolean) = runBlocking {
        repository.preferences.put("endpoint", server.url)
        repository.signInWithEmail(email, "secret-1", create)
    }

    /**
     * Each offer gets a random id, so offers never collide on the shared server.
     */
    private fun offer(title: String) = Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", "target")
        .put("title", title).put("status", "active"))

    /** Another phone of the same account: its own database and preferences. */
    private fun otherDevice(): PocketRepository {
        val context = object : ContextWrapper(app) {
            // Every preferences name is redirected to one "other-device" file, so the second
            // repository shares none of the app's settings, such as the endpoint or the owner.
            override fun getSharedPreferences(name: String, mode: Int): SharedPreferences = app.getSharedPreferences("other-device", mode)
        }
        // The in-memory database starts empty, so whatever the other device shows must come from
        // sync.
        return PocketRepository(app, PreferenceStore(context), Room.inMemoryDatabaseBuilder(app, PocketDatabase::class.java).build())
    }

    @Test fun appStartsWithItsDatabaseChannelsAndWork() {
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }.toSet()
        // Exactly these four channel ids must exist after start-up, no more and no fewer.
        assertEquals(setOf("expiration", "arrival", "account", "partners"), channels)
        val work = WorkManager.getInstance(app)
        assertEquals(1, work.getWorkInfosForUniqueWork("wallet-maintenance").get().size)
        assertEquals(1, work.getWorkInfosForUniqueWork("expiry-reminders").get().size)
        // Before any sign-in the repository belongs to LOCAL_OWNER.
        assertEquals(PocketRepository.LOCAL_OWNER, app.repository.getOwner())
        assertNotNull(PreferenceStore(app).get("database-key"))
    }

    @Test fun offerSavedWhileServerIsDownIsSentOnTheNextSyncAndReachesAnotherDevice() = runBlocking {
        val repository = app.repository
        val email = "sync-${UUID.randomUUID()}@example.com"
        signedIn(repository, email, true)
        val offer = offer("20% off lamps")
        // With available false the server fails requests, so sync throws. finally restores it even
        // if an assertion fails, so later tests get a working server.
        server.available = false
        try {
            saveCouponCoroutine(repository, offer)
            assertTrue(runCatching { repository.sync() }.isFailure)
        } finally {
            server.available = true
        }
        // The failed sync left the POST queued; the next successful sync must send it and empty
        // the queue.
        assertEquals(listOf("/v1/offers"), repository.dao.loadMutations(repository.getOwner()).map { it.path })
        repository.sync()
        assertTrue(repository.dao.loadMutations(repository.getOwner()).isEmpty())
        assertEquals("20% off lamps", server.accounts[repository.getOwner()]!!.offers[offer.id]!!.getString("title"))

        val other = otherDevice()
        signedIn(other, email, false)
        other.sync()
        assertEquals(listOf("20% off lamps"), other.loadCoupons().map { it.title() })
    }

    @Test fun offerDeletedOnTheServerDisappearsLocally() = runBlocking {
        val repository = app.repository
        signedIn(repository, "delete-${UUID.randomUUID()}@example.com", true)
        val offer = offer("Free shipping")
        saveCouponCoroutine(repository, offer)
        repository.sync()
        assertEquals(1, repository.loadCoupons().size)
        // The offer is removed on the server side only; the following sync must drop it locally.
        server.deleteOffer(server.accounts[repository.getOwner()]!!, offer.id)
        repository.sync()
        assertTrue(repository.loadCoupons().isEmpty())
    }

    @Test fun changeTheServerRefusesKeepsItsErrorAndIsNotResent() = runBlocking {
        val repository = app.repository
        signedIn(repository, "refused-${UUID.randomUUID()}@example.com", true)
        // A blank title " " is refused by the server. Its message is kept on the queued row, and
        // the second sync must not POST it again, as the request count shows.
        saveCouponCoroutine(repository, offer(" "))
        repository.sync()
        val queued = repository.dao.loadMutations(repository.getOwner())
        assertEquals(listOf("An offer needs a store and a title."), queued.map { it.error })
        val sent = server.requests.count { it == "POST /v1/offers" }
        repository.sync()
        assertEquals(sent, server.requests.count { it == "POST /v1/offers" })
    }
}
