/*
 * Runs a save request while holding the view model's mutex, then publishes either a success notice
 * or an error message, bumps the refresh counter and clears busy.
 */
package app.renvavan.sync

import java.util.concurrent.CancellationException

import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

internal suspend fun GuardedSaveSuspend(viewModel: CouponsViewModel, request: suspend () -> JSONObject, message: String?) {
    viewModel.mutex.withLock {
        // Clears any earlier error before the attempt.
        viewModel.errorMessage.value = ""
        try {
            request()
            viewModel.notice.value = message
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not reported as an error.
            throw e
        } catch (e: Exception) {
            viewModel.errorMessage.value = e.message ?: "Something went wrong. Please try again."
        } finally {
            // Runs after success, failure or cancellation, so the counter always advances and
            // busy clears.
            viewModel.refreshCount.intValue = viewModel.refreshCount.intValue + 1
            viewModel.busy.value = false
        }
    }
}
