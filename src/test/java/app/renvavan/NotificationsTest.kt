/*
 * Checks offer notifications end to end. Reminders scheduled through OfferHelpers are run with the
 * WorkManager test driver, and OfferNotifier is also called directly. ReminderWorker builds the
 * expiry digest, and PocketMessaging handles pushes. setUp waits for start-up work, grants
 * notification permission and stores preferences with no quiet hours and the offer's text visible,
 * so each test can compare a posted notification's title. Results are read from the shadowed
 * NotificationManager and from unique work names such as reminder:<id> and push:<id>, which are
 * waited on with awaitWork.
 */
package app.renvavan

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.stubs.AppServer
import app.renvavan.stubs.routes.reminders
import app.renvavan.sync.Coupon
import app.renvavan.sync.Metadata
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.OfferNotifier
import app.renvavan.sync.saveCouponCoroutine
import com.google.firebase.messaging.RemoteMessage
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A getter, so each use reads app.repository as it is at that moment.
     */
    private val repository get() = app.repository
    /**
     * Every notification posted through the shadowed manager during this test.
     */
    private val posted: List<Notification> get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Saves json as the current owner's preferences record and blocks until the save completes.
     */
    private fun preferences(json: JSONObject) = runBlocking { repository.dao.saveMetadata(Metadata(repository.getOwner(), "preferences", json.toString())) }

    /**
     * The expirationDate key is always present, holding JSON null when no date is given; the offer
     * is returned so tests can use its id.
     */
    private fun saved(title: String, merchantId: String = "target", expires: LocalDate? = null) = runBlocking {
        val offer = Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", merchantId).put("title", title)
            .put("status", "active").put("expirationDate", expires?.toString() ?: JSONObject.NULL))
        saveCouponCoroutine(repository, offer)
        offer
    }

    /**
     * single() needs exactly one work under the name. The loop polls every 20 ms for up to 10 s
     * and returns the last info even if it never finished, leaving the state check to the caller.
     */
    private fun awaitWork(name: String): WorkInfo {
        val work = WorkManager.getInstance(app)
        var info = work.getWorkInfosForUniqueWork(name).get().single()
        val deadline = System.currentTimeMillis() + 10_000
        while (!info.state.isFinished && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            info = work.getWorkInfoById(info.id).get()!!
        }
        return info
    }

    @Before fun setUp() {
        AppTestSupport.awaitStartWork()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // No quiet hours, and the offer's own text on the notification.
        preferences(JSONObject().put("quietStart", 0).put("quietEnd", 0).put("lockScreenPrivate", false))
    }

    @Test fun dueReminderPostsOneExpirationNotificationWhoseTapOpensTheOffer() {
        val offer = saved("10% off patio chairs")
        // Due a minute ahead, so the work waits on an initial delay; setInitialDelayMet lets it
        // run now.
        val reminder = runBlocking { OfferHelpers.scheduleManualReminder(repository, offer, Instant.now().plusSeconds(60)) }
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder:" + reminder.getString("id")).get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("reminder:" + reminder.getString("id")).state)
        val notification = posted.single()
        assertEquals("expiration", notification.channelId)
        assertEquals("10% off patio chairs", notification.extras.getString(Notification.EXTRA_TITLE))
        // Running the work also marks the stored reminder delivered, besides posting it.
        assertEquals("delivered", runBlocking { OfferHelpers.loadReminders(repository) }.single().getString("status"))

        // Launches the main activity with the intent saved in the notification's PendingIntent;
        // seeing the offer's "Copy code" button shows that the tap opens the offer.
        AppTestSupport.launchMain(shadowOf(notification.contentIntent).savedIntent)
        compose.awaitText("Copy code")
    }

    @Test fun oneDedupeKeyIsPostedOnceAndNothingInQuietHours() = runBlocking {
        val show = { key: String -> runBlocking {
            OfferNotifier.showOfferNotification(app, repository, key, "expiration", "Title", "Body", null, repository.getOwner())
        } }
        // A repeat of the same dedupe key returns false and posts nothing, so one notification
        // remains.
        assertEquals(true, show("offer:1"))
        assertEquals(false, show("offer:1"))
        assertEquals(1, posted.size)

        // The quiet window runs from the current hour to the next; at 23 it becomes 23 to (23 + 1)
        // % 24 = 0, so the end always stays within 0..23.
        val hour = ZonedDateTime.now(ZoneId.systemDefault()).hour
        preferences(JSONObject().put("quietStart", hour).put("quietEnd", (hour + 1) % 24))
        assertFalse(show("offer:2"))
        assertEquals(1, posted.size)
    }

    @Test fun digestCountsOffersExpiringWithinThreeDaysLeavingOutMutedStores() = runBlocking {
        // digestHour 0 with no quiet hours, and the fourth offer's merchant muted.
        preferences(JSONObject().put("quietStart", 0).put("quietEnd", 0).put("lockScreenPrivate", false).put("digestHour", 0)
            .put("mutedMerchants", JSONArray().put("kohls")))
        val today = LocalDate.now()
        // Offers expire in 1, 2 and 10 days, plus a muted one in 1 day; only the first two fall
        // within three days and are not muted, giving the count 2.
        saved("Lamps", "target", today.plusDays(1))
        saved("Shoes", "nike", today.plusDays(2))
        saved("Later", "gap", today.plusDays(10))
        saved("Muted", "kohls", today.plusDays(1))
        // Builds the worker and calls doWork directly, without scheduling or waiting on delays.
        val result = TestListenableWorkerBuilder<ReminderWorker>(app).build().doWork()
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals("2 saved offers expire soon", posted.single().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test fun reminderSetWithAnAccountReachesItsOtherDevicesWhereItsPushIsDeliveredOnce() {
        AppTestSupport.signUp("reminders-${UUID.randomUUID()}@example.com")
        preferences(JSONObject().put("quietStart", 0).put("quietEnd", 0).put("lockScreenPrivate", false))
        val offer = saved("Free shipping")
        val reminder = runBlocking { OfferHelpers.scheduleManualReminder(repository, offer, Instant.now().plusSeconds(60)) }
        val id = reminder.getString("id")
        runBlocking { repository.sync() }
        val account = AppServer.main.accounts[repository.getOwner()]!!
        // After the sync, the server account holds the reminder under the same id and linked to
        // the offer.
        assertEquals(offer.id, account.reminders().getValue(id).getString("offerId"))
        // Another device of the account: it holds no reminder until a sync brings them. The server pushes the due one,
        // and an expiry reminder of its own.
        runBlocking { repository.dao.deleteMetadata(repository.getOwner(), "reminders") }
        // Back-dated on the server only, so the reminder is already due when the push arrives.
        account.reminders().getValue(id).put("dueAt", Instant.now().minusSeconds(1).toString())
        val expiry = JSONObject().put("id", "expiry-1").put("offerId", offer.id).put("status", "pending")
            .put("dedupeKey", "${account.id}:expiry:${offer.id}").put("dueAt", Instant.now().plusSeconds(3600).toString())
        account.reminders()["expiry-1"] = expiry
        val messaging = Robolectric.buildService(PocketMessaging::class.java).create().get()
        // The same push is handled twice; each run of push:<id> succeeds, but the shared dedupe
        // key lets only one notification through.
        repeat(2) {
            messaging.onMessageReceived(RemoteMessage.Builder("device").addData("eventId", id).addData("dedupeKey", reminder.getString("dedupeKey")).build())
            assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("push:$id").state)
        }
        assertEquals("Free shipping", posted.single().extras.getString(Notification.EXTRA_TITLE))
        messaging.onMessageReceived(RemoteMessage.Builder("device").addData("eventId", "expiry-1").addData("dedupeKey", expiry.getString("dedupeKey")).build())
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("push:expiry-1").state)
        // The expiry push, which is not yet due, leaves exactly one expiry-digest work scheduled
        // for the account.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("expiry-digest:${account.id}").get().size)

        AppTestSupport.launchMain()
        compose.onNodeWithContentDescription("Settings").performClick()
        // Settings shows a synced reminder, so handling the pushes brought the server's reminders
        // back to this device.
        compose.awaitText("Synced reminder")
    }

    @Test fun pushForAKnownReminderDeliversItAndAnUnknownOneDoesNothing() {
        val offer = saved("Free shipping")
        val reminder = runBlocking {
            OfferHelpers.scheduleManualReminder(repository, offer, Instant.now().plusSeconds(60)).also {
                // The server pushes when the reminder is due.
                val due = OfferHelpers.loadReminders(repository).onEach { it.put("dueAt", Instant.now().minusSeconds(1).toString()) }
                OfferHelpers.saveReminderList(repository, JSONObject().put("reminders", JSONArray(due)))
            }
        }
        val messaging = Robolectric.buildService(PocketMessaging::class.java).create().get()
        // A push for an id that no stored reminder has still completes its work successfully but
        // posts nothing.
        messaging.onMessageReceived(RemoteMessage.Builder("device").addData("eventId", "unknown").addData("dedupeKey", "x").build())
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("push:unknown").state)
        assertEquals(0, posted.size)

        val id = reminder.getString("id")
        // The same push for the known, due reminder posts its notification with the offer's title.
        messaging.onMessageReceived(RemoteMessage.Builder("device").addData("eventId", id).addData("dedupeKey", "manual:$id").build())
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("push:$id").state)
        assertEquals("Free shipping", posted.single().extras.getString(Notification.EXTRA_TITLE))
    }
}
