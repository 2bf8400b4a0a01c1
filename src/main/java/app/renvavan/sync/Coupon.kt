/*
 * Wraps one offer's JSONObject and reads typed values from it on demand. Nothing is cached, so
 * every getter reflects later changes to the same object. Many getters are aliases of a few
 * readers, and the data, payload, record, attributes and correction views all return that very
 * object rather than a copy. The end of the offer comes from expiresAt or from expirationDate plus
 * the offer's time zone, and the active, expired and usable checks all build on it.
 */
package app.renvavan.sync

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject

/** One offer of the wallet: its JSON as stored and synced, with typed reads of its fields. */
class Coupon(@JvmField val json: JSONObject) {
    /**
     * optString gives "" for a missing id, so offers without one all share the empty id.
     */
    val id: String get() = json.optString("id")

    fun id(): String = id

    fun offerId(): String = id

    fun merchantId(): String = json.optString("merchantId")

    fun title(): String = json.optString("title")

    /** A stored "null" or missing field reads as "". */
    private fun text(key: String): String = json.optString(key).takeUnless { it == "null" } ?: ""

    /**
     * Reads through text(), so a JSON null code gives "" and body() then leaves the code part out.
     */
    fun code(): String = text("code")

    /** Saved, not used, archived or hidden, and not ended. */
    fun isActive(): Boolean = json.optString("status", "active") == "active" && !isExpired()

