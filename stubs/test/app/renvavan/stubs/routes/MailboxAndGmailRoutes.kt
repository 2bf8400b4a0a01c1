// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of the mailbox jobs (cloud mailboxes, the
// forwarding address, sources), and the stand-in for Gmail's REST API: a third server, "gmail", on port 443 of this
// machine, which the runs' hosts file (stubs/test/hosts) names gmail.googleapis.com. It serves the Gmail paths the
// on-device import reads (profile, message list, message, attachment, in Gmail's JSON shape) from the mail a test
// delivers to a Gmail account on it ([gmailAccount], [deliver]); the Google sign-in stand-in grants that account's token.
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer
import app.renvavan.stubs.AppServer.Companion.error
import app.renvavan.stubs.AppServer.Companion.json
import java.time.Instant
import java.util.Base64
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

private var gmail: AppServer? = null

/**
 * The Gmail API stand-in on GmailFetch's fixed port (443), started at first use. A test class that uses it stops it
 * after its tests ([stopGmailServer]): one port 443 serves every JVM of this machine (and every Robolectric sandbox).
 */
val gmailServer: AppServer
    @Synchronized get() = gmail ?: AppServer("gmail").start(443).also { gmail = it }

@Synchronized
fun stopGmailServer() {
    // Its port is free once shutdown has closed the listening socket; MockWebServer may then give up waiting for its
    // task queue (an IOException) while the accept thread ends on its own.
    runCatching { gmail?.shutdown() }
    gmail = null
}

/** A new Gmail account on [gmailServer]; from now on Google's authorization (the stand-in) grants its token. */
fun gmailAccount(address: String): AppServer.Account {
    val (account, token) = gmailServer.signUp(address, "")
    System.setProperty("renvavan.google.access-token", token)
    return account
}

/** Delivers a message to this Gmail account, with an optional file part (mime type to bytes); returns its id. */
fun AppServer.Account.deliver(
    from: String, subject: String, text: String,
    labels: List<String> = listOf("INBOX", "CATEGORY_PROMOTIONS"), attachment: Pair<String, ByteArray>? = null,
): String {
    val id = UUID.randomUUID().toString().replace("-", "").take(16)
    val bytes = text.toByteArray()
    val parts = JSONArray().put(part("text/plain", "", JSONObject().put("size", bytes.size).put("data", base64(bytes))))
    attachment?.let { (type, data) ->
        val attachmentId = UUID.randomUUID().toString().replace("-", "")
        documents["gmail-attachment:$id/$attachmentId"] = data
        parts.put(part(type, "attachment." + type.substringAfter('/'), JSONObject().put("size", data.size).put("attachmentId", attachmentId)))
    }
    val headers = JSONArray(listOf("From" to from, "To" to email, "Subject" to subject).map { JSONObject().put("name", it.first).put("value", it.second) })
    // threadId is set to the message's own id, so no two messages here ever share a thread. Gmail
    // groups replies into one thread.
    val message = JSONObject().put("id", id).put("threadId", id).put("labelIds", JSONArray(labels)).put("snippet", text.take(100))
        .put("internalDate", System.currentTimeMillis().toString()).put("sizeEstimate", 500 + bytes.size + (attachment?.second?.size ?: 0))
        .put("payload", part("multipart/mixed", "", JSONObject().put("size", 0)).put("headers", headers).put("parts", parts))
    synchronized(this) { gmail()[id] = message }
    return id
}

/** Mail that reached the cloud mailbox [mailboxId] of this account; the server imports it on the mailbox's next sync. */
fun AppServer.Account.deliverToMailbox(mailboxId: String, from: String, subject: String, text: String) {
    synchronized(this) { inbox(mailboxId) += JSONObject().put("from", from).put("subject", subject).put("text", text) }
}

/** A cloud mailbox of [provider] for [account], waiting for the provider's authorization (its page: /v1/mailboxes/{id}/authorize). */
fun AppServer.newMailbox(account: AppServer.Account, provider: String, discoveryDays: Int): JSONObject {
    require(provider in listOf("outlook", "gmail")) { "This email provider can't be connected." }
    require(discoveryDays in 1..3650) { "Choose how many days back to search." }
    val id = UUID.randomUUID().toString()
    val mailbox = JSONObject().put("id", id).put("provider", provider).put("label", "$provider inbox").put("status", "authorizing")
        .put("discoveryDays", discoveryDays).put("lastSuccess", "").put("processing", 0).put("quarantined", 0)
    synchronized(account) { account.mailboxes()[id] = mailbox }
    return mailbox
}

