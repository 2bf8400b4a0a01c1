package app.renvavan.sync

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.renvavan.ReminderWorker
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/** Helpers for offers that several jobs share. */
object OfferHelpers {
    /** Held while the cached reminders are read, changed and written back. */
    private val remindersLock = Mutex()

    /** A new active offer with a fresh id, as the editor saves it. */
    fun createOffer(merchantId: String, title: String, code: String, expirationDate: String, terms: String, channel: String): Coupon =
        Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", merchantId).put("title", title)
            .put("code", code).put("expirationDate", expirationDate).put("terms", terms).put("channel", channel)
            .put("status", "active").put("createdAt", Instant.now().toString()))

    /** The picture type that [bytes] start with; "application/octet-stream" when it is none of these. */
    @JvmStatic
    fun detectImageMimeType(bytes: ByteArray): String {
        fun startsWith(vararg prefix: Int) = bytes.size >= prefix.size && prefix.indices.all { bytes[it].toInt() and 0xff == prefix[it] }
        return when {
            startsWith(0x89, 0x50, 0x4e, 0x47) -> "image/png"
            startsWith(0xff, 0xd8, 0xff) -> "image/jpeg"
            startsWith(0x47, 0x49, 0x46, 0x38) -> "image/gif"
            startsWith(0x52, 0x49, 0x46, 0x46) && bytes.size > 11 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
            bytes.size > 11 && String(bytes, 4, 4, Charsets.US_ASCII) == "ftyp" -> "image/heic"
            else -> "application/octet-stream"
        }
    }

    /** The current owner's reminders (the cached document "reminders"), soonest first. */
    @JvmStatic
    suspend fun loadReminders(repository: AccountDeleter): List<JSONObject> =
        repository.readCachedJson("reminders").optJSONArray("reminders")?.toJsonObjectList().orEmpty().sortedWith(EntryComparator(5))

    @JvmStatic
    suspend fun saveReminderList(repository: AccountDeleter, reminders: JSONObject) =
        repository.dao.saveOffer(Metadata(repository.getOwner(), "reminders", reminders.toString()))

    @JvmStatic
    suspend fun updateReminderStatus(repository: AccountDeleter, reminderId: String, status: String) = remindersLock.withLock {
        val reminders = loadReminders(repository)
        reminders.filter { it.optString("id") == reminderId }.forEach { it.put("status", status) }
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(reminders)))
    }

    /** Keeps a reminder for [offer] at [at] and queues the one-shot ReminderWorker that shows it. */
    @JvmStatic
    suspend fun scheduleManualReminder(repository: AccountDeleter, offer: Coupon, at: Instant): JSONObject = remindersLock.withLock {
        val reminder = JSONObject().put("id", UUID.randomUUID().toString()).put("offerId", offer.offerId())
            .put("dedupeKey", "manual:${offer.offerId()}:${at.toEpochMilli()}").put("dueAt", at.toString())
            .put("status", "scheduled").put("title", offer.title())
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(loadReminders(repository) + reminder)))
        val request = OneTimeWorkRequestBuilder<ReminderWorker>()
            .setInitialDelay(Duration.between(Instant.now(), at).coerceAtLeast(Duration.ZERO))
            .setInputData(workDataOf("owner" to repository.getOwner(), "offerId" to offer.offerId(),
                "reminderId" to reminder.getString("id"), "dedupeKey" to reminder.getString("dedupeKey")))
            .build()
        WorkManager.getInstance(repository.app).enqueueUniqueWork("reminder:${reminder.getString("id")}", ExistingWorkPolicy.REPLACE, request)
        reminder
    }

    /**
     * Shows every scheduled reminder that is due. One whose offer is gone, no longer active or of a
     * muted store expires; one that can't be shown now stays scheduled.
     */
    @JvmStatic
    suspend fun deliverDueReminders(repository: AccountDeleter) = remindersLock.withLock {
        val reminders = loadReminders(repository)
        val due = reminders.filter { it.optString("status") == "scheduled" && !Instant.parse(it.getString("dueAt")).isAfter(Instant.now()) }
        if (due.isEmpty()) return@withLock
        val coupons = repository.loadCoupons().associateBy { it.offerId() }
        val muted = repository.readCachedJson("preferences").optJSONArray("mutedMerchants")?.toStringList().orEmpty()
        for (reminder in due) {
            val coupon = coupons[reminder.optString("offerId")]
            if (coupon == null || !coupon.isActive() || coupon.merchantId() in muted) {
                reminder.put("status", "expired")
            } else if (OfferNotifier.showOfferNotification(repository.app, repository, reminder.getString("dedupeKey"), "expiration",
                    coupon.title(), coupon.body(), coupon.offerId(), repository.getOwner())) {
                reminder.put("status", "delivered")
            }
        }
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(reminders)))
    }

    // region issue 6
    // endregion issue 6

    // region issue 7
    // endregion issue 7

    // region issue 8
    // endregion issue 8

    // region issue 9
    // endregion issue 9

    // region issue 10
    // endregion issue 10

    // region issue 11
    // endregion issue 11

    // region issue 12
    // endregion issue 12

    // region issue 13
    // endregion issue 13
}

fun JSONArray.toJsonObjectList(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

fun JSONArray.toStringList(): List<String> = (0 until length()).map { getString(it) }