    /** When the offer ends: its expiresAt instant, else the end of its expirationDate in its time zone. */
    fun expiryMillis(): Long? {
        // A non-blank expiresAt takes precedence over expirationDate even when it fails to parse.
        // Instant.parse then throws, runCatching yields null, and the method returns null without
        // looking at the date.
        text("expiresAt").takeIf { it.isNotBlank() }?.let { return runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
        val date = text("expirationDate").takeIf { it.isNotBlank() } ?: return null
        // An empty or unknown timezone makes ZoneId.of throw, so the device's zone is used.
        val zone = runCatching { ZoneId.of(json.optString("timezone")) }.getOrDefault(ZoneId.systemDefault())
        // Adding one day and subtracting 1 ms gives the last millisecond of the end date in that
        // zone, so the offer stays valid through its whole last day. An unparseable date gives
        // null.
        return runCatching { LocalDate.parse(date).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1 }.getOrNull()
    }

    /** The notification text of the offer: its code and end date, else its terms. */
    fun body(): String = listOfNotNull(code().takeIf { it.isNotBlank() }?.let { "Code $it" },
        text("expirationDate").takeIf { it.isNotBlank() }?.let { "Ends $it" }).joinToString(" · ").ifEmpty { text("terms") }

    /** The offer's fields as a correction to send for another offer. */
    val correction: JSONObject get() = json

    // (data, the offer's JSON as the editor starts from it, is further down.)

    /** The offer's fields (terms, flags, barcode, source ...), read by key. */
    val attributes: JSONObject get() = json

    /** The offer's stored record (its JSON). */
    fun record(): JSONObject = json

    /** The id that names the offer on this device (the same as [id]). */
    val localId: String get() = id

    val title: String get() = title()

    val code: String get() = code()

    /** The offer's store: its merchant id ("target", or a store's name as typed). */
    val merchant: String get() = merchantId()

    fun merchant(): String = merchantId()

    /** The store's name to show: the known merchant's name, else the id as typed. */
    fun label(): String = MerchantUrls.getMerchantNames()[merchantId()] ?: merchantId()

    /** The offer's headline as shown and searched: its title. */
    fun name(): String = title()

    fun searchText(): String = title()

    /** Where the offer works: "both" (online and in store), "store", "online" or "app"; "both" when unset. */
    fun channel(): String = text("channel").ifEmpty { "both" }

    /** "active", "used", "archived" or "hidden"; "active" when unset. */
    fun status(): String = text("status").ifEmpty { "active" }

    fun isHidden(): Boolean = status() == "hidden"

    fun isPinned(): Boolean = json.optBoolean("pinned")

    /** Imported offers whose details still need a look (no expiration date read, for one). */
    fun needsReview(): Boolean = json.optBoolean("needsReview")

    /** A review offer is acknowledged once its details were checked (needsReview cleared). */
    fun isAcknowledged(): Boolean = !needsReview()

    /** When the offer ends, in epoch milliseconds; null when it has no end. */
    val expiresAt: Long? get() = expiryMillis()

    /** The day the offer ends (yyyy-MM-dd in its time zone), "" when it has no end. */
    fun expiry(): String = text("expirationDate").ifEmpty {
        // Reached only when expirationDate is empty. An expiresAt instant is turned back into a
        // local date in the offer's zone, and with no end the result is "".
        expiryMillis()?.let { Instant.ofEpochMilli(it).atZone(zone()).toLocalDate().toString() } ?: ""
    }

    fun validUntil(): String = expiry()

    /** The offer's time zone, else the device's. */
    fun zone(): ZoneId = runCatching { ZoneId.of(json.optString("timezone")) }.getOrDefault(ZoneId.systemDefault())

    /**
     * An offer with no end, or with an end that can't be parsed, is never expired. The end
     * millisecond itself still counts as valid because the test is strictly less than now.
     */
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiryMillis()?.let { it < now } ?: false

    companion object {
        /** The offer's kind for lists: "review" while it needs review, else its type (percent, amount, ...). */
        @JvmStatic
        fun kind(offer: Coupon): String = if (offer.needsReview()) "review" else offer.text("kind")

        /** The offer's state for lists: "review" for an active offer that needs review, else its status. */
        @JvmStatic
        fun statusOf(offer: Coupon): String = if (offer.needsReview() && offer.status() == "active") "review" else offer.status()
    }

    /** Whether the offer is usable where [tag] says ("online", "store", "app"); see [isUsable]. */
    fun hasTag(tag: String): Boolean = isUsable(tag)

    /** The group the offer is listed under: its merchant. */
    fun groupName(): String = merchantId()

    val merchantId: String get() = merchantId()

    fun expiresAtMillis(): Long? = expiryMillis()

    /**
     * Active and not past its end, and, with a [channel] ("online", "store", "app"), usable there:
     * an offer marked "both" (the editor's default, also for offers without a channel) is usable
     * online and in store.
     */
    fun isUsable(channel: String?): Boolean {
        // A missing end counts as Long.MAX_VALUE, which is never before now, so offers without an
        // end pass this test.
        if (!isActive() || (expiryMillis() ?: Long.MAX_VALUE) < System.currentTimeMillis()) return false
        // ifBlank rather than ifEmpty, so a whitespace-only channel is also treated as "both".
        val offerChannel = text("channel").ifBlank { "both" }
        // A null channel accepts any offer. For example, "both" with "online" passes, "both" with
        // "app" fails, and "store" with "online" fails.
        return channel == null || offerChannel == channel || (offerChannel == "both" && channel in listOf("online", "store"))
    }

    /** The store a trip for this offer goes to, and the one its branches belong to: its merchant. */
    fun tripId(): String = merchantId()

    fun groupKey(): String = merchantId()

    /**
     * Whether the offer can be used at a branch of its store: it is usable through [channel]
     * ("store": in-store or "both" offers) now. Every branch of the store takes it, so [branch] (the
     * branch's id or name) narrows nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    fun matches(channel: String, branch: String): Boolean = isUsable(channel)

    /**
     * Gives the same result as matches and isUsable; branch has no effect here either.
     */
    fun hasValue(channel: String, branch: String): Boolean = matches(channel, branch)

    /** Where a trip for this offer goes: its store's name. */
    val destination: String get() = label()

    /** The offer's fields, as the editor starts from them (ViewActionRunnable kind 6). */
    val data: JSONObject get() = json

    /** The offer as stored (LocalCouponImporter keeps it as a coupon row's body). */
    val payload: JSONObject get() = json
}
