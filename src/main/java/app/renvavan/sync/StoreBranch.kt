package app.renvavan.sync

import org.json.JSONObject

/**
 * A store branch of the Nearby directory (a row of its "branches": id, merchantId, areaId, name,
 * address, lat, lng and, after a lookup, distance in metres), also the stop of a planned trip.
 */
class StoreBranch(@JvmField val json: JSONObject) {
    @JvmField val sortKey: String = json.optString("name")
    val id: String get() = json.optString("id")
    val name: String get() = json.optString("name")
    val latitude: Double get() = json.optDouble("lat")
    val longitude: Double get() = json.optDouble("lng")
    val title: String get() = name
    val snippet: String get() = json.optString("address")

    /** The store (a merchant id of MerchantUrls) the branch belongs to. */
    val merchantId: String get() = json.optString("merchantId")

    /** The branch's store, as the offers are grouped by it. */
    val groupKey: String get() = merchantId

    /** The shopping area the branch is in; arrival alerts cool down per area. */
    val areaId: String get() = json.optString("areaId").ifEmpty { id }

    val address: String get() = json.optString("address")

    /** Metres from the point searched; -1 when the branch was found by a text search (no point). */
    val distanceMeters: Int get() = if (json.isNull("distance")) -1 else json.optInt("distance", -1)
}
