/*
 * Handles one push event after a full sync. It looks up the event id among cached reminders and
 * does nothing if it is absent. An expiry dedupe key is routed to a per-owner digest job;
 * otherwise due reminders are delivered unless the reminder is cancelled. Any exception asks
 * WorkManager to retry.
 */
package app.renvavan

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.toJsonObjectList

class PushWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val repository = (applicationContext as PocketApp).repository
        return try {
            // Syncing first means the cached reminders read below include data the push may refer
            // to.
            repository.sync()

            // Only pushes that refer to a known reminder are handled.
            val reminders = repository.readCachedJson("reminders").optJSONArray("reminders")
                ?.toJsonObjectList() ?: return Result.success()
            // A reminder with no id yields an empty string from optString, so it matches only when
            // eventId is also empty.
            val reminder = reminders.firstOrNull { it.optString("id") == inputData.getString("eventId") }
                ?: return Result.success()
            val dedupeKey = inputData.getString("dedupeKey")
            // For example, a key like "a:expiry:7" contains ":expiry:", so a digest job is queued.
            // KEEP under the owner's name collapses several expiry pushes into one pending digest.
            if (dedupeKey?.contains(":expiry:") == true) {
                WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                    "expiry-digest:${repository.getOwner()}",
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequestBuilder<ReminderWorker>().build()
                )
                return Result.success()
            }
            // A missing status counts as not cancelled, so delivery runs.
            if (reminder.optString("status") != "cancelled") OfferHelpers.deliverDueReminders(repository)

            Result.success()
        } catch (_: Exception) {
            Result.retry()
        }
    }
}
