package app.renvavan.sync

import androidx.compose.material3.SnackbarHostState

internal class ErrorStateReset(
    private val viewModel: CouponsViewModel,
    private val snackbarHostState: SnackbarHostState
) {
    suspend fun reset() {
        val message = viewModel.notice.value
        if (message != null) {
            snackbarHostState.showSnackbar(message.toString())
            // The selection is cleared only after the snackbar call returns; a null selection does
            // nothing.
            viewModel.notice.value = null
        }
    }
}
