/*
 * Turns Firebase Cloud Messaging callbacks into WorkManager jobs. A new token is stored and
 * triggers a maintenance run, while each data message with both keys becomes a PushWorker job
 * keyed by its event id.
 */
package app.renvavan

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PocketMessaging : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        val app = application as PocketApp
        app.repository.preferences.put("fcm-token", token)
        // REPLACE cancels any pending registration run, so only the latest token change leads to a
        // run.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "register-device", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<MaintenanceWorker>().build()
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Messages that lack either key are dropped without scheduling work.
        val dedupeKey = message.data["dedupeKey"] ?: return
        val eventId = message.data["eventId"] ?: return
        val inputData = workDataOf("eventId" to eventId, "dedupeKey" to dedupeKey)

        // KEEP with a per-event name means a repeated push for an event whose job is still pending
        // or running is ignored.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "push:$eventId",
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<PushWorker>().setInputData(inputData).build()
        )
    }
}
