/*
 * Schedules a reminder for an offer at a chosen instant, then closes the dialog and clears its
 * error text.
 */
package app.renvavan.sync

import app.renvavan.sync.OfferHelpers.scheduleManualReminder
import java.time.Instant

internal suspend fun ScheduleReminderSuspend(
    repository: PocketRepository,
    offer: Coupon,
    input: Result<Instant>,
    dialogOpen: androidx.compose.runtime.MutableState<Boolean>,
    errorState: androidx.compose.runtime.MutableState<String>,
) {
    // getOrThrow rethrows a failed input, so neither state below changes.
    val instant = input.getOrThrow()
    // If scheduling throws, the dialog stays open and the error text keeps its old value.
    scheduleManualReminder(repository, offer, instant)
    dialogOpen.value = false
    errorState.value = ""
}
