// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of partner offers.
// App server: the partner-offers consent, the account's preferences (a document shared with the Settings
// routes: account.documents["preferences"], merged on PATCH) and the reports (account.documents["reports"],
// a list shared with the offer report). Partner server: its sponsored offers, which it hides and hands codes out for, and
// its privacy export.
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer
import app.renvavan.stubs.AppServer.Companion.error
import app.renvavan.stubs.AppServer.Companion.json
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/** What the partner server keeps: its offers (id, campaignId, merchantId, title, terms, expiresAt), the hidden ones, the codes handed out. */
class PartnerCatalog {
    val offers: MutableList<JSONObject> = java.util.Collections.synchronizedList(ArrayList())
    val hidden: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val claims = ConcurrentHashMap<String, String>()
    /** By account id: the offers that account claimed ("claimed", with the code) and hid ("hidden"). */
    val history = ConcurrentHashMap<String, JSONObject>()

    fun record(account: AppServer.Account?, kind: String, entry: JSONObject) {
        val kept = history.getOrPut(account?.id ?: return) { JSONObject().put("claimed", JSONArray()).put("hidden", JSONArray()) }
        synchronized(kept) { kept.getJSONArray(kind).put(entry) }
    }
}

private val catalogs = ConcurrentHashMap<AppServer, PartnerCatalog>()
val AppServer.partner: PartnerCatalog get() = catalogs.getOrPut(this) { PartnerCatalog() }

fun AppServer.preferences(account: AppServer.Account) = account.documents.getOrPut("preferences") { JSONObject() } as JSONObject

fun AppServer.partnerOfferRoutes() {
    fun appCall(call: AppServer.Call, handler: (AppServer.Account) -> Any) = when {
        name != "app" -> error(404, "not_found", "No such route on the $name server.")
        call.account == null -> error(401, "unauthorized", "Sign in again.")
        else -> json(200, synchronized(call.account) { handler(call.account) })
    }
    route("POST", "/v1/consent") { call ->
        appCall(call) { account ->
            val enabled = call.body.getBoolean("enabled")
            val preferences = preferences(account).put("enabled", enabled)
                .put("disclosureVersion", call.body.optString("disclosureVersion"))
            // Turning partner offers off removes the sponsorship history: the followed stores go.
            if (!enabled) preferences.put("merchants", JSONArray())
            JSONObject().put("enabled", enabled)
        }
    }
    route("GET", "/v1/preferences") { call -> appCall(call) { account -> preferences(account) } }
    route("PATCH", "/v1/preferences") { call ->
        appCall(call) { account -> preferences(account).also { p -> call.body.keys().forEach { p.put(it, call.body.get(it)) } } }
    }
    route("POST", "/v1/reports") { call ->
        appCall(call) { account ->
            require(call.body.optString("reason").isNotBlank()) { "A report needs a reason." }
            @Suppress("UNCHECKED_CAST")
            val reports = account.documents.getOrPut("reports") { ArrayList<JSONObject>() } as MutableList<JSONObject>
            val report = JSONObject(call.body.toString()).put("id", UUID.randomUUID().toString()).put("status", "received")
            reports.add(report)
            report
        }
    }

    fun partnerOffer(call: AppServer.Call): JSONObject? =
        partner.offers.firstOrNull { it.getString("id") == call.match.groupValues[1] && it.getString("id") !in partner.hidden }
    route("GET", "/v1/sponsored-offers") { call ->
        if (name != "partner") return@route error(404, "not_found", "No such route on the $name server.")
        val merchant = call.query("merchantId") ?: return@route error(422, "invalid_request", "A store is needed.")
        json(200, JSONObject().put("offers", JSONArray(partner.offers.filter { it.getString("merchantId") == merchant && it.getString("id") !in partner.hidden })))
    }
    route("POST", "/v1/sponsored-offers/([^/]+)/claim") { call ->
        val offer = partnerOffer(call)
        if (name != "partner" || offer == null) return@route error(404, "not_found", "This offer is no longer available.")
        val code = partner.claims.getOrPut(offer.getString("id")) { "P" + UUID.randomUUID().toString().take(8).uppercase() }
        partner.record(call.account, "claimed", JSONObject().put("offerId", offer.getString("id")).put("campaignId", offer.optString("campaignId")).put("code", code))
        json(200, JSONObject().put("code", code).put("campaignId", offer.optString("campaignId")))
    }
    route("POST", "/v1/sponsored-offers/([^/]+)/hide") { call ->
        val offer = partnerOffer(call)
        if (name != "partner" || offer == null) return@route error(404, "not_found", "This offer is no longer available.")
        partner.hidden.add(offer.getString("id"))
        partner.record(call.account, "hidden", JSONObject().put("offerId", offer.getString("id")).put("campaignId", offer.optString("campaignId")))
        json(200, JSONObject())
    }
    // The partner's privacy export: what it keeps for the account (the account's sign-in is its own too): the consent
    // and followed stores of the account's preferences, the offers claimed and hidden here, the reports of campaigns.
    if (name == "partner") route("GET", "/v1/privacy/export") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        synchronized(account) {
            val preferences = account.documents["preferences"] as? JSONObject ?: JSONObject()
            val reports = (account.documents["reports"] as? List<*>).orEmpty().filterIsInstance<JSONObject>().filter { it.has("campaignId") }
            val kept = partner.history[account.id] ?: JSONObject()
            json(200, JSONObject().put("account", AppServer.accountJson(account))
                .put("consent", JSONObject().put("enabled", preferences.optBoolean("enabled")).put("disclosureVersion", preferences.optString("disclosureVersion")))
                .put("merchants", preferences.optJSONArray("merchants") ?: JSONArray())
                .put("claimed", kept.optJSONArray("claimed") ?: JSONArray()).put("hidden", kept.optJSONArray("hidden") ?: JSONArray())
                .put("reports", JSONArray(reports)))
        }
    }
}
