package app.renvavan.sync

import org.json.JSONObject

/** A store branch of the Nearby directory (a row of its "branches"), also the stop of a planned trip. */
class AccountDetails(@JvmField val json: JSONObject) {
    @JvmField val sortKey: String = json.optString("name")
    val id: String get() = json.optString("id")
    val name: String get() = json.optString("name")
    val latitude: Double get() = json.optDouble("lat")
    val longitude: Double get() = json.optDouble("lng")
    val title: String get() = name
    val snippet: String get() = json.optString("address")
}
