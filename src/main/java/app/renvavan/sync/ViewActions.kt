/*
 * Holds the actions that ViewActionRunnable's kinds run. Each suspend class stores its arguments
 * when it is built, and on invoke passes them to the repository, to an activity start or to
 * another coroutine. The form property and refresh extend CouponsViewModel. Callers can therefore
 * replace the draft, or reload through the same busy runner the other actions use. The blocks that
 * start an activity check the context first and add FLAG_ACTIVITY_NEW_TASK when it is not an
 * Activity.
 */
package app.renvavan.sync

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import org.json.JSONObject

// The pieces ViewActionRunnable's kinds call: the suspend blocks
// it hands to the runner, each delegating to the repository or the code that does
// the work, and the names its casts use.

/** A piece of work handed to the runner whose result the caller keeps (ViewActionRunnable kind 0). */
typealias PendingTask = suspend () -> Any?

/** The editor's draft; setting it starts editing another one. */
var CouponsViewModel.form: OfferDraft
    get() = currentDraft()
    set(value) {
        // The cast lets the setter write through draft as a state of Any?, whatever element type
        // the state declares. The getter reads back through currentDraft instead.
        @Suppress("UNCHECKED_CAST")
        (draft as MutableState<Any?>).value = value
    }

/** Syncs the wallet and reloads the coupon list (kind 3), through the busy runner. */
fun CouponsViewModel.refresh(repository: PocketRepository) = runBusy(this, repository, null) {
    // If sync throws, the increment below never runs and observers of refreshCount see no change.
    repository.sync()
    // Bumping the counter gives observers a new value even when the synced data came back
    // unchanged.
    refreshCount.intValue = refreshCount.intValue + 1
}

/** Opens [url] in the app that handles it (kind 1: the Gmail message in the browser). */
fun openUrl(context: Context, url: String) = OfferHelpers.openMerchantLink(context, url)

/** Runs [task] and keeps its result in [result] (kind 0). */
class RunPendingTaskSuspend(private val task: PendingTask, private val result: MutableState<Any?>) : suspend () -> Unit {
    override suspend fun invoke() {
        // The task's result replaces whatever the state held before, and a null result is stored
        // as null.
        result.value = task()
    }
}

/** Hands [text] to the app's own share intake (MainActivity's ACTION_SEND), which reads an offer or a store link from it (kind 5). */
class ProcessTextSuspend(private val context: Context, private val text: String) : suspend () -> Unit {
    override suspend fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            .setClassName(context, "app.renvavan.MainActivity")
        // Only an Activity context can start an activity in its own task; any other context needs
        // FLAG_ACTIVITY_NEW_TASK or the start fails.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** "Export my data" (kind 10): PrivacyExport writes the file, which goes to the share sheet. */
class ExportDataSuspend(private val repository: PocketRepository, private val context: Context) : suspend () -> Unit {
    override suspend fun invoke() {
        // The share is only built after run returns a uri; if run throws, nothing is started.
        val uri = PrivacyExport(repository).run()
        val send = Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title leaves the chooser with the system's default heading.
        val chooser = Intent.createChooser(send, null)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}

/** Signs out (kind 11, "Signed out"), then tells the caller. */
class SignOutSuspend(private val repository: PocketRepository, private val onDone: () -> Unit) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.logOut()
        // onDone runs only after logOut has returned; if logOut throws, the caller is never told.
        onDone()
    }
}

/** Asks the server to sync the mailbox [mailbox] (kind 12, "Refresh queued"): MailboxSyncCoroutine. */
class QueueRefreshSuspend(private val repository: PocketRepository, private val mailbox: JSONObject) : suspend () -> Unit {
    /**
     * Each invoke builds a new MailboxSyncCoroutine for the stored mailbox and calls it straight
     * away.
     */
    override suspend fun invoke() = MailboxSyncCoroutine(repository, mailbox)()
}

/** Kind 13's two states (the merchant found, the message): the Shop tab's address field submits through it. */
fun TextSubmitAction(text: String, merchantState: MutableState<*>, messageState: MutableState<*>, kind: Int): () -> Unit =
    ViewActionRunnable(text, merchantState, messageState, kind)
