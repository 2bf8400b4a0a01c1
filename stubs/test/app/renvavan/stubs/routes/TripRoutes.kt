// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of the planned trips (the Nearby tab).
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer
import app.renvavan.stubs.AppServer.Companion.error
import app.renvavan.stubs.AppServer.Companion.json
import org.json.JSONObject

/** The account's planned trips (account.documents["trips"]), by the id the app gives each. */
@Suppress("UNCHECKED_CAST")
fun AppServer.Account.trips() = documents.getOrPut("trips") { LinkedHashMap<String, JSONObject>() } as LinkedHashMap<String, JSONObject>

fun AppServer.tripRoutes() {
    route("POST", "/v1/trips") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val trip = call.body
        if (trip.optString("id").isBlank() || trip.optString("merchantId").isBlank()) return@route error(422, "invalid_trip", "A trip needs an id and a store.")
        synchronized(account) { account.trips()[trip.getString("id")] = trip }
        json(201, JSONObject().put("trip", trip))
    }
    route("DELETE", "/v1/trips/([^/]+)") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        synchronized(account) { account.trips().remove(call.match.groupValues[1]) }
            ?: return@route error(404, "not_found", "This trip is no longer on the server.")
        json(200, JSONObject())
    }
}
