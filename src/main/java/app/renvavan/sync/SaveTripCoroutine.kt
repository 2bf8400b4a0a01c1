/*
 * Creates a trip for the branch held in branchState, titled from the branchNames lookup, then
 * shows a follow-up message.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState

internal class SaveTripCoroutine(
    private val repository: PocketRepository,
    private val branchState: MutableState<String?>,
    private val messageState: MutableState<String>
) {
    suspend fun run() {
            // branchState must be set before run is called, otherwise !! throws here and no trip
            // is created.
            val branchId = branchState.value!!
            repository.createTrip(branchId, "Trip to ${branchNames[branchState.value]}", null)
            messageState.value = "Trip saved. Select a branch in Nearby to prepare an arrival alert."
    }
}
