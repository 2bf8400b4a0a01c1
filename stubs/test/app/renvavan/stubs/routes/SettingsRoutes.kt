// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of the Settings sheet's
// jobs: the server check, the sign-in link, log out, account deletion, preferences, favorites and the
// privacy export. What a route keeps goes into the account's documents.
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer
import app.renvavan.stubs.AppServer.Companion.error
import app.renvavan.stubs.AppServer.Companion.json
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

fun AppServer.settingsRoutes() {
    fun signedIn(call: AppServer.Call, answer: (AppServer.Account) -> okhttp3.mockwebserver.MockResponse) =
        call.account?.let(answer) ?: error(401, "unauthorized", "Sign in again.")

    route("GET", "/v1/health") { json(200, JSONObject().put("status", "ok").put("server", name)) }

    // The link is kept with the account (as the email would carry it); an unknown address gets none.
    route("POST", "/v1/sessions/link") { call ->
        val account = accounts.values.firstOrNull { it.email == call.body.getString("email").trim() }
            ?: return@route error(404, "no_account", "No account uses this email.")
        account.documents["sign-in-link"] = UUID.randomUUID().toString()
        json(202, JSONObject().put("sent", true))
    }

    route("DELETE", "/v1/sessions/current") { call ->
        signedIn(call) {
            endSession(call.request.getHeader("Authorization")!!.removePrefix("Bearer "))
            json(200, JSONObject())
        }
    }

    // The account goes with everything it holds, so its email and password no longer sign in.
    route("DELETE", "/v1/account") { call ->
        signedIn(call) { account ->
            forget(account)
            account.offers.clear()
            account.assets.clear()
            account.documents.clear()
            json(200, JSONObject().put("deleted", true))
        }
    }

    // The preferences each PATCH sends are merged into the account's ("preferences"); the reply is the result.
    route("PATCH", "/v1/preferences") { call ->
        signedIn(call) { account ->
            val preferences = account.documents.getOrPut("preferences") { JSONObject() } as JSONObject
            call.body.keys().forEach { preferences.put(it, call.body.get(it)) }
            json(200, JSONObject(preferences.toString()))
        }
    }

    // Favorite stores by store id ("favorites"): PUT keeps the entry sent, DELETE drops it.
    route("PUT", "/v1/favorites/([^/]+)") { call ->
        signedIn(call) { account ->
            val favorites = account.documents.getOrPut("favorites") { JSONObject() } as JSONObject
            favorites.put(call.match.groupValues[1], call.body)
            json(200, JSONObject().put("favorite", call.body))
        }
    }
    route("DELETE", "/v1/favorites/([^/]+)") { call ->
        signedIn(call) { account ->
            (account.documents["favorites"] as? JSONObject)?.remove(call.match.groupValues[1])
            json(200, JSONObject())
        }
    }

    // Everything the server keeps for the account.
    route("GET", "/v1/privacy/export") { call ->
        signedIn(call) { account ->
            val documents = JSONObject()
            account.documents.forEach { (key, value) -> documents.put(key, value) }
            json(200, JSONObject().put("account", AppServer.accountJson(account))
                .put("offers", JSONArray(account.offers.values)).put("deleted", JSONArray(account.deleted))
                .put("assets", JSONArray(account.assets.keys)).put("documents", documents))
        }
    }
}

