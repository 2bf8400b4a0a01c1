/*
 * Runs the Gmail scan and reports success or a described error in state; cancellation is rethrown,
 * not reported.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

internal class ScanOffersJob(
        private val scanner: GmailImporter,
        private val state: MutableState<String>
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            scanner.runScan()
            state.value = "Scan finished. Check Wallet for imported offers."
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            state.value = describeGoogleError(error)
        }
    }
}
