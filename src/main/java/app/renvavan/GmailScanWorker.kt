/*
 * A periodic WorkManager job that runs the Gmail import. The companion queues it under one unique
 * name and cancels it by that name. Each run loads the importer's state first and does nothing
 * when Gmail is not connected. Errors are sorted so that a passing problem is retried, while a
 * lasting Google error is written to the scan history and ends the run.
 */
package app.renvavan

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.renvavan.sync.GmailApiException
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.describeGoogleError
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The background Gmail scan: while Gmail is connected, the importer (the repository's gmailImport)
 * reads the new promotional messages every [INTERVAL_HOURS] hours. Google's permission is asked for
 * again without a screen; when it has to be granted anew, the scan history says so and the user
 * reconnects from Settings.
 */
class GmailScanWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // The repository comes from the Application object, so this worker shares the app's single
        // repository.
        val repository = (applicationContext as PocketApp).repository
        val importer = repository.gmailImport
        // load() must run before isConnected(), because the connection check reads the state that
        // load() fills in.
        importer.load()
        if (!importer.isConnected()) return Result.success()
        return try {
            importer.runScan()
            Result.success()
        } catch (e: GmailApiException) {
            // Rate limiting (429) and server errors (500 and up) are retried by WorkManager. Any
            // other status, such as 403, is recorded with describeGoogleError and the run fails.
            if (e.statusCode == 429 || e.statusCode >= 500) return Result.retry()
            OfferHelpers.recordScan(describeGoogleError(e), repository)
            Result.failure()
        } catch (e: IOException) {
            // Network I/O errors are treated as passing and retried.
            Result.retry()
        }
    }

    companion object {
        const val WORK_NAME = "gmail-scan"
        const val INTERVAL_HOURS = 12L

        /** Keeps the periodic scan queued (once) while a network connection is available. */
        fun schedule(context: Context) {
            // The interval is 12 hours, and a run only starts while a network connection is
            // available.
            val request = PeriodicWorkRequestBuilder<GmailScanWorker>(INTERVAL_HOURS, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // With KEEP, calling schedule again while the work is queued leaves the existing
            // schedule and its timing in place.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
