/*
 * Runs a background reminder job in one of two modes, chosen by its input data. With an offerId it
 * delivers one reminder for that offer. Without one it first delivers due reminders and then posts
 * a daily digest of active offers ending within three days. Both modes read the owner, cached
 * preferences and coupons from the app repository and post through OfferNotifier.
 */
package app.renvavan

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.OfferNotifier
import androidx.core.app.NotificationManagerCompat
import app.renvavan.sync.toStringList
import java.time.ZoneId
import java.time.ZonedDateTime

class ReminderWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val repo = (applicationContext as PocketApp).repository
        val requestedOwner = inputData.getString("owner")
        // A job queued for an owner other than the current one ends as success without doing
        // anything.
        if (requestedOwner != null && requestedOwner != repo.getOwner()) return Result.success()
        val owner = repo.getOwner()
        val settings = repo.readCachedJson("preferences")
        val coupons = repo.loadCoupons()
        val offerId = inputData.getString("offerId")
        val deliveredKey = inputData.getString("dedupeKey")
        // One-shot precise reminder.
        if (offerId != null) {
            val reminderId = inputData.getString("reminderId")
            val reminder = reminderId?.let { id -> OfferHelpers.loadReminders(repo).firstOrNull { it.optString("id") == id } }
            // A requested reminder that is missing, or already cancelled, delivered or expired, is
            // skipped. Without a reminderId this check does not apply.
            if (reminderId != null && (reminder == null || reminder.optString("status") in listOf("cancelled", "delivered", "expired"))) return Result.success()
            // Stored metadata under "delivered:" plus the dedupe key means this notification was
            // already shown, so the reminder is only marked delivered.
            if (deliveredKey != null && repo.dao.loadMetadata(repo.getOwner(), "delivered:$deliveredKey") != null) {
                if (reminderId != null) OfferHelpers.updateReminderStatus(repo, reminderId, "delivered")
                return Result.success()
            }
            val coupon = coupons.firstOrNull { it.offerId() == offerId && it.isActive() }
            val muted = settings.optJSONArray("mutedMerchants")?.toStringList() ?: emptyList()
            // An offer that is no longer active, or whose merchant is muted, ends the reminder as
            // expired rather than notifying.
            if (coupon == null || coupon.merchantId() in muted) {
                if (reminderId != null) OfferHelpers.updateReminderStatus(repo, reminderId, "expired")
                return Result.success()
            }
            // Without a dedupe key, "manual:" plus the offer id is used as the notification key.
            val key = deliveredKey ?: "manual:$offerId"
            val delivered = OfferNotifier.showOfferNotification(
                applicationContext, repo, key, "expiration",
                coupon.title(), coupon.body(), coupon.offerId(), owner,
            )
            if (!delivered) {
                if (!NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
                    // Notifications are turned off: give up instead of retrying.
                    return Result.success()
                }
                // Retry a limited number of times.
                if (runAttemptCount < 24) return Result.retry()
                // Once the attempt limit is reached the job ends as success, and the reminder's
                // status is left unchanged.
                return Result.success()
            }
            if (reminderId != null) OfferHelpers.updateReminderStatus(repo, reminderId, "delivered")
            return Result.success()
        }
        // Daily digest of offers expiring soon.
        OfferHelpers.deliverDueReminders(repo)
        // A timezone string that fails to parse falls back to the device zone.
        val zone = try { ZoneId.of(settings.optString("timezone", ZoneId.systemDefault().id)) } catch (_: Throwable) { ZoneId.systemDefault() }
        val local = ZonedDateTime.now(zone)
        // Before the digest hour (default 9) nothing is posted. For example, at 08:59 local time
        // with the default, the job returns.
        if (local.hour < settings.optInt("digestHour", 9)) return Result.success()
        val muted = settings.optJSONArray("mutedMerchants")?.toStringList()?.toSet() ?: emptySet()
        // Only an upper bound applies (isActive leaves out the offers that already ended); 3 days is
        // 259,200,000 ms.
        val soon = coupons.filter {
            val expiryMillis = it.expiryMillis()
            // Offers of kind "sale" and offers with no expiry are left out of the digest.
            it.isActive() && it.merchantId() !in muted && it.json.optString("kind") != "sale" &&
            expiryMillis != null && expiryMillis <= System.currentTimeMillis() + 3L * 24L * 60L * 60L * 1000L
        }
        if (soon.isNotEmpty()) {
            // At most three distinct titles are named in the body.
            val titles = soon.map { it.title() }.distinct().take(3).joinToString(", ")
            // The key carries the owner and the local date, so there is one digest key per owner
            // per day.
            OfferNotifier.showOfferNotification(
                applicationContext, repo, "${repo.getOwner()}:expiry:digest:${local.toLocalDate()}", "expiration",
                "${soon.size} saved ${if (soon.size == 1) "offer expires" else "offers expire"} soon",
                if (soon.size == 1) soon.first().body() else "Check your offers at $titles.",
                soon.singleOrNull()?.offerId(), owner,
            )
        }
        return Result.success()
    }
}
