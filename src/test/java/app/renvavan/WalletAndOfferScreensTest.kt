/*
 * Each test seeds offers straight into the app repository, then opens the main screen with launch
 * and drives Compose nodes by their visible text. Results are checked in the repository, the
 * pending-mutation queue (read by queued as "METHOD path" strings), the clipboard, WorkManager or
 * AppServer. Waiting goes through until, which idles Robolectric's main looper before each check.
 * Editor flows use openEditorAtTarget, so every new offer has Target as its store.
 */
package app.renvavan

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.stubs.AppServer
import app.renvavan.sync.Coupon
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.saveCouponCoroutine
import app.renvavan.sync.savePhotoAsset
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Today and Wallet tabs, the offer detail sheet and the offer editor, driven from the main screen. */
@RunWith(RobolectricTestRunner::class)
class WalletAndOfferScreensTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each read goes to the current test's application, which Robolectric creates
     * afresh per test.
     */
    private val repository get() = app.repository

    /** Starts the main screen and waits until its start-up refresh is done (the busy runner drops work meanwhile). */
    private fun launch() = launchMain().also {
        // Start-up counts as done once no node carries ProgressBarRangeInfo, that is, no progress
        // indicator is on screen.
        until { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
    }

    private fun queued() = runBlocking { repository.dao.loadMutations(repository.getOwner()).map { "${it.method} ${it.path}" } }
    /** Waits for [done], running the main looper meanwhile (the wallet's work ends there). */
    private fun until(done: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }
    /**
     * useUnmergedTree finds text inside merged buttons; performScrollTo brings off-screen items on
     * long sheets into view before the click.
     */
    private fun click(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).performScrollTo().performClick()
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(text)

    /**
     * The field is cleared first because performTextInput adds to the text already there.
     */
    private fun retype(label: String, text: String) {
        compose.onNodeWithText(label).performScrollTo().performTextClearance()
        type(label, text)
    }

    /** Opens the editor from the main screen (the add button unless [open] says otherwise) and picks Target as the store. */
    private fun openEditorAtTarget(open: () -> Unit = { compose.onNodeWithContentDescription("Add coupon").performClick() }) {
        open()
        click("Choose a store")
        compose.onNodeWithText("Target").performClick()
    }

    /**
     * The fixed id "offer-1" lets tests match "PATCH /v1/offers/offer-1". Saving before launch
     * means the screen loads the offer at start.
     */
    private fun saved(title: String, needsReview: Boolean = false) = Coupon(JSONObject().put("id", "offer-1").put("merchantId", "target")
        .put("title", title).put("code", "LAMP20").put("kind", "percent").put("value", 20).put("needsReview", needsReview)).also { runBlocking { saveCouponCoroutine(repository, it) } }

    /** Shows the Wallet tab and scrolls its list to the card of [title]. */
    private fun walletCard(title: String) = compose.run {
        onNodeWithText("Wallet", useUnmergedTree = true).performClick()
        // The wallet list is lazy, so it is scrolled to the card first; otherwise the card may not
        // be composed and the text lookup would fail.
        onNode(hasScrollToIndexAction()).performScrollToNode(hasText(title))
        onNodeWithText(title)
    }

    /** Opens the wallet card of [title]: its detail sheet. */
    private fun openOnWallet(title: String) {
        walletCard(title).performClick()
        // "Copy code" appears only on the detail sheet, so waiting for it confirms the sheet
        // opened.
        compose.awaitText("Copy code")
    }

    @Test fun offerAddedByHandShowsOnWalletAndTodaySummary() {
        launch()
        openEditorAtTarget()
        type("Title", "20% off lamps")
        type("Value", "20")
        click("Save coupon")
        // The Today summary counts saved offers, here "1 offers.".
        compose.awaitText("1 offers.", substring = true)
        until { queued() == listOf("POST /v1/offers") }
        walletCard("20% off lamps").assertExists()
    }

    @Test fun emptyTitleShowsTheDraftsMessageAndSavesNothing() {
        launch()
        openEditorAtTarget {
            // In an empty wallet the add-first button sits in the scrollable list, which is
            // scrolled to it before the click.
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Add your first coupon"))
            click("Add your first coupon")
        }
        click("Save coupon")
        // An empty title fails the 3 to 200 character rule, so nothing may be stored or queued.
        compose.awaitText("Enter an offer title between 3 and 200 characters.")
        assertEquals(emptyList<Coupon>(), runBlocking { repository.loadCoupons() })
        assertEquals(emptyList<String>(), queued())
    }

    @Test fun offerOpenedCopiesItsCodeAndArchives() {
        saved("20% off lamps")
        launch()
        openOnWallet("20% off lamps")
        click("Copy code")
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("LAMP20", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click("Archive")
        // Archive must queue a PATCH on the offer's path and set its local status to "archived".
        until { queued().last() == "PATCH /v1/offers/offer-1" }
        assertEquals("archived", runBlocking { repository.loadCoupons() }.single().status())
    }

    @Test fun detailSheetShowsTheOffersPhotoAndOpensAnotherOfferOfItsStore() {
        val offer = saved("20% off lamps")
        runBlocking {
            saveCouponCoroutine(repository, Coupon(JSONObject().put("id", "offer-2").put("merchantId", "target").put("title", "Free lamp shades").put("code", "SHADE5")))
            // A 40 by 30 bitmap encoded as PNG; PNG ignores the quality argument of 100.
            val picture = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            savePhotoAsset(repository, repository.getOwner(), picture.toByteArray(), offer, false)
        }
        launch()
        openOnWallet("20% off lamps")
        until { compose.onAllNodesWithContentDescription("Original coupon image; tap to enlarge").fetchSemanticsNodes().isNotEmpty() }
        compose.awaitText("Worth a look")
        // "Free lamp shades" may show more than once; filterToOne keeps the node that has an
        // ancestor containing the "Worth a look" section.
        compose.onAllNodesWithText("Free lamp shades").filterToOne(hasAnyAncestor(hasAnyDescendant(hasText("Worth a look")))).performScrollTo().performClick()
        // Copying SHADE5 proves the sheet switched to the second offer.
        click("Copy code")
        assertEquals("SHADE5", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test fun editedOfferIsQueuedAsPatch() {
        saved("20% off lamps")
        launch()
        openOnWallet("20% off lamps")
        click("Edit offer details")
        retype("Title", "25% off lamps")
        click("Save changes")
        compose.awaitText("25% off lamps")
        until { queued().lastOrNull() == "PATCH /v1/offers/offer-1" }
        // The last queued mutation's body must carry the new title.
        val patch = runBlocking { repository.dao.loadMutations(repository.getOwner()) }.last()
        assertEquals("25% off lamps", JSONObject(patch.body).getString("title"))
    }

    @Test fun draftSurvivesARestart() {
        val first = launch()
        openEditorAtTarget()
        type("Title", "Half-typed offer")
        // Advances the main looper's clock by a second, so work posted with a delay of up to that
        // runs; the draft is then expected under "draft:<owner>".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        until { repository.preferences.get("draft:${repository.getOwner()}")?.contains("Half-typed offer") == true }
        // Closing the scenario destroys the activity, so the second launch can only show the text
        // by restoring the draft from preferences.
        first.close()
        launch()
        compose.onNodeWithContentDescription("Add coupon").performClick()
        compose.awaitText("Half-typed offer")
    }

    @Test fun markedUsedLeavesTheCurrentOffersForTheUsedChip() {
        saved("20% off lamps")
        launch()
        walletCard("20% off lamps")
        click("Mark used")
        // After Mark used, the current view holds nothing.
        compose.awaitText("Nothing in this view yet")
        // Scrolls back to the top, where the filter chips are.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        click("Used")
        walletCard("20% off lamps").assertExists()
        // "Undo used" on the card shows that it is in the used state.
        compose.onNodeWithText("Undo used", useUnmergedTree = true).assertExists()
        until { queued().lastOrNull() == "PATCH /v1/offers/offer-1" }
    }

    @Test fun reminderAtAPastTimeIsRefusedAndTomorrowsIsScheduled() {
        saved("20% off lamps")
        launch()
        openOnWallet("20% off lamps")
        compose.onNodeWithText("Remind me", substring = true).performScrollTo().performClick()
        // A past date must be refused with the message below.
        retype("Reminder date \u00b7 YYYY-MM-DD", "2020-01-01")
        click("Schedule reminder")
        compose.awaitText("Enter a valid future date and time.")
        retype("Reminder date \u00b7 YYYY-MM-DD", LocalDate.now().plusDays(1).toString())
        click("Schedule reminder")
        until {
            // The reminder is found by offerId. Its unique work "reminder:<id>" must exist exactly
            // once and be ENQUEUED.
            val reminder = runBlocking { OfferHelpers.loadReminders(repository) }.singleOrNull { it.optString("offerId") == "offer-1" }
            reminder != null && WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder:" + reminder.getString("id")).get()
                .singleOrNull()?.state == WorkInfo.State.ENQUEUED
        }
    }

    @Test fun reportReachesTheServerWithTheOffer() {
        // Signing up makes the report go to an account on AppServer.main, which stores reports in
        // that account's documents["reports"].
        AppTestSupport.signUp("report-${UUID.randomUUID()}@example.com")
        saved("20% off lamps")
        launch()
        openOnWallet("20% off lamps")
        click("Report this offer")
        type("Reason", "The code is refused at checkout")
        click("Report an issue")
        // The cast is unchecked because documents holds untyped values; the single report must
        // name offer-1 as its resourceId.
        @Suppress("UNCHECKED_CAST")
        until { (AppServer.main.accounts[repository.getOwner()]!!.documents["reports"] as? List<JSONObject>)?.singleOrNull()?.optString("resourceId") == "offer-1" }
    }

    @Test fun deletedOfferLeavesTheWalletAndItsSheetCloses() {
        saved("20% off lamps")
        launch()
        openOnWallet("20% off lamps")
        click("Delete offer")
        // First wait for the sheet to close, then for the DELETE to be queued and the coupon to be
        // gone.
        until { compose.onAllNodesWithText("Copy code").fetchSemanticsNodes().isEmpty() }
        until { queued().lastOrNull() == "DELETE /v1/offers/offer-1" && runBlocking { repository.loadCoupons() }.isEmpty() }
    }

    @Test fun endedOfferDoesNotPushCurrentOffersOffToday() {
        // The expiration date has already passed, so the offer counts as ended.
        runBlocking { saveCouponCoroutine(repository, Coupon(JSONObject().put("id", "ended").put("merchantId", "target").put("title", "Old lamps").put("expirationDate", "2024-01-10"))) }
        saved("20% off lamps")
        launch()
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("20% off lamps"))
        // The ended offer must not appear on Today while the current one does.
        compose.onNodeWithText("Old lamps").assertDoesNotExist()
    }

    @Test fun offerInReviewIsNoticedOnTodayAndOpensTheReviewFilter() {
        saved("20% off lamps", needsReview = true)
        launch()
        // needsReview true makes Today show "1 offers to review".
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("1 offers to review"))
        click("Review imported offers")
        walletCard("20% off lamps").assertExists()
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // Opening the review flow must leave the Review chip selected.
        compose.onNodeWithText("Review").assertIsSelected()
    }
}
