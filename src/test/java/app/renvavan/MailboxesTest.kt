/*
 * Tests of mailbox connections, driven from the Settings screen or by calling the repository and
 * actions directly. They deliver mail to the Gmail test account or to the server account's
 * mailbox, then run the connect, scan, disconnect or sync step. The checks look at on-screen
 * summaries, the offers saved locally, and what the server's account still holds. The Gmail server
 * is shut down once, after the whole class.
 */
package app.renvavan

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.stubs.AppServer
import app.renvavan.stubs.routes.authorizeMailbox
import app.renvavan.stubs.routes.deliver
import app.renvavan.stubs.routes.deliverToMailbox
import app.renvavan.stubs.routes.gmailAccount
import app.renvavan.stubs.routes.stopGmailServer
import app.renvavan.stubs.routes.mailboxes
import app.renvavan.stubs.routes.newMailbox
import app.renvavan.sync.DisconnectAction
import app.renvavan.sync.buildGmailAuthRequest
import com.google.android.gms.auth.api.identity.Identity
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MailboxesTest {
    @get:Rule val compose = createEmptyComposeRule()

    companion object {
        // Stopped once after every test in the class, since the tests share the one Gmail server.
        @AfterClass @JvmStatic fun stopGmail() = stopGmailServer()
    }

    private fun openSettings() {
        // launchMain waits for the start's work and refresh, so the Settings click is not dropped
        // by the busy runner.
        launchMain()
        compose.onNodeWithContentDescription("Settings").performClick()
    }

    @Test fun connectingAMailboxOpensTheAuthorizationPageTheServerReturned() {
        AppTestSupport.signUp("inbox-${UUID.randomUUID()}@example.com")
        openSettings()
        compose.onNodeWithText("Connect outlook").performScrollTo().performClick()
        // The loop idles the looper until an activity has been started. peek does not consume it,
        // so nextStartedActivity below still reads it.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        // single() also checks that connecting created exactly one mailbox.
        val mailbox = AppServer.main.accounts[app.repository.getOwner()]!!.mailboxes().values.single()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The expected link is built from the server's own url and the new mailbox's id, showing
        // the app opened the address the server returned.
        assertEquals("${AppServer.main.url}/v1/mailboxes/${mailbox.getString("id")}/authorize", intent.dataString)
    }

    @Test fun forwardingAddressComesFromTheServerAndIsKeptForTheAccount() {
        AppTestSupport.signUp("forward-${UUID.randomUUID()}@example.com")
        openSettings()
        compose.onNodeWithText("Create a personal forwarding address").performScrollTo().performClick()
        // The match is by substring; the full address is read from the server on the next line.
        compose.awaitText("@forward.localhost", substring = true)
        val address = AppServer.main.accounts[app.repository.getOwner()]!!.documents["forwarding"]
        compose.onNodeWithText(address as String).assertExists()
        // The address is kept in preferences under a key that includes the owner, so each account
        // keeps its own.
        assertEquals(address, app.repository.preferences.get("forwarding:" + app.repository.getOwner()))
    }

    @Test fun gmailScanSavesTheOffersOfPromotionalMailAndDisconnectingDeletesThem() {
        val gmail = gmailAccount("shopper-${UUID.randomUUID()}@gmail.com")
        // Four messages are delivered, but the one labeled INBOX is left out of the scan. The
        // three counted are the two with offers and the blog post without one.
        gmail.deliver("Lamp Shop <news@lampshop.example>", "Spring sale", "Use code SPRING25 for 25% off lamps until 2031-05-31.")
        gmail.deliver("Shoe Store <deals@shoes.example>", "Weekend deal", "Free shipping on every order this weekend.")
        gmail.deliver("Blog <hello@blog.example>", "Our story", "Read about our new office.")
        gmail.deliver("Friend <friend@example.com>", "Dinner", "Use code FRIEND10 at my place.", labels = listOf("INBOX"))
        openSettings()
        compose.onNodeWithText("Connect Gmail").performClick()
        compose.onNodeWithText("Continue to Google").performClick()
        // The long timeout covers the authorization flow and the scan of every message.
        compose.awaitText("3 new messages, 2 offers saved, 1 without an offer, 0 skipped", substring = true, timeoutMillis = 60_000)
        val offers = runBlocking { app.repository.loadCoupons() }.associateBy { it.json.getString("title") }
        // Titles come from the offer text, not the mail subjects.
        assertEquals(setOf("25% off", "Free shipping"), offers.keys)
        assertEquals("SPRING25", offers.getValue("25% off").json.getString("code"))
        // The expiry is read out of the body text.
        assertEquals("2031-05-31", offers.getValue("25% off").json.getString("expirationDate"))

        // Connected again after keeping the offers, the scan reads the same mail and saves nothing new.
        compose.onNodeWithText("Disconnect Gmail").performScrollTo().performClick()
        // Keeping the coupons leaves the imported offers in place, so the rescan finds them
        // already saved.
        compose.onNodeWithText("Keep coupons").performClick()
        compose.awaitText("Gmail disconnected; imported coupons retained")
        compose.onNodeWithText("Connect Gmail").performScrollTo().performClick()
        compose.onNodeWithText("Continue to Google").performClick()
        // The same three messages are read again, and none of their offers is saved a second time.
        compose.awaitText("3 new messages, 0 offers saved, 1 without an offer, 0 skipped", substring = true, timeoutMillis = 60_000)

        compose.onNodeWithText("Disconnect Gmail").performScrollTo().performClick()
        compose.onNodeWithText("Delete coupons").performClick()
        compose.awaitText("Gmail disconnected and imported offers deleted")
        // Choosing delete removes every offer the Gmail import had saved.
        assertTrue(runBlocking { app.repository.loadCoupons() }.isEmpty())
    }

    @Test fun messageOverTheSizeLimitIsSkippedWithItsReason() {
        val gmail = gmailAccount("catalogs-${UUID.randomUUID()}@gmail.com")
        // A body of 10 x 1,048,576 bytes is 10 MiB. deliver returns the message id that the skip
        // line names.
        val id = gmail.deliver("Catalog <news@catalog.example>", "Our catalog", "x".repeat(10 * 1_048_576))
        // Connects through gmailImport directly with an authorization result from the Identity
        // client, skipping the Connect screens.
        runBlocking { app.repository.gmailImport.connect(Identity.getAuthorizationClient(app).authorize(buildGmailAuthRequest("")).await()) }
        openSettings()
        compose.onNodeWithText("Scan Gmail now").performClick()
        // The skipped message is listed by its id with the reason.
        compose.awaitText("$id \u00b7 This email is too large to process on this device.", timeoutMillis = 60_000)
    }

    @Test fun removingAMailboxWithItsImportedOffersDeletesThemEverywhere() {
        AppTestSupport.signUp("inbox-${UUID.randomUUID()}@example.com")
        val account = AppServer.main.accounts[app.repository.getOwner()]!!
        // The mailbox is created and authorized on the server directly, with no Settings screen
        // involved.
        val mailbox = AppServer.main.newMailbox(account, "outlook", 90)
        AppServer.main.authorizeMailbox(mailbox.getString("id"))
        account.deliverToMailbox(mailbox.getString("id"), "Lamp Shop <news@lampshop.example>", "Spring sale", "Use code SPRING25 until 2031-05-31.")
        // syncConnection imports the delivered message, so the offer is local before the
        // disconnect.
        runBlocking { app.repository.syncConnection(mailbox) }
        assertEquals(listOf("SPRING25"), runBlocking { app.repository.loadCoupons() }.map { it.json.getString("code") })

        // The runner given to DisconnectAction runs the block at once through runBlocking, so the
        // deletion has finished when invoke returns.
        DisconnectAction({ _: Any?, block: Any? -> runBlocking { (block as suspend () -> Unit)() } }, app.repository, mailbox, {}, 1).invoke()
        assertTrue(runBlocking { app.repository.loadCoupons() }.isEmpty())
        // Both the server's offers and its mailbox are gone, not just the local copies.
        assertTrue(account.offers.isEmpty() && account.mailboxes().isEmpty())
    }
}
