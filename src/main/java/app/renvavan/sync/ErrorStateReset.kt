package app.renvavan.sync

import androidx.compose.material3.SnackbarHostState

internal class ErrorStateReset(
    private val ownerRef: CouponsViewModel,
    private val resetUseCase: SnackbarHostState
) {
    suspend fun reset() {
        val value = ownerRef.selected.value
        if (value != null) {
            resetUseCase.showSnackbar(value.toString())
            // The selection is cleared only after the reset call returns; a null selection does
            // nothing.
            ownerRef.selected.value = null
        }
    }
}
