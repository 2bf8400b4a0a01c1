package app.renvavan.sync

import app.renvavan.sync.OfferHelpers.scheduleManualReminder
import java.time.Instant

internal suspend fun InstantGateSuspend(
    repository: AccountDeleter,
    trip: Coupon,
    input: Result<Instant>,
    sendingState: androidx.compose.runtime.MutableState<Boolean>,
    errorState: androidx.compose.runtime.MutableState<String>,
) {
    // getOrThrow rethrows a failed input, so neither state below changes.
    val instant = input.getOrThrow()
    scheduleManualReminder(repository, trip, instant)
    sendingState.value = false
    errorState.value = ""
}
