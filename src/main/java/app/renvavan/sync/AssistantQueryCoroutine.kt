/*
 * Answers a free-text wallet question by filling three Compose states: the answer text, the
 * matching offers and the recognised merchant id. With a remote owner the query goes to the
 * assistant endpoint, and the server's answer, offers and interpretation are used as returned.
 * Otherwise the answer is built on the device. A merchant name and the word online narrow the
 * caller's offers, and expiry wording becomes a time window. Location words replace the result
 * with a prompt to open Nearby.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import java.time.ZonedDateTime
import java.util.regex.Pattern
import org.json.JSONObject

suspend fun assistantQueryCoroutine(api: PocketRepository, query: String, offers: List<Coupon>, answerState: MutableState<String>, offersState: MutableState<List<Coupon>>, merchantState: MutableState<String?>) {
                            if (api.hasRemoteOwner()) {
                                val body = JSONObject().put("text", query)
                                val response = api.sendRequest("/v1/assistant/query", body) as JSONObject
                                answerState.value = response.getString("answer")
                                offersState.value = response.getJSONArray("offers").toJsonObjectList().map { Coupon(it) }
                                // A merchantId holding the literal text "null" counts as no
                                // merchant, as does a missing interpretation.
                                merchantState.value = response.optJSONObject("interpretation")?.optString("merchantId")?.takeIf { it != "null" }
                            } else {
                                // Picks the key of the first merchant whose name appears in the
                                // query. Both sides are lowercased with straight and curly
                                // apostrophes removed, so "joes deals" matches the name "Joe’s".
                                val merchant = MerchantUrls.getMerchantNames().entries.firstOrNull { query.lowercase().replace("’", "").replace("'", "").contains(it.value.lowercase().replace("’", "").replace("'", "")) }?.key
                                merchantState.value = merchant
                                val channel = if (query.contains("online", ignoreCase = true)) "online" else null
                                var filtered = offers.filter { it.isUsable(channel) && (merchant == null || it.merchantId == merchant) }
                                // Expiry window [start, end) in epoch millis, or null when the query does not ask about expiry
                                val expiryWindow = run {
                                    val now = ZonedDateTime.now(); val text = query.lowercase()
                                    // A query without expir, before, weekend or the whole word by
                                    // gets no expiry filter at all.
                                    if (!Pattern.compile("expir|before|weekend|\\bby\\b").matcher(text).find()) return@run null
                                    var day = now.toLocalDate().atStartOfDay(now.zone)
                                    val weekDays = listOf("monday","tuesday","wednesday","thursday","friday","saturday","sunday")
                                    // Index 0 is Monday, so adding 1 gives the ISO day value. If
                                    // several weekdays are named, the first in list order wins.
                                    val requested = weekDays.indexOfFirst { name -> Pattern.compile("\\b${name}\\b").matcher(text).find() }
                                    // Start of next Monday: on a Wednesday (3) this adds 5 days,
                                    // and on a Sunday (7) it adds one.
                                    val nextWeek = day.plusDays((8 - day.dayOfWeek.value).toLong())
                                    val dayEnd: ZonedDateTime
                                    if (requested >= 0) {
                                        val target = requested + 1
                                        // Days forward to the named weekday, zero when that
                                        // weekday is today. On a Friday (5), "monday" gives (1 - 5
                                        // + 7) % 7 = 3.
                                        day = day.plusDays(((target - day.dayOfWeek.value + 7) % 7).toLong())
                                        dayEnd = day.plusDays(1)
                                    } else if (text.contains("tomorrow")) {
                                        day = day.plusDays(1)
                                        dayEnd = day.plusDays(1)
                                    } else if (text.contains("today")) {
                                        dayEnd = day.plusDays(1)
                                    } else if (text.contains("weekend")) {
                                        // Saturday of the current week. On a Sunday this steps
                                        // back one day, and the window runs to Monday's start.
                                        day = day.plusDays((6 - day.dayOfWeek.value).toLong())
                                        dayEnd = day.plusDays(2)
                                    } else {
                                        // An expiry question naming no day covers now until next
                                        // Monday starts.
                                        return@run Pair(now.toInstant().toEpochMilli(), nextWeek.toInstant().toEpochMilli())
                                    }
                                    // With before or by the window opens now. Otherwise it opens
                                    // at the day's start unless that has passed, as it always has
                                    // for today.
                                    val start = if (!Pattern.compile("\\bbefore\\b|\\bby\\b").matcher(text).find() && day.isAfter(now)) day else now
                                    // "before friday" ends at Friday's start, while "by friday"
                                    // ends at Saturday's start.
                                    val end = if (!Pattern.compile("\\bbefore\\b").matcher(text).find()) dayEnd else day
                                    Pair(start.toInstant().toEpochMilli(), end.toInstant().toEpochMilli())
                                }
                                // Offers with no expiry time are dropped whenever a window
                                // applies.
                                if (expiryWindow != null) filtered = filtered.filter { it.expiresAtMillis()?.let { ms -> ms >= expiryWindow.first && ms < expiryWindow.second } == true }
                                offersState.value = filtered
                                // The whole word here, or any word starting with near, clears the
                                // list just published and overrides the answer.
                                if (Pattern.compile("\\bhere\\b|\\bnear", Pattern.CASE_INSENSITIVE).matcher(query).find()) { offersState.value = emptyList(); answerState.value = "Open Nearby to search with your location. I won’t guess where you are." } else {
                                    val emptyAnswer = "No usable offers match this request in your saved wallet."
                                    answerState.value = if (offersState.value.isEmpty()) emptyAnswer else "You have ${offersState.value.size} matching offers. Check the listed restrictions before using a code."
                                }
                            }
}
