/*
 * Builds the day's expiry digest from the wallet's offers and hands it to OfferNotifier. show()
 * returns false without notifying when no offer qualifies. Otherwise it returns whatever
 * showOfferNotification returns.
 */
package app.renvavan.notifications

import android.content.Context
import app.renvavan.sync.PocketRepository
import app.renvavan.sync.OfferNotifier
import app.renvavan.sync.toStringList
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Tells what to use when shopping: the wallet's active offers that end within three days (muted stores
 * and sales left out), as the day's expiry summary on the "expiration" channel. It shares the daily
 * digest's key, so one summary shows per day, and OfferNotifier's quiet hours and lock-screen privacy
 * apply. LoadOffersJob shows it once new offers are in the wallet.
 */
class ShoppingNotifier(private val context: Context, private val repository: PocketRepository) {
    suspend fun show(): Boolean {
        val settings = repository.readCachedJson("preferences")
        // A missing or unparseable timezone preference falls back to the system zone. The zone
        // only decides which date goes into the key.
        val zone = runCatching { ZoneId.of(settings.optString("timezone", ZoneId.systemDefault().id)) }.getOrDefault(ZoneId.systemDefault())
        val muted = settings.optJSONArray("mutedMerchants")?.toStringList().orEmpty()
        // Three days is 259,200,000 ms. Offers whose expiry has already passed also qualify if
        // isActive still accepts them.
        val limit = System.currentTimeMillis() + 3L * 24L * 60L * 60L * 1000L
        val soon = repository.loadCoupons().filter {
            val expiry = it.expiryMillis()
            // An offer with no expiry date never qualifies.
            it.isActive() && it.merchantId() !in muted && it.json.optString("kind") != "sale" && expiry != null && expiry <= limit
        }
        if (soon.isEmpty()) return false
        // Titles are deduplicated and capped at three. For example, four offers titled A, A, B and
        // C give "Check your offers at A, B, C."
        val titles = soon.map { it.title() }.distinct().take(3).joinToString(", ")
        // The date in the key changes every day, so a second call on the same day uses the same
        // key. Only one offer gets its own body and offer id; several offers pass a null offer id.
        return OfferNotifier.showOfferNotification(
            context, repository, "${repository.getOwner()}:expiry:digest:${ZonedDateTime.now(zone).toLocalDate()}", "expiration",
            "${soon.size} saved ${if (soon.size == 1) "offer expires" else "offers expire"} soon",
            if (soon.size == 1) soon.first().body() else "Check your offers at $titles.",
            soon.singleOrNull()?.offerId(), repository.getOwner(),
        )
    }
}
