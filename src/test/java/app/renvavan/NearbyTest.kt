/*
 * Exercises the Nearby tab against the app's stub server and Robolectric's location, activity and
 * notification shadows. Each test reaches a list of branches in one of two ways. It either types a
 * coordinate and presses search, or it grants location permissions, feeds a simulated fix through
 * moveTo and presses "Use my location". It then checks branch order by on-screen position, the
 * maps intent, trip upload and cancellation on the stub account, and geofence-driven arrival
 * alerts. The tall screen qualifier keeps every branch card composed, so position comparisons and
 * text lookups reach all of them.
 */
package app.renvavan

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.stubs.AppServer
import app.renvavan.stubs.routes.trips
import app.renvavan.sync.Coupon
import app.renvavan.sync.Metadata
import app.renvavan.sync.saveCouponCoroutine
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Nearby tab (a screen tall enough to show every branch card), trips and arrival alerts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class NearbyTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Gives a node's vertical position in the root; comparing two of these tells which card is
     * drawn higher.
     */
    private fun top(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).fetchSemanticsNode().positionInRoot.y

    private fun openNearby() {
        launchMain()
        compose.onNodeWithText("Nearby", useUnmergedTree = true).performClick()
    }

    /** Opens Nearby and searches the typed point; waits for its nearest branch. */
    private fun searchAt(lat: String, lng: String, nearest: String) {
        openNearby()
        compose.onNode(hasSetTextAction() and hasText("Latitude")).performTextInput(lat)
        compose.onNode(hasSetTextAction() and hasText("Longitude")).performTextInput(lng)
        compose.onNodeWithText("Search this area").performClick()
        compose.awaitText(nearest)
    }

    /**
     * Stores an active in-store offer with a random id and waits for the save to finish, so the
     * lookup can place it under branches with the same merchant id.
     */
    private fun saveOffer(merchantId: String, title: String) = runBlocking {
        saveCouponCoroutine(app.repository, Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", merchantId)
            .put("title", title).put("status", "active").put("channel", "store")))
    }

    private fun moveTo(lat: Double, lng: Double) {
        // Builds a GPS fix with 5 m accuracy stamped with the current time; simulateLocation hands
        // it to the shadowed LocationManager, and idling the main looper runs any callbacks posted
        // there before the method returns.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun typedPointInBostonListsTheNearBranchesNearestFirst() {
        searchAt("42.33", "-71.06", "Target Boston South Bay")
        val expected = listOf("Target Boston South Bay", "Nike Boston", "Sephora Prudential Center", "Macy’s Downtown Crossing",
            "CVS Downtown Crossing", "Walgreens School Street", "Target Boston Fenway", "Best Buy Cambridge", "The Home Depot Somerville")
        // Sorting the expected names by their y positions leaves the list unchanged only when the
        // cards appear top to bottom in exactly that order.
        assertEquals(expected, expected.sortedBy { top(it) })
        compose.onNodeWithText("0.3 KM AWAY").assertExists()
        // Target Lowell is 39 km from this point.
        compose.onNodeWithText("Target Lowell").assertDoesNotExist()
    }

    @Test fun myLocationListsTheBranchesWithTheSavedOffersOfTheirStore() {
        saveOffer("cvs", "Vitamins 2 for 1")
        // Granted before the screen opens, so the location lookup can read the fix that moveTo
        // sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        moveTo(42.3560, -71.0600)
        openNearby()
        compose.onNodeWithText("Use my location").performClick()
        compose.awaitText("Vitamins 2 for 1")
        // Exactly one node with the title, so the offer is listed once under its store's branch
        // and not repeated for other branches.
        assertEquals(1, compose.onAllNodesWithText("Vitamins 2 for 1").fetchSemanticsNodes().size)
        // Under the CVS branch, before the next one (Nike Boston, 1.8 km from here).
        assertTrue(top("Vitamins 2 for 1") > top("CVS Downtown Crossing") && top("Vitamins 2 for 1") < top("Nike Boston"))
    }

    @Test fun directionsOpensTheBranchInAMapsApp() {
        searchAt("42.33", "-71.06", "Target Boston South Bay")
        compose.onAllNodesWithText("Directions")[0].performClick()
        // Polls for up to 10 s because the click may start the activity after a delay; peek leaves
        // the intent queued for nextStartedActivity below.
        compose.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The geo URI carries the branch coordinates twice, as the map centre and in q, with the
        // URL-encoded branch name as the pin label.
        assertEquals("geo:42.329,-71.064?q=42.329,-71.064(Target%20Boston%20South%20Bay)", intent.dataString)
    }

    @Test fun aPlannedTripIsSentAndCancellingItRemovesItHereAndOnTheServer() {
        // A fresh address gives a new account on the shared stub server, so its trips start empty
        // and single() below finds only this trip.
        AppTestSupport.signUp("trip-${UUID.randomUUID()}@example.com")
        val account = AppServer.main.accounts[app.repository.getOwner()]!!
        searchAt("42.33", "-71.06", "Target Boston South Bay")
        compose.onAllNodesWithText("Plan trip")[0].performClick()
        compose.awaitText("Trip to Target Boston South Bay")
        // Reads the account's trips under the account's monitor while the app's upload runs in the
        // background; the wait ends once one trip has arrived.
        compose.waitUntil(10_000) { synchronized(account) { account.trips().isNotEmpty() } }
        val trip = account.trips().values.single()
        assertEquals("target", trip.getString("merchantId"))
        compose.onNodeWithContentDescription("Cancel trip").performClick()
        // Waits for the trip card to go, then runs an explicit sync so the queued deletion reaches
        // the server before the checks below.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Trip to Target Boston South Bay").fetchSemanticsNodes().isEmpty() }
        runBlocking { app.repository.sync() }
        assertTrue(account.trips().isEmpty())
        // The stub server logs each request as method and path, so this confirms a DELETE for this
        // trip's id was sent.
        assertTrue("DELETE /v1/trips/${trip.getString("id")}" in AppServer.main.requests)
    }

    @Test fun arrivingAtAWatchedBranchAlertsOnceAndNotWithAlertsOff() {
        saveOffer("cvs", "Vitamins 2 for 1")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        // Arrival alerts are switched on before the lookup, so the lookup watches the branches it
        // lists.
        runBlocking { app.repository.updatePreferences(app, JSONObject().put("arrivalAlerts", true)) }
        // "Use my location" 700 m from the CVS branch lists it and watches it.
        moveTo(42.3550, -71.0656)
        openNearby()
        compose.onNodeWithText("Use my location").performClick()
        compose.awaitText("CVS Downtown Crossing")
        // The geofences are registered when the lookup's busy bar goes.
        compose.waitUntil(10_000) { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        // single() requires exactly one registered GeofenceReceiver and fails if there is none or
        // more than one.
        val receiver = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is GeofenceReceiver }.broadcastReceiver
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // No quiet hours, so that the hour the test runs at doesn't matter.
        val preferences = JSONObject().put("quietStart", 0).put("quietEnd", 0)
        fun arrive(alerts: Boolean) {
            // Writes the stored preferences through the dao, so the receiver reads the alerts flag
            // set for this arrival.
            runBlocking { app.repository.dao.saveMetadata(Metadata(app.repository.getOwner(), "preferences", preferences.put("arrivalAlerts", alerts).toString())) }
            // Moving from the lookup point to a second point lets the simulated location cross the
            // watched area and send a transition to the receiver.
            moveTo(42.3550, -71.0656)
            moveTo(42.3576, -71.0580)
            // originalPendingResult is the async result of the receiver's latest broadcast; once
            // its future is done, the receiver has finished and the notification count is final.
            val pending = shadowOf(receiver).originalPendingResult
            compose.waitUntil(10_000) { shadowOf(pending).future.isDone }
        }
        // Alerts off first posts nothing; the later arrival with alerts on then posts exactly one
        // notification, on the arrival channel.
        arrive(false)
        assertEquals(0, notifications.allNotifications.size)
        arrive(true)
        assertEquals(listOf("arrival"), notifications.allNotifications.map { it.channelId })
    }
}
