/*
 * Drives the Shop tab end to end through MainActivity under Robolectric. Offers are seeded into
 * the app repository or into AppServer.sponsor's partner list, and the screen is clicked through
 * the Compose rule. Results are checked on the started intent, the WebView's loaded URLs, the
 * clipboard and the server's recorded claims, hides and preferences. findStore launches the main
 * screen fresh and submits a store address. The partner test signs up first, so sponsor calls run
 * for a real account.
 */
package app.renvavan

import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.awaitStep
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.stubs.AppServer
import app.renvavan.stubs.routes.partner
import app.renvavan.stubs.routes.preferences
import app.renvavan.sync.Coupon
import app.renvavan.sync.saveCouponCoroutine
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Shop tab, the shopping browser and partner offers, driven through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class ShopTest {
    /**
     * createEmptyComposeRule starts no activity itself; launchMain or ActivityScenario starts one,
     * and the rule then finds that activity's Compose nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** FileProvider keeps its first test's data folder across tests (the main screen makes a capture URI): drop it. */
    @Before fun freshFileProvider() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * hasSetTextAction must match exactly one node, so onNode fails if the Shop screen ever shows
     * a second text field; waitForIdle lets the lookup finish before callers assert.
     */
    private fun findStore(url: String) {
        launchMain()
        compose.onNodeWithText("Shop", useUnmergedTree = true).performClick()
        compose.onNode(hasSetTextAction()).performTextInput(url)
        compose.onNodeWithText("Find my offers").performClick()
        compose.waitForIdle()
    }

    @Test fun knownStoreListsItsOffersAndOpensTheBrowserOnTheCleanAddressWhichCopiesTheCode() {
        val offer = JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", "target").put("title", "20% off lamps").put("code", "LAMP20")
        runBlocking { saveCouponCoroutine(app.repository, Coupon(offer)) }
        findStore("https://www.Target.com/p/lamp?utm_source=news&color=red")
        compose.onNodeWithText("20% off lamps").assertExists()
        compose.onNodeWithText("Open separate shopping session").performClick()
        // Robolectric only records the intent instead of starting ShoppingActivity, so the test
        // launches that activity itself below, with the same intent.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ShoppingActivity::class.java.name, started.component!!.className)
        assertEquals("https://www.target.com/p/lamp?color=red", started.getStringExtra("url"))

        lateinit var page: WebView
        // The WebView is searched for depth-first from the decor view rather than looked up by id.
        ActivityScenario.launch<ShoppingActivity>(started).onActivity { page = it.window.decorView.findWebView()!! }
        assertEquals("https://www.target.com/p/lamp?color=red", shadowOf(page).lastLoadedUrl)
        // The Compose rule now finds ShoppingActivity's nodes; Cart must load the cart path on the
        // same host as the product page.
        compose.onNodeWithText("Cart").performClick()
        assertEquals("https://www.target.com/cart", shadowOf(page).lastLoadedUrl)
        compose.onNodeWithText("Copy code").performClick()
        assertEquals("LAMP20", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    /**
     * Returns this view if it is a WebView, otherwise the first match among the children in index
     * order; a leaf that is not a WebView gives null.
     */
    private fun View.findWebView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findWebView() } }

    /**
     * example.com maps to no merchant, so the shop gets an error line and no session button.
     */
    @Test fun unknownStoreSaysSo() {
        findStore("https://www.example.com/sale")
        compose.onNodeWithText("Choose a verified merchant website.").assertExists()
        compose.onNodeWithText("Open separate shopping session").assertDoesNotExist()
    }

    /**
     * Campaign ids come from title length: "$10 off $50" has 11 characters, so "c-11", and "Free
     * lamp shade" has 15, so "c-15"; the two offers therefore differ.
     */
    @Test fun partnerOffersShowOnlyWithConsentAndClaimsAndHidesReachThePartner() {
        val (kept, hidden) = listOf("$10 off $50", "Free lamp shade").map {
            JSONObject().put("id", UUID.randomUUID().toString()).put("campaignId", "c-" + it.length).put("merchantId", "target")
                .put("title", it).put("terms", "Online only").put("expiresAt", "2026-12-31")
        }
        AppServer.sponsor.partner.offers.addAll(listOf(kept, hidden))
        AppTestSupport.signUp("partner-${UUID.randomUUID()}@example.com")
        val main = launchMain()
        compose.onNodeWithText("Shop", useUnmergedTree = true).performClick()
        // isToggleable assumes the partner consent switch is the only toggle on the Shop screen.
        compose.onNode(isToggleable()).performClick()
        main.awaitStep()
        compose.onNodeWithText("Choose a store").performClick()
        compose.onNodeWithText("Target").performClick()
        compose.onNodeWithText("Show offers").performClick()
        compose.awaitText("Free lamp shade")

        // Index 0 is taken to be the kept offer, which relies on the cards following the order the
        // offers were added to the server.
        compose.onAllNodesWithText("Get code")[0].performClick()
        // The server records the claim under the offer's id; the code it stored there must then
        // appear on screen.
        compose.waitUntil(10_000) { AppServer.sponsor.partner.claims.containsKey(kept.getString("id")) }
        main.awaitStep()
        compose.awaitText(AppServer.sponsor.partner.claims.getValue(kept.getString("id")))
        // Index 1 is the hidden offer's "Not interested" button.
        compose.onAllNodesWithText("Not interested")[1].performClick()
        main.awaitStep()
        compose.onNodeWithText("Free lamp shade").assertDoesNotExist()
        // Loading the offers again checks that the hide stuck and was not just a local removal.
        compose.onNodeWithText("Show offers").performClick()
        main.awaitStep()
        compose.onNodeWithText("$10 off $50").assertExists()
        compose.onNodeWithText("Free lamp shade").assertDoesNotExist()

        // Turning consent off must clear the offers and the Show offers button, and must send
        // enabled=false to the main server's preferences for this account.
        compose.onNode(isToggleable()).performClick()
        main.awaitStep()
        compose.onNodeWithText("$10 off $50").assertDoesNotExist()
        compose.onNodeWithText("Show offers").assertDoesNotExist()
        val account = AppServer.main.accounts[app.repository.getOwner()]!!
        assertFalse(AppServer.main.preferences(account).getBoolean("enabled"))
        assertTrue(hidden.getString("id") in AppServer.sponsor.partner.hidden)
    }
}
