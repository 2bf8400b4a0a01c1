package app.renvavan.sync

import java.util.concurrent.CancellationException

import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

internal suspend fun GuardedSaveSuspend(draftSource: CouponsViewModel, request: suspend () -> JSONObject, tripId: String?) {
    draftSource.mutex.withLock {
        draftSource.query.value = ""
        try {
            request()
            draftSource.selected.value = tripId
        } catch (e: CancellationException) {
            // Cancellation is rethrown instead of being shown as an error message.
            throw e
        } catch (e: Exception) {
            draftSource.query.value = e.message ?: "Something went wrong. Please try again."
        } finally {
            // Runs after success, failure or cancellation, so the counter always advances and
            // refreshing clears.
            draftSource.drafts.intValue = draftSource.drafts.intValue + 1
            draftSource.refreshing.value = false
        }
    }
}
