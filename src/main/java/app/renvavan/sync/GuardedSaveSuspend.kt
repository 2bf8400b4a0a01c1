package app.renvavan.sync

import java.util.concurrent.CancellationException

import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

internal suspend fun GuardedSaveSuspend(viewModel: CouponsViewModel, request: suspend () -> JSONObject, message: String?) {
    viewModel.mutex.withLock {
        viewModel.query.value = ""
        try {
            request()
            viewModel.selected.value = message
        } catch (e: CancellationException) {
            // Cancellation is rethrown instead of being shown as an error message.
            throw e
        } catch (e: Exception) {
            viewModel.query.value = e.message ?: "Something went wrong. Please try again."
        } finally {
            // Runs after success, failure or cancellation, so the counter always advances and
            // refreshing clears.
            viewModel.drafts.intValue = viewModel.drafts.intValue + 1
            viewModel.refreshing.value = false
        }
    }
}
