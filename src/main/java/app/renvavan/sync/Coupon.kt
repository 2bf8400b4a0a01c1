package app.renvavan.sync

import org.json.JSONObject

/** One offer of the wallet: its JSON as stored and synced, with typed reads of its fields. */
class Coupon(@JvmField val json: JSONObject) {
    fun id(): String = json.optString("id")

    /** The offer's fields as a correction to send for another offer. */
    val correction: JSONObject get() = json
}
