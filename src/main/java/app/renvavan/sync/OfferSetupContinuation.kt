/*
 * Runs offer setup in a fixed order: sync the repository, deliver due reminders, then run the
 * background task.
 */
package app.renvavan.sync

import android.content.Context
import app.renvavan.tasks.BackgroundTask

internal suspend fun setupOffers(repository: PocketRepository, context: Context) {
    repository.sync()
    OfferHelpers.deliverDueReminders(repository)
    BackgroundTask(context, repository).run()
}
