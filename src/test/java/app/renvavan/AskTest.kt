/*
 * Tests of the Ask tab. They save two offers, optionally sign up first, open the tab and wait for
 * the start's progress bar to go. Then they type a question and check which offer titles appear.
 * The count of assistant requests recorded by the test server shows whether a question went to the
 * server or was answered on the device.
 */
package app.renvavan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import app.renvavan.AppTestSupport.app
import app.renvavan.AppTestSupport.awaitText
import app.renvavan.AppTestSupport.launchMain
import app.renvavan.stubs.AppServer
import app.renvavan.sync.Coupon
import app.renvavan.sync.saveCouponCoroutine
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen, so the Ask tab's answer and offers are all laid out.
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class AskTest {
    /**
     * An empty rule; the scenario comes from launchMain.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** FileProvider keeps its paths for the JVM's life, but each test has its own data folder. */
    @Before @After fun forgetFileProviderPaths() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * The server's whole request log is counted, so tests compare the count before and after a
     * question.
     */
    private fun asked() = AppServer.main.requests.count { it == "POST /v1/assistant/query" }

    /** Saves a Target and a Best Buy offer (signed in first when [account]), opens the Ask tab. */
    private fun askTab(account: Boolean): ActivityScenario<MainActivity> {
        // A random address gives each run a new account, so offers from earlier tests do not reach
        // the server's answer.
        if (account) AppTestSupport.signUp("ask-${UUID.randomUUID()}@example.com")
        // Each save finishes before the activity launches, so both offers are in the wallet when
        // the tab opens.
        for ((store, title) in listOf("target" to "Lamps 20% off", "bestbuy" to "TV 15% off")) runBlocking {
            saveCouponCoroutine(app.repository, Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", store).put("title", title)))
        }
        // The unmerged tree is needed to find the tab label inside its navigation item.
        val scenario = launchMain().also { compose.onNodeWithText("Ask", useUnmergedTree = true).performClick() }
        // The start's sync holds the screen's one busy job; the question waits for its progress bar to go.
        compose.waitUntil(10_000) { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        return scenario
    }

    private fun ask(question: String) {
        // performTextInput appends to what the field holds, which is why the field is cleared
        // before the second question.
        compose.onNodeWithText("Speech text").performTextInput(question)
        compose.onNodeWithText("Use text").performClick()
    }

    @Test fun aQuestionNamingAStoreReturnsThatStoresOfferOnly() {
        askTab(account = true)
        val before = asked()
        ask("Where can I use my Best Buy offers?")
        compose.awaitText("TV 15% off")
        compose.onNodeWithText("Lamps 20% off").assertDoesNotExist()
        // Exactly one request per question shows the signed-in path asked the server.
        assertEquals(before + 1, asked())
        // The server answers from the account's offers: a store with none gets none.
        compose.onNodeWithText("Speech text").performTextClearance()
        // The second question names a store with no saved offer.
        ask("Any coupons for CVS?")
        compose.awaitText("No usable offers match this request in your saved wallet.")
        compose.onNodeWithText("TV 15% off").assertDoesNotExist()
    }

    @Test fun withoutAnAccountTheQuestionIsAnsweredOnThisDevice() {
        askTab(account = false)
        ask("Where can I use my Target offers?")
        compose.awaitText("Lamps 20% off")
        // The offer of the store that was not named must stay absent.
        compose.onNodeWithText("TV 15% off").assertDoesNotExist()
    }

    @Test fun anEmptyQuestionIsNotSent() {
        askTab(account = true)
        val before = asked()
        compose.onNodeWithText("Speech text").performTextInput("   ")
        // The field holds only spaces. The click is still performed to show that the disabled
        // button sends nothing.
        compose.onNodeWithText("Use text").assertIsNotEnabled().performClick()
        compose.waitForIdle()
        // The request count is unchanged, so nothing reached the server.
        assertEquals(before, asked())
    }

    @Test fun aSpeechResultFillsTheQuestion() {
        lateinit var activity: MainActivity
        askTab(account = false).onActivity { activity = it }
        compose.onNodeWithContentDescription("Speak a question").performClick()
        // Taking the started intent consumes it, and that intent is then answered below.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        // Two alternatives are returned; the field is expected to hold the first.
        val spoken = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("deals at target", "dials at target"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, spoken)
        // Idling runs the result handler before the field is checked.
        shadowOf(Looper.getMainLooper()).idle()
        compose.onNodeWithText("Speech text").assertTextContains("deals at target")
    }

    @Test fun withoutASpeechRecognizerTheErrorShows() {
        // With checkActivities on, Robolectric fails to start intents that no app declares, so the
        // speech recognizer cannot be opened.
        shadowOf(app).checkActivities(true)
        askTab(account = false)
        compose.onNodeWithContentDescription("Speak a question").performClick()
        compose.awaitText("Speech recognition is not available on this device.")
    }
}
