// Part of the app-server stand-in (see ../AppServer.kt): the assistant's /v1 route (the Ask tab).
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer
import app.renvavan.stubs.AppServer.Companion.json
import app.renvavan.sync.MerchantUrls
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import org.json.JSONArray
import org.json.JSONObject

fun AppServer.assistantRoutes() {
    // The assistant: answers the question ("text") from the offers the account has synced, by the question's words.
    route("POST", "/v1/assistant/query") { call ->
        val account = call.account ?: return@route AppServer.error(401, "unauthorized", "Sign in again.")
        val text = call.body.getString("text").lowercase().replace("’", "").replace("'", "")
        val offers = synchronized(this) { account.offers.values.toList() }
        // The store the question names: the first store it knows (the verified stores and every kept offer's) whose
        // id or name, letters and digits only, the question contains.
        val squashed = text.filter { it.isLetterOrDigit() }
        val stores = MerchantUrls.getMerchantNames() + synchronized(this) { accounts.values.flatMap { it.offers.values } }
            .map { it.optString("merchantId") }.filter { it.isNotBlank() }.associateWith { it }
        val merchant = stores.entries.firstOrNull { (id, name) ->
            listOf(id, name).any { squashed.contains(it.lowercase().filter { c -> c.isLetterOrDigit() }) }
        }?.key
        val channel = if ("online" in text) "online" else null
        val window = expiryWindow(text)
        val now = System.currentTimeMillis()
        val matching = offers.filter { offer ->
            val ends = expiry(offer)
            val offerChannel = offer.optString("channel").takeUnless { it.isBlank() || it == "null" } ?: "both"
            offer.optString("status", "active") == "active" && (ends ?: Long.MAX_VALUE) >= now &&
                (channel == null || offerChannel == channel || offerChannel == "both") &&
                (merchant == null || offer.optString("merchantId") == merchant) &&
                (window == null || (ends != null && ends in window))
        }
        val nearby = Regex("\\bhere\\b|\\bnear").containsMatchIn(text)
        val answer = when {
            nearby -> "Open Nearby to search with your location. I won’t guess where you are."
            matching.isEmpty() -> "No usable offers match this request in your saved wallet."
            else -> "You have ${matching.size} matching offers. Check the listed restrictions before using a code."
        }
        json(200, JSONObject().put("answer", answer).put("offers", JSONArray(if (nearby) emptyList() else matching))
            .put("interpretation", JSONObject().put("merchantId", merchant ?: JSONObject.NULL).put("channel", channel ?: JSONObject.NULL)))
    }
}

/** When an offer ends: its expiresAt, else the end of its expirationDate in its time zone; null when it has neither. */
private fun expiry(offer: JSONObject): Long? {
    offer.optString("expiresAt").takeIf { it.isNotBlank() && it != "null" }?.let { return Instant.parse(it).toEpochMilli() }
    val date = offer.optString("expirationDate").takeIf { it.isNotBlank() && it != "null" } ?: return null
    val zone = runCatching { ZoneId.of(offer.optString("timezone")) }.getOrDefault(ZoneId.systemDefault())
    return LocalDate.parse(date).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
}

/**
 * The expiry window, in epoch millis, that the question's words ask for, or null when they don't ask about expiry:
 * a named weekday, tomorrow, today or the weekend (from now when it asks "before"/"by", and "before" a day ends as
 * that day starts); expiry words without a day mean until next Monday.
 */
private fun expiryWindow(text: String, now: ZonedDateTime = ZonedDateTime.now()): LongRange? {
    fun has(pattern: String) = Regex(pattern).containsMatchIn(text)
    if (!has("expir|before|weekend|\\bby\\b")) return null
    val today = now.toLocalDate().atStartOfDay(now.zone)
    val weekday = DayOfWeek.values().firstOrNull { has("\\b" + it.name.lowercase() + "\\b") }
    val (day, end) = when {
        weekday != null -> today.plusDays(((weekday.value - today.dayOfWeek.value + 7) % 7).toLong()).let { it to it.plusDays(1) }
        "tomorrow" in text -> today.plusDays(1).let { it to it.plusDays(1) }
        "today" in text -> today to today.plusDays(1)
        "weekend" in text -> today.plusDays((6 - today.dayOfWeek.value).toLong()).let { it to it.plusDays(2) }
        else -> return now.toInstant().toEpochMilli() until today.plusDays((8 - today.dayOfWeek.value).toLong()).toInstant().toEpochMilli()
    }
    val start = if (!has("\\bbefore\\b|\\bby\\b") && day.isAfter(now)) day else now
    return start.toInstant().toEpochMilli() until (if (has("\\bbefore\\b")) day else end).toInstant().toEpochMilli()
}
