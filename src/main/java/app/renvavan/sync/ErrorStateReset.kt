package app.renvavan.sync

import P.P2_2
import P.R2_2

internal class ErrorStateReset(
    private val ownerRef: CouponsViewModel,
    private val resetUseCase: R2_2
) {
    suspend fun reset() {
        val value = ownerRef.selected.value
        if (value != null) {
            resetUseCase.a(P2_2(value))
            // The selection is cleared only after the reset call returns; a null selection does
            // nothing.
            ownerRef.selected.value = null
        }
    }
}