/** The provider granted access to the mailbox [id] (its authorization page was opened): it is connected. */
fun AppServer.authorizeMailbox(id: String): Boolean =
    accounts.values.firstNotNullOfOrNull { it.mailboxes()[id] }?.put("status", "connected") != null

fun AppServer.mailboxAndGmailRoutes() {
    route("POST", "/v1/mailboxes/connect") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val mailbox = newMailbox(account, call.body.getString("provider"), call.body.getInt("discoveryDays"))
        json(201, JSONObject().put("mailbox", mailbox).put("authorizationUrl", "$url/v1/mailboxes/${mailbox.getString("id")}/authorize"))
    }
    route("GET", "/v1/mailboxes/([^/]+)/authorize") { call ->
        if (!authorizeMailbox(call.match.groupValues[1])) return@route error(404, "not_found", "Unknown mailbox.")
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html").setBody("<p>Inbox connected. You can close this page.</p>")
    }
    route("GET", "/v1/mailboxes") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        json(200, JSONObject().put("mailboxes", JSONArray(synchronized(account) { account.mailboxes().values.toList() })))
    }
    route("POST", "/v1/mailboxes/([^/]+)/sync") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val id = call.match.groupValues[1]
        val mailbox = account.mailboxes()[id] ?: return@route error(404, "not_found", "Unknown mailbox.")
        if (mailbox.getString("status") != "connected") return@route error(409, "reconnect_required", "Reconnect this inbox first.")
        // Each message becomes an offer of its sender's store: the subject is its title; a code and a date are read.
        val mail = synchronized(account) { account.inbox(id).toList().also { account.inbox(id).clear() } }
        for (message in mail) {
            val text = message.getString("subject") + "\n" + message.getString("text")
            val sourceId = UUID.randomUUID().toString()
            account.documents["source:$sourceId"] = text
            val offer = JSONObject().put("id", UUID.randomUUID().toString()).put("title", message.getString("subject"))
                .put("merchantId", message.getString("from").substringAfterLast('@').substringBefore('>').substringBeforeLast('.'))
                .put("status", "active").put("channel", "both").put("mailboxId", id).put("sourceId", sourceId)
                .put("sourceEmail", mailbox.getString("label")).put("createdAt", Instant.now().toString()).put("version", 1)
            Regex("(?:code|promo):?\\s+([A-Za-z0-9_-]{3,})", RegexOption.IGNORE_CASE).find(text)?.let { offer.put("code", it.groupValues[1]) }
            Regex("\\d{4}-\\d{2}-\\d{2}").find(text)?.let { offer.put("expirationDate", it.value) }
            saveOffer(account, offer)
        }
        json(200, JSONObject().put("mailbox", mailbox.put("lastSuccess", Instant.now().toString())))
    }
    route("DELETE", "/v1/mailboxes/([^/]+)") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val id = call.match.groupValues[1]
        synchronized(account) { account.mailboxes().remove(id) } ?: return@route error(404, "not_found", "Unknown mailbox.")
        val imported = synchronized(account) { account.offers.values.filter { it.optString("mailboxId") == id }.map { it.getString("id") } }
        val deleteImported = call.query("deleteImported") == "true"
        if (deleteImported) imported.forEach { deleteOffer(account, it) }
        json(200, JSONObject().put("deleted", if (deleteImported) imported.size else 0))
    }
    route("POST", "/v1/forwarding") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        // A new address replaces (revokes) the account's earlier one.
        val address = "offers-" + UUID.randomUUID().toString().take(8) + "@forward.localhost"
        account.documents["forwarding"] = address
        json(201, JSONObject().put("address", address))
    }
    route("GET", "/v1/sources/([^/]+)") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val text = account.documents["source:" + call.match.groupValues[1]] ?: return@route error(404, "not_found", "Unknown source.")
        json(200, JSONObject().put("id", call.match.groupValues[1]).put("text", text))
    }
    route("DELETE", "/v1/sources/([^/]+)") { call ->
        val account = call.account ?: return@route error(401, "unauthorized", "Sign in again.")
        val id = call.match.groupValues[1]
        account.documents.remove("source:$id")
        // Its offers stay, without their link to it.
        synchronized(account) { account.offers.values.filter { it.optString("sourceId") == id } }
            .forEach { offer -> saveOffer(account, offer.apply { listOf("sourceId", "sourceEmail").forEach { remove(it) } }) }
        json(200, JSONObject())
    }

    gmailRoute("profile") { _, account ->
        json(200, JSONObject().put("emailAddress", account.email).put("messagesTotal", account.gmail().size)
            .put("threadsTotal", account.gmail().size).put("historyId", account.gmail().size.toString()))
    }
    gmailRoute("messages") { call, account ->
        val labels = call.request.requestUrl!!.queryParameterValues("labelIds").filterNotNull()
        // Only after: and before: terms with epoch seconds are read here. Any other word or
        // operator throws, and so does a date written as a date. Gmail's q also takes from:,
        // subject:, label:, free words and dates.
        val terms = call.query("q").orEmpty().split(' ').filter { it.isNotBlank() }
        val found = synchronized(account) { account.gmail().values.reversed() }.filter { message ->
            val seconds = message.getString("internalDate").toLong() / 1000
            labels.all { label -> (0 until message.getJSONArray("labelIds").length()).any { message.getJSONArray("labelIds").getString(it) == label } } &&
                terms.all { term ->
                    when (term.substringBefore(':')) {
                        "after" -> seconds >= term.substringAfter(':').toLong()
                        "before" -> seconds < term.substringAfter(':').toLong()
                        else -> throw IllegalArgumentException("The stand-in reads only after: and before: in q, not $term")
                    }
                }
        }
        // The page token here is a plain decimal offset into the newest-first list. Gmail's page
        // tokens are opaque, so a client should only pass back the nextPageToken it was given.
        val start = call.query("pageToken")?.toInt() ?: 0
        val size = (call.query("maxResults")?.toInt() ?: 100).coerceIn(1, 500)
        val page = found.drop(start).take(size).map { JSONObject().put("id", it.getString("id")).put("threadId", it.getString("threadId")) }
        // resultSizeEstimate here is always the exact number of matches. Gmail gives only an
        // estimate.
        val body = JSONObject().put("resultSizeEstimate", found.size)
        if (page.isNotEmpty()) body.put("messages", JSONArray(page))
        if (start + size < found.size) body.put("nextPageToken", (start + size).toString())
        json(200, body)
    }
    gmailRoute("messages/([^/]+)") { call, account ->
        require((call.query("format") ?: "full") == "full") { "The stand-in gives messages in the full format only" }
        json(200, account.gmail()[call.match.groupValues[1]] ?: return@gmailRoute gmailError(404, "notFound", "Requested entity was not found."))
    }
    gmailRoute("messages/([^/]+)/attachments/([^/]+)") { call, account ->
        val (message, attachment) = call.match.destructured
        val data = account.documents["gmail-attachment:$message/$attachment"] as ByteArray?
            ?: return@gmailRoute gmailError(404, "notFound", "Requested entity was not found.")
        json(200, JSONObject().put("attachmentId", attachment).put("size", data.size).put("data", base64(data)))
    }
}

