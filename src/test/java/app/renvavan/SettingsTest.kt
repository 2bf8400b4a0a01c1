/*
 * Drives the Settings sheet from the main screen against the stub server. The tests cover account
 * deletion, quiet hours, muted stores, export and import, conflict handling, and sign-in and
 * log-out. openSettings keeps the ActivityScenario, which pick and the import tests reuse for
 * awaitStep and for answering the file picker. await idles the main looper on every poll, so work
 * posted there runs while a condition is awaited. Assertions read back the repository's cached
 * preferences, its queued mutations, and the stub server's accounts and request log.
 */
package app.renvavan

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitStep
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.stubs.AppServer
import app.renvavan.stubs.routes.partner
import app.renvavan.sync.PocketRepository
import app.renvavan.sync.Coupon
import app.renvavan.sync.Metadata
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.OfferNotifier
import app.renvavan.sync.claimOffer
import app.renvavan.sync.saveCouponCoroutine
import java.io.File
import java.time.Instant
import java.time.ZonedDateTime
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Settings sheet's account, notification and data controls, driven from the main screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val repository get() = app.repository
    private val server get() = AppServer.main
    /**
     * Reads the cached preferences each call, so assertions see the latest saved values.
     */
    private fun preferences() = runBlocking { repository.readCachedJson("preferences") }
    /**
     * The current owner's queued outgoing changes; the list is empty once the server has accepted
     * them all.
     */
    private fun queued() = runBlocking { repository.dao.loadMutations(repository.getOwner()) }
    /**
     * Scrolls the node into view first, since the sheet's controls may lie below the visible area.
     */
    private fun click(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).performScrollTo().performClick()

    /**
     * Stores an active offer with a random id, blocking until it is saved, and returns it.
     */
    private fun saved(title: String, merchantId: String = "target") = Coupon(JSONObject().put("id", UUID.randomUUID().toString())
        .put("merchantId", merchantId).put("title", title).put("status", "active")).also { runBlocking { saveCouponCoroutine(repository, it) } }

    /**
     * Set only by openSettings, so pick and the import steps must run after it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Starts the app and opens the Settings sheet. */
    private fun openSettings() {
        scenario = launchMain()
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.awaitText("You\u2019re in control.")
    }

    /** Waits, running the main looper, until [condition] holds. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Picks [option] in the picker labelled [label]. */
    private fun pick(label: String, option: String) {
        click(label)
        // The option's text may also appear outside the menu; keeping only nodes under a popup
        // selects the menu entry, and filterToOne fails unless exactly one remains.
        compose.onAllNodesWithText(option).filterToOne(hasAnyAncestor(isPopup())).performScrollTo().performClick()
        // Waits for the scenario to settle so the choice is saved before the test reads it.
        scenario.awaitStep()
    }

    /**
     * An hour relative to now, wrapped into 00..23; at 00:xx, offset -1 gives (0 - 1 + 24) % 24 =
     * 23, shown as "23:00", and at 22:xx, offset 2 gives "00:00".
     */
    private fun hour(offset: Int) = String.format("%02d:00", (ZonedDateTime.now().hour + offset + 24) % 24)

    @Test fun deleteAccountNeedsTheTypedPhrase() {
        val email = "delete-${UUID.randomUUID()}@example.com"
        val id = AppTestSupport.signUp(email).getString("id")
        openSettings()
        // The lower-case phrase does not match, so the button stays disabled and the click below
        // leaves the server account in place.
        compose.onNodeWithText("Type DELETE MY ACCOUNT").performScrollTo().performTextInput("delete my account")
        compose.onNodeWithText("Delete cloud account").performScrollTo().assertIsNotEnabled().performClick()
        assertTrue(server.accounts.containsKey(id))

        // Replacing the text with the exact phrase enables the button.
        compose.onNodeWithText("Type DELETE MY ACCOUNT").performTextReplacement("DELETE MY ACCOUNT")
        click("Delete cloud account")
        await { !repository.hasRemoteOwner() }
        assertFalse(server.accounts.containsKey(id))
        // The deleted account can no longer sign in with its password.
        assertTrue(runCatching { runBlocking { repository.signInWithEmail(email, "secret-1", false) } }.isFailure)
    }

    @Test fun quietHoursSavedInSettingsKeepOfferNotifierQuiet() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notify = { key: String ->
            runBlocking { OfferNotifier.showOfferNotification(app, repository, key, "expiration", "T", "B", null, repository.getOwner()) }
        }
        // Quiet hours run from an hour ago to two hours ahead, so the current time falls inside
        // them and the notifier stays silent.
        val start = hour(-1)
        openSettings()
        pick("Quiet hours start", start)
        pick("Quiet hours end", hour(2))
        assertFalse(notify("quiet:1"))
        // Setting the end equal to the start stores equal values, which means no quiet window, so
        // the next notification posts.
        pick("Quiet hours end", start)
        assertEquals(preferences().getInt("quietStart"), preferences().getInt("quietEnd"))
        assertTrue(notify("quiet:2"))
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test fun mutedStoresOffersRaiseNoReminder() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking { repository.dao.saveMetadata(Metadata(repository.getOwner(), "preferences", JSONObject().put("quietStart", 0).put("quietEnd", 0).toString())) }
        // Each offer gets a reminder due in an hour; the ids are kept in the same order as the
        // offers.
        val reminders = listOf(saved("Lamps", "target"), saved("Shoes", "nike")).map { offer ->
            runBlocking { OfferHelpers.scheduleManualReminder(repository, offer, Instant.now().plusSeconds(3600)) }.getString("id")
        }
        openSettings()
        // Mutes the first offer's store.
        pick("Mute personal reminders for", "Target")
        click("Mute store")
        await { preferences().optJSONArray("mutedMerchants")?.length() == 1 }
        for (id in reminders) {
            // Marks each reminder's initial delay as met, so both run now instead of in an hour.
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder:$id").get().single()
            WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        }
        await { runBlocking { OfferHelpers.loadReminders(repository) }.none { it.getString("status") == "pending" } }
        val statuses = runBlocking { OfferHelpers.loadReminders(repository) }.associate { it.getString("id") to it.getString("status") }
        // The muted store's reminder ends as expired without posting, and the other is delivered,
        // so exactly one notification appears.
        assertEquals(mapOf(reminders[0] to "expired", reminders[1] to "delivered"), statuses)
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test fun exportHoldsTheSavedOffersAndImportBringsThemBack() {
        val offers = listOf(saved("20% off lamps"), saved("Free shipping"))
        openSettings()
        click("Export my data")
        await { shadowOf(app).peekNextStartedActivity() != null }
        // Export starts a chooser; the share intent it wraps is carried in EXTRA_INTENT, and that
        // intent's stream Uri names the export file.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("renvavan-export.json", shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.lastPathSegment)
        val export = File(app.cacheDir, "shared/renvavan-export.json")
        val exported = JSONObject(export.readText()).getJSONArray("offers")
        // The export's offer titles match the saved ones as a set, so order does not matter.
        assertEquals(offers.map { it.title() }.toSet(), (0 until exported.length()).map { exported.getJSONObject(it).getString("title") }.toSet())

        // Deletes one offer locally, so only the import can bring it back.
        runBlocking { repository.dao.deleteCoupon(PocketRepository.LOCAL_OWNER, offers[0].id) }
        click("Import my data")
        // Import opens a document picker for a result; the test answers it with OK and the
        // exported file's Uri.
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(export)))
        }
        // Done when the local offer ids match the originals again as a set.
        await { runBlocking { repository.loadCoupons() }.map { it.id }.toSet() == offers.map { it.id }.toSet() }
    }

    @Test fun withAnAccountTheExportHoldsThePartnersRecordAndImportedPreferencesReachTheAccount() {
        AppTestSupport.signUp("export-${UUID.randomUUID()}@example.com")
        val partnerOffer = JSONObject().put("id", UUID.randomUUID().toString()).put("campaignId", "c-export").put("merchantId", "nike")
            .put("title", "Free socks").put("terms", "Online only").put("expiresAt", "2031-12-31")
        AppServer.sponsor.partner.offers.add(partnerOffer)
        // Claiming the sponsor offer gives the account a claimed record for the export to include.
        runBlocking { claimOffer(repository, partnerOffer, mutableStateOf(""), mutableStateOf("")) }
        // Kept on this device only, so only the import can bring them to the account.
        runBlocking { repository.dao.saveMetadata(Metadata(repository.getOwner(), "preferences", JSONObject().put("mutedMerchants", JSONArray().put("nike")).toString())) }
        openSettings()
        click("Export my data")
        await { shadowOf(app).peekNextStartedActivity() != null }
        val export = File(app.cacheDir, "shared/renvavan-export.json")
        val sponsors = JSONObject(export.readText()).getJSONObject("sponsors")
        // The export's sponsors section lists the claimed offer by id.
        assertEquals(partnerOffer.getString("id"), sponsors.getJSONArray("claimed").getJSONObject(0).getString("offerId"))

        click("Import my data")
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(export)))
        }
        // The import queues a preferences change; after the step settles, an explicit sync sends
        // it to the server.
        await { queued().any { it.path == "/v1/preferences" } }
        scenario.awaitStep()
        runBlocking { repository.sync() }
        val account = server.accounts[repository.getOwner()]!!
        // The server's preferences now hold the muted list that was stored only on this device
        // before the export.
        assertEquals("[\"nike\"]", (account.documents["preferences"] as JSONObject).getJSONArray("mutedMerchants").toString())
    }

    @Test fun refusedChangeIsRetriedThenThisDevicesCopyKept() {
        AppTestSupport.signUp("conflict-${UUID.randomUUID()}@example.com")
        val offer = saved("Lamps")
        runBlocking { repository.sync() }
        val account = server.accounts[repository.getOwner()]!!
        // The server holds version 2 with another title, so the local change queued at version 1
        // is refused on sync and shows the conflict message.
        server.saveOffer(account, JSONObject(account.offers[offer.id].toString()).put("title", "Lamps (other phone)").put("version", 2))
        runBlocking {
            repository.queueChange("/v1/offers/${offer.id}", "PATCH", JSONObject().put("title", "Lamps (this phone)").put("version", 1))
            repository.sync()
        }
        openSettings()
        compose.awaitText("This offer changed on another device.")
        // A retry is refused again, leaving the one queued change with the same error.
        click("Try again")
        scenario.awaitStep()
        assertEquals(listOf("This offer changed on another device."), queued().map { it.error })
        // Keeping this device's copy empties the queue, and the server ends up with the local
        // title.
        click("Use this device's copy")
        await { queued().isEmpty() }
        assertEquals("Lamps (this phone)", account.offers[offer.id]!!.getString("title"))
    }

    @Test fun signInThenLogOutReturnsToTheDeviceOnlyWallet() {
        val email = "login-${UUID.randomUUID()}@example.com"
        // The account exists only on the server, so the app must sign in through the sheet to
        // reach it.
        server.signUp(email, "secret-1")
        openSettings()
        compose.onNodeWithText("Email").performScrollTo().performTextInput(email)
        compose.onNodeWithText("Password").performScrollTo().performTextInput("secret-1")
        click("Sign in")
        scenario.awaitStep()
        assertTrue(repository.hasRemoteOwner())
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.awaitText("CONNECTED ACCOUNT")
        // After logging out, the sheet shows the device-only wallet and the server has received
        // the session deletion.
        click("Log out after syncing local changes")
        scenario.awaitStep()
        assertFalse(repository.hasRemoteOwner())
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.awaitText("DEVICE-ONLY WALLET")
        assertTrue(server.requests.contains("DELETE /v1/sessions/current"))
    }
}
