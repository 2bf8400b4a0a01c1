package app.renvavan.sync

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject

/** One offer of the wallet: its JSON as stored and synced, with typed reads of its fields. */
class Coupon(@JvmField val json: JSONObject) {
    val id: String get() = json.optString("id")

    fun id(): String = id

    fun offerId(): String = id

    fun merchantId(): String = json.optString("merchantId")

    fun title(): String = json.optString("title")

    /** A stored "null" or missing field reads as "". */
    private fun text(key: String): String = json.optString(key).takeUnless { it == "null" } ?: ""

    fun code(): String = text("code")

    /** Saved and not used, archived or hidden. */
    fun isActive(): Boolean = json.optString("status", "active") == "active"

    /** When the offer ends: its expiresAt instant, else the end of its expirationDate in its time zone. */
    fun expiryMillis(): Long? {
        text("expiresAt").takeIf { it.isNotBlank() }?.let { return runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
        val date = text("expirationDate").takeIf { it.isNotBlank() } ?: return null
        val zone = runCatching { ZoneId.of(json.optString("timezone")) }.getOrDefault(ZoneId.systemDefault())
        return runCatching { LocalDate.parse(date).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1 }.getOrNull()
    }

    /** The notification text of the offer: its code and end date, else its terms. */
    fun body(): String = listOfNotNull(code().takeIf { it.isNotBlank() }?.let { "Code $it" },
        text("expirationDate").takeIf { it.isNotBlank() }?.let { "Ends $it" }).joinToString(" · ").ifEmpty { text("terms") }

    /** The offer's fields as a correction to send for another offer. */
    val correction: JSONObject get() = json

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
