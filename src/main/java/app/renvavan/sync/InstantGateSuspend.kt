package app.renvavan.sync

import java.time.Instant

internal suspend fun InstantGateSuspend(
    repository: AccountDeleter,
    trip: Mailbox,
    input: Result<Instant>,
    sendingState: S.Y_2<Boolean>,
    errorState: S.Y_2<String>,
) {
    // getOrThrow rethrows a failed input, so neither state below changes.
    val instant = input.getOrThrow()
    scheduleManualReminder(repository, trip, instant)
    sendingState.value = false
    errorState.value = ""
}