/** A Gmail API GET under users/me/; only the "gmail" server answers it, for the account whose token it carries. */
private fun AppServer.gmailRoute(path: String, handler: (AppServer.Call, AppServer.Account) -> MockResponse) =
    route("GET", "/gmail/v1/users/me/$path") { call ->
        val account = call.account
        when {
            name != "gmail" -> error(404, "not_found", "No Gmail API on the $name server.")
            account == null -> gmailError(401, "authError", "Request had invalid authentication credentials.")
            else -> handler(call, account)
        }
    }

/** An error in Gmail's shape: {error: {code, message, errors: [{reason, message}]}}. */
private fun gmailError(code: Int, reason: String, message: String) = json(code, JSONObject().put("error", JSONObject().put("code", code)
    .put("message", message).put("errors", JSONArray().put(JSONObject().put("reason", reason).put("message", message)))))

private fun part(mimeType: String, filename: String, body: JSONObject) =
    JSONObject().put("mimeType", mimeType).put("filename", filename).put("headers", JSONArray()).put("body", body)

private fun base64(bytes: ByteArray) = Base64.getUrlEncoder().encodeToString(bytes)

/** This Gmail account's messages (Gmail's full format) by id, oldest first. */
@Suppress("UNCHECKED_CAST")
internal fun AppServer.Account.gmail() = documents.getOrPut("gmail") { LinkedHashMap<String, JSONObject>() } as LinkedHashMap<String, JSONObject>

/** This account's cloud mailboxes by id. */
@Suppress("UNCHECKED_CAST")
internal fun AppServer.Account.mailboxes() = documents.getOrPut("mailboxes") { LinkedHashMap<String, JSONObject>() } as LinkedHashMap<String, JSONObject>

@Suppress("UNCHECKED_CAST")
private fun AppServer.Account.inbox(mailboxId: String) = documents.getOrPut("inbox:$mailboxId") { ArrayList<JSONObject>() } as ArrayList<JSONObject>
