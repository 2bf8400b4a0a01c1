/*
 * Keeps an editable offer draft as a JSONObject inside Compose state, seeded with a copy of
 * original so that edits never alter it. setField and fillFromText each build a fresh copy and
 * replace the state value instead of changing the current object. buildOffer validates the draft
 * and merges it over either a copy of original, when original has an id, or a newly created offer,
 * then wraps the result in a Coupon.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject

class OfferDraft(val original: JSONObject) {
  constructor(): this(JSONObject())

  val draftStore: MutableState<JSONObject> = mutableStateOf(JSONObject(original.toString()))

  fun getDraft(): JSONObject {
    return draftStore.value
  }

  /**
   * Checks run in order and stop at the first failure. merchantId must have 1 to 100 characters
   * after trimming, and title 3 to 200. A non-blank expirationDate must be an ISO date, the
   * timezone must be a known zone, and a percent value must lie in (0, 100]. Code and terms length
   * limits come last. LocalDate.parse and ZoneId.of throw date-time exceptions, not
   * IllegalArgumentException.
   */
  fun buildOffer(): Coupon {
    val merchantId = getString("merchantId", "").trim()
    if (merchantId.length <= 0 || merchantId.length > 100) throw IllegalArgumentException("Choose a store or enter its name.")
    val title = getString("title", "").trim()
    if (3 <= title.length && title.length < 201) {
      val expirationDate = getString("expirationDate", "").trim()
      if (!expirationDate.isBlank()) LocalDate.parse(expirationDate)
      val deviceZone = ZoneId.systemDefault().id
      val timezone = getString("timezone", deviceZone)
      ZoneId.of(timezone)
      val kind = getString("kind", "percent")
      val value: Double? = parseAmount(this, "value")
      // With kind percent, a value of 0 or an empty value fails here; kind amount skips this range
      // check.
      if (!(kind != "percent" || value != null && value > 0.0 && value <= 100.0)) throw IllegalArgumentException("Enter a percentage greater than 0 and no more than 100.")
      if (getString("code", "").length > 256) throw IllegalArgumentException("The code is too long.")
      if (getString("terms", "").length > 30000) throw IllegalArgumentException("The terms are too long.")
      val offerJson = if (original.has("id")) JSONObject(original.toString())
      else {
        val code = getString("code", "")
        val terms = getString("terms", "")
        val channel = getString("channel", "both")
        OfferHelpers.createOffer(merchantId, title, code, expirationDate, terms, channel).json
      }
      // Every draft key is copied over the base first, and the normalized fields written below
      // then replace the raw values; an untrimmed title, for example, ends up trimmed.
      val iterator = getDraft().keys()
      while (iterator.hasNext()) {
        val key = iterator.next()
        offerJson.put(key, getDraft().get(key))
      }
      val withAmounts = offerJson.put("merchantId", merchantId).put("title", title).put("timezone", timezone).put("kind", kind).put("value",
          value ?: JSONObject.NULL).put("minSpend", parseAmount(this, "minSpend") ?: JSONObject.NULL)
      val maxDiscount = parseAmount(this, "maxDiscount")
      // With org.json, putting null removes the key. A blank expiration date or code therefore
      // leaves no entry, while blank amounts stay as explicit JSON null.
      val withDates = withAmounts.put("maxDiscount", maxDiscount ?: JSONObject.NULL).put("expirationDate", if (expirationDate.isBlank()) null
          else expirationDate)
      val code = getString("code", "")
      withDates.put("code", if (!code.isBlank()) code else null).put("needsReview", expirationDate.isBlank())
      // optString gives an empty string for a missing key. A new offer with no date therefore
      // keeps expiresAt, while any changed or newly entered date clears it.
      if (expirationDate != original.optString("expirationDate")) offerJson.put("expiresAt", JSONObject.NULL)
      // Writing the generated id back into the draft makes later builds reuse it. The draft keys
      // are copied over each freshly created offer, so its new id is replaced by the first one.
      if (!getDraft().has("id")) this.setField(offerJson.getString("id"), "id")
      return Coupon(offerJson)
    }
    throw IllegalArgumentException("Enter an offer title between 3 and 200 characters.")
  }

  // Fills the fields that are still blank with values found in the given text.
  fun fillFromText(text: String, barcode: JSONObject?) {
    val updated = JSONObject(getDraft().toString())
    if (updated.optString("merchantId").isBlank()) {
      val entry = MerchantUrls.getMerchantNames().entries.firstOrNull { text.contains(it.value, true) }
      if (entry != null) updated.put("merchantId", entry.key)
    }
    if (updated.optString("title").isBlank()) {
      // Matches forms such as "20% off", "$5 reward" or "free shipping", ignoring case.
      val match = Regex("\\d+%\\s*off|\\$\\d+\\s*(?:off|reward)|free shipping", RegexOption.IGNORE_CASE).find(text)
      if (match != null) updated.put("title", match.value)
    }
    if (updated.optString("code").isBlank()) {
      // For "Promo: SAVE10" the code becomes SAVE10. The keyword needs whitespace after an
      // optional colon, and the code needs at least three characters.
      val match = Regex("(?:code|promo):?\\s+([A-Za-z0-9_-]{3,})", RegexOption.IGNORE_CASE).find(text)
      if (match != null) {
        val captured: String? = match.groupValues[1]
        if (captured != null) updated.put("code", captured)
      }
    }
    if (updated.optString("expirationDate").isBlank()) {
      val match = Regex("\\d{4}-\\d{2}-\\d{2}").find(text)
      if (match != null) updated.put("expirationDate", match.value)
    }
    if (updated.optString("terms").isBlank()) updated.put("terms", text)
    if (barcode != null) updated.put("barcode", barcode)
    // The title is filled before value and kind, so a title found above feeds them: "20% off"
    // gives value "20" and kind percent.
    if (updated.optString("value").isBlank()) {
      val match = Regex("\\d+(?:\\.\\d+)?").find(updated.optString("title"))
      if (match != null) updated.put("value", match.value)
    }
    if (!updated.has("kind")) updated.put("kind",
        if (updated.optString("title").contains("%", false)) "percent"
        else if (updated.optString("title").contains("shipping", true)) "shipping"
        else if (updated.optString("title").contains("$", false)) "amount"
        else "sale")
    draftStore.value = updated
  }

  fun setField(value: Any, name: String) {
    draftStore.value = JSONObject(getDraft().toString()).put(name, value)
  }

  // A stored "null" string counts as missing.
  fun getString(key: String, fallback: String): String {
    // So a field holding the literal text null also reads as the fallback.
    val value: String? = getDraft().optString(key, fallback).let { if (it == "null") null else it }
    return value ?: fallback
  }

  companion object {
    fun parseAmount(draft: OfferDraft, key: String): Double? {
      val trimmed = draft.getString(key, "").trim()
      if (trimmed.length == 0) return null
      val amount: Double? = trimmed.toDoubleOrNull()
      // NaN and infinities fail this bound. Accepted amounts run from 0 to 100000 inclusive, so
      // "1e6" or "-1" throws.
      if (amount != null && Math.abs(amount) <= Double.MAX_VALUE) {
        if (!(amount < 0.0 || amount > 100000.0)) return amount
      }
      throw IllegalArgumentException("Enter a valid non-negative amount for $key.")
    }
  }

}
