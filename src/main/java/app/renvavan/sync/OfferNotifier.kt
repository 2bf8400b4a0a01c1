/*
 * Posts offer reminder notifications only after a chain of checks passes, and runs on-device text
 * and barcode recognition over images. showOfferNotification holds the repository's localLock for
 * its whole run, so the delivered-marker lookup and the later saveMetadata write cannot interleave
 * with other code that holds the same lock. The checks run in order: owner, cancelled reminder,
 * system settings, channel importance, quiet hours, prior delivery, and finally the runtime
 * permission. The scanning path loads or decodes a bitmap on the IO dispatcher and passes it to
 * scanBitmap, which takes ownership of it and recycles it.
 */
package app.renvavan.sync

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.renvavan.MainActivity
import app.renvavan.R
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.json.JSONObject

object OfferNotifier {
    /**
     * Returns true only when a notification was actually posted; each early exit returns false and
     * writes nothing.
     */
    suspend fun showOfferNotification(
        context: Context,
        repository: PocketRepository,
        dedupeKey: String,
        channelId: String,
        title: String,
        body: String,
        offerId: String?,
        owner: String
    ): Boolean = repository.localLock.withLock {
        if (repository.getOwner() != owner) {
            return@withLock false
        }
        val reminders = OfferHelpers.loadReminders(repository)
        // A reminder with this dedupeKey and status "cancelled" blocks delivery, even if other
        // reminders share the key.
        if (reminders.any { it.optString("dedupeKey") == dedupeKey && it.optString("status") == "cancelled" }) {
            return@withLock false
        }
        val notificationSettings = NotificationManagerCompat.from(context)
        if (!notificationSettings.areNotificationsEnabled()) {
            return@withLock false
        }
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel(channelId)
        // A channel that does not exist yet (null) does not block delivery; only a channel set to
        // IMPORTANCE_NONE does.
        if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
            return@withLock false
        }

        val preferences = repository.readCachedJson("preferences")
        // An unparseable timezone string falls back to the system default zone instead of
        // throwing.
        val timezone = runCatching { ZoneId.of(preferences.optString("timezone", ZoneId.systemDefault().id)) }.getOrDefault(ZoneId.systemDefault())
        val currentHour = ZonedDateTime.now(timezone).hour
        val quietStart = preferences.optInt("quietStart", 21)
        val quietEnd = preferences.optInt("quietEnd", 8)
        // With the defaults 21 and 8 the window wraps, so hour 23 and hour 7 are quiet but hour 8
        // is not; with 13 and 15, hours 13 and 14 are quiet.
        val quietWrapsMidnight = quietStart > quietEnd
        // Equal start and end hours mean there are no quiet hours.
        val isQuietNow = when {
            quietStart == quietEnd -> false
            quietWrapsMidnight -> currentHour >= quietStart || currentHour < quietEnd
            else -> currentHour in quietStart until quietEnd
        }
        if (isQuietNow) {
            return@withLock false
        }

        val dao = repository.dao
        // This lookup, together with the save after notify, allows at most one delivery per
        // dedupeKey and owner.
        if (dao.loadMetadata(repository.getOwner(), "delivered:$dedupeKey") != null) {
            return@withLock false
        }

        // Expiry reminders share one notification per owner and day.
        val disambiguator =
            if (channelId == "expiration" && dedupeKey.contains(":expiry:")) {
                "${repository.getOwner()}:digest:${LocalDate.now(timezone)}"
            } else {
                dedupeKey
            }
        // Keys with the same disambiguator give the same id, so a later notify replaces the
        // earlier notification. Different keys can still collide by hash.
        val notificationId =
            disambiguator.hashCode()

        val launchIntent = Intent(context, MainActivity::class.java).putExtra("offerId", offerId)
        // Using notificationId as the request code keeps PendingIntents for different offers
        // apart, because extras are not part of intent matching. FLAG_UPDATE_CURRENT then
        // refreshes the offerId extra on a reused one.
        val contentIntent = PendingIntent.getActivity(
            context,
            notificationId,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // The private mode is on unless turned off, and it replaces the offer's title and body
        // with generic text.
        val lockScreenPrivate = preferences.optBoolean("lockScreenPrivate", true)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_renvavan)
            .setContentTitle(if (lockScreenPrivate) "RenvaVan" else title)
            .setContentText(if (lockScreenPrivate) "You have a saved offer to check." else body)
            .setVisibility(
                if (lockScreenPrivate) {
                    NotificationCompat.VISIBILITY_PRIVATE
                } else {
                    NotificationCompat.VISIBILITY_PUBLIC
                },
            )
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setOnlyAlertOnce(true)
            .setGroup("renvavan-$channelId")
            .build()

        // This is checked after the build but before any delivered marker is written, so a denied
        // call leaves a later attempt free to retry.
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return@withLock false
        }
        NotificationManagerCompat.from(context).notify(notificationId, notification)
        // The marker is saved only after notify, with the delivery instant as its body.
        dao.saveMetadata(
            Metadata(
                owner = repository.getOwner(),
                name = "delivered:$dedupeKey",
                body = Instant.now().toString(),
            ),
        )
        true
    }

    suspend fun decodeBarcodeFromUri(context: Context, uri: Uri): ScanResult {
        val bitmap = withContext(Dispatchers.IO) {
            LoadBitmapCall(context, uri)
        }
        return scanBitmap(bitmap)
    }

    /**
     * Text recognition and barcode scanning run one after the other on the same image, with
     * rotation 0. Only the first barcode that has a raw value is used. Formats outside the five
     * mapped ones give a null barcode object even when a code was read. The finally block closes
     * both clients and recycles the bitmap, so callers must not use it afterwards.
     */
    suspend fun scanBitmap(bitmap: Bitmap): ScanResult {
        val image = InputImage.fromBitmap(bitmap, 0)
        val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val barcodeScanner = BarcodeScanning.getClient()
        try {
            val text = textRecognizer.process(image).await().text
            val barcodes = barcodeScanner.process(image).await()
            val barcode = barcodes.firstOrNull { it.rawValue != null }
            val format = barcode?.format
            val formatName = format?.let {
                when (it) {
                    Barcode.FORMAT_QR_CODE -> "QR_CODE"
                    Barcode.FORMAT_CODE_128 -> "CODE_128"
                    Barcode.FORMAT_EAN_13 -> "EAN_13"
                    Barcode.FORMAT_UPC_A -> "UPC_A"
                    Barcode.FORMAT_PDF417 -> "PDF_417"
                    else -> null
                }
            }
            // formatName is non-null only when a barcode was found.
            return ScanResult(text, formatName?.let { JSONObject().put("format", it).put("payload", barcode!!.rawValue).put("verified", true) })
        } finally {
            textRecognizer.close()
            barcodeScanner.close()
            bitmap.recycle()
        }
    }

    /**
     * Throws IllegalStateException when decoding yields null; otherwise the bitmap goes to
     * scanBitmap, which recycles it.
     */
    suspend fun scanEmailImage(bytes: ByteArray): ScanResult {
        val bitmap = withContext(Dispatchers.IO) {
            DecodeBitmapJob(bytes)(this)
        } ?: throw IllegalStateException("The email image could not be read.")
        return scanBitmap(bitmap)
    }
}
