/*
 * Wraps an import as a suspend job: the sync payload is applied to the repository, published to
 * the imported state, and then due reminders and a notification run.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.runtime.MutableState
import app.renvavan.notifications.ShoppingNotifier
import org.json.JSONObject

private class LoadOffersJob(
        private val repository: PocketRepository,
        private val payload: JSONObject,
        private val context: Context,
        private val imported: MutableState<JSONObject?>
) : suspend () -> Unit {

    override suspend fun invoke() {
        repository.applySyncPayload(payload)
        // This is set only after applySyncPayload returns; if that call throws, the state keeps
        // its old value and no reminder or notification step runs.
        imported.value = payload
        OfferHelpers.deliverDueReminders(repository)
        ShoppingNotifier(context, repository).show()
    }
}

/** LoadOffersJob for callers outside this file: "Import my data" in the Settings sheet (importMyData). */
internal fun loadOffersJob(
        repository: PocketRepository,
        payload: JSONObject,
        context: Context,
        imported: MutableState<JSONObject?>
): suspend () -> Unit = LoadOffersJob(repository, payload, context, imported)
