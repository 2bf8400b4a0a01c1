// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of the account's reminders.
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer
import app.renvavan.stubs.AppServer.Companion.error
import app.renvavan.stubs.AppServer.Companion.json
import org.json.JSONArray
import org.json.JSONObject

/** The account's reminders (account.documents["reminders"]), by the id the app gives each. */
@Suppress("UNCHECKED_CAST")
fun AppServer.Account.reminders() = documents.getOrPut("reminders") { LinkedHashMap<String, JSONObject>() } as LinkedHashMap<String, JSONObject>

fun AppServer.reminderRoutes() {
    // A reminder set on one device joins the account's; every device of the account reads them back.
    route("POST", "/v1/reminders") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val reminder = call.body
        if (reminder.optString("id").isBlank() || reminder.optString("dueAt").isBlank()) return@route error(422, "invalid_reminder", "A reminder needs an id and a time.")
        synchronized(account) { account.reminders()[reminder.getString("id")] = reminder }
        json(201, JSONObject().put("reminder", reminder))
    }
    route("GET", "/v1/reminders") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        json(200, JSONObject().put("reminders", JSONArray(synchronized(account) { account.reminders().values.toList() })))
    }
}
