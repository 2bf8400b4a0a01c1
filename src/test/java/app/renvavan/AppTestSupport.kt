/*
 * Helpers that poll until the app's asynchronous start has settled: WorkManager's first reminder
 * run, the view model's busy flag, or a text node. They run the main looper between checks,
 * because under Robolectric it only moves when told to.
 */
package app.renvavan

import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.renvavan.sync.CouponsViewModel
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** What the app's tests share: the app, its servers, and starting MainActivity as the launcher does. */
object AppTestSupport {
    val app: PocketApp get() = ApplicationProvider.getApplicationContext()

    /** Starts MainActivity and waits until the start's refresh is done: the busy runner drops what comes meanwhile. */
    fun launchMain(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> {
        // The start's work is awaited before launching, so a test's own setup is not picked up by
        // that first run.
        awaitStartWork()
        return ActivityScenario.launch<MainActivity>(intent).also { it.awaitStep() }
    }

    /** Waits, running the main looper, until the busy runner's step (the start's refresh, or a click's work) has ended. */
    fun ActivityScenario<MainActivity>.awaitStep() {
        // Each wait has a 10-second deadline; check fails the test with the message once it
        // passes.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            var busy = false
            // The flag is read on the main thread through onActivity. Only a value of exactly true
            // counts as busy, so null counts as idle.
            onActivity { busy = ViewModelProvider(it)[CouponsViewModel::class.java].busy.value == true }
            if (!busy) return
            check(System.currentTimeMillis() < deadline) { "The busy runner's step did not end" }
            Thread.sleep(10)
        }
    }

    /** Waits until the reminders' first run, which the start enqueues, is over: it would deliver what a test sets up. */
    fun awaitStartWork() {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // single() fails if no work, or more than one, is registered under the name.
            val run = WorkManager.getInstance(app).getWorkInfosForUniqueWork("expiry-reminders").get().single()
            // The first run is over once the work is back to ENQUEUED with its next run in the
            // future. If the deadline passes first, the method returns without failing.
            if (run.state == WorkInfo.State.ENQUEUED && run.nextScheduleTimeMillis > System.currentTimeMillis()) return
            Thread.sleep(10)
        }
    }

    /** Signs this device in to a new account on the stand-in server. */
    fun signUp(email: String) = runBlocking { app.repository.signInWithEmail(email, "secret-1", true) }

    /** Waits, running the main looper, until [text] shows. */
    fun ComposeTestRule.awaitText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
        waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}
