// Stand-in for the app's server ("endpoint") and the partner server ("sponsor-endpoint"): a small working
// server on this machine that serves the /v1 calls the app makes, keeps what it is sent per account and answers
// from it. It speaks TLS on localhost with a certificate made at its start, which the JVM running it trusts.
package app.renvavan.stubs

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import app.renvavan.stubs.routes.*
import org.json.JSONArray
import org.json.JSONObject

class AppServer(val name: String) : Dispatcher() {
    /** One account's data: its offers with a change log, assets, and the documents each route keeps. */
    class Account(val id: String, val email: String, var password: String) {
        val offers = LinkedHashMap<String, JSONObject>()
        val deleted = HashSet<String>()
        val changes = ArrayList<Pair<Long, String>>()
        val assets = HashMap<String, ByteArray>()
        val documents = HashMap<String, Any>()
    }

    private val server = MockWebServer()
    val accounts = ConcurrentHashMap<String, Account>()
    private val idempotent = ConcurrentHashMap<String, MockResponse>()
    private var sequence = 0L
    /** Every request, in order: "METHOD /path". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    /** Routes other than the built-in ones: (method, path regex) to handler. */
    val routes = ArrayList<Triple<String, Regex, (Call) -> MockResponse>>()
    var available = true

    class Call(val request: RecordedRequest, val account: Account?, val match: MatchResult) {
        val body: JSONObject by lazy { request.body.clone().readUtf8().let { if (it.isBlank()) JSONObject() else JSONObject(it) } }
        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    }

    val url: String get() = server.url("/").toString().trimEnd('/')

    fun start(port: Int = 0): AppServer {
        installRoutes()
        server.useHttps(certificates.sslSocketFactory(), false)
        server.dispatcher = this
        server.start(InetAddress.getByName("localhost"), port)
        return this
    }

    /** The routes under routes/: every server gets them; a route checks [name] when it belongs to one server. */
    private fun installRoutes() {
        assistantRoutes(); tripRoutes(); partnerOfferRoutes(); settingsRoutes(); mailboxAndGmailRoutes(); reminderRoutes()
    }

    override fun shutdown() = server.shutdown()

    fun route(method: String, path: String, handler: (Call) -> MockResponse) = routes.add(Triple(method, Regex(path), handler))

    /** Makes an account directly (as another device would have) and returns its token. */
    fun signUp(email: String, password: String): Pair<Account, String> {
        val account = Account(UUID.randomUUID().toString(), email, password)
        accounts[account.id] = account
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return account to token
    }

    /** Log out: the token no longer signs requests in. */
    fun endSession(token: String) = tokens.remove(token)

    /** The account and all its sessions go. */
    fun forget(account: Account) {
        accounts.remove(account.id)
        tokens.values.removeIf { it === account }
    }

    @Synchronized
    fun saveOffer(account: Account, offer: JSONObject) {
        val id = offer.getString("id")
        account.offers[id] = offer
        account.deleted.remove(id)
        account.changes.add(++sequence to id)
    }

    @Synchronized
    fun deleteOffer(account: Account, id: String) {
        account.offers.remove(id)
        account.deleted.add(id)
        account.changes.add(++sequence to id)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val method = request.method!!
        requests.add("$method $path")
        if (!available) return error(503, "unavailable", "Service unavailable")
        val key = request.getHeader("Idempotency-Key")?.let { "$method $path $it" }
        key?.let { idempotent[it] }?.let { return it }
        val account = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val response = try {
            handle(method, path, request, account)
        } catch (e: Exception) {
            error(400, "invalid_request", e.message ?: "Invalid request")
        }
        if (key != null && response.status.contains(" 2")) idempotent[key] = response
        return response
    }

    private fun handle(method: String, path: String, request: RecordedRequest, account: Account?): MockResponse {
        for ((m, regex, handler) in routes) {
            val match = regex.matchEntire(path) ?: continue
            if (m == method) return handler(Call(request, account, match))
        }
        val call = Call(request, account, Regex(".*").matchEntire(path)!!)
        when {
            method == "POST" && path == "/v1/accounts" -> {
                val email = call.body.getString("email")
                if (accounts.values.any { it.email == email }) return error(409, "account_exists", "An account with this email exists.")
                val (created, token) = signUp(email, call.body.getString("password"))
                return json(201, JSONObject().put("account", accountJson(created)).put("token", token))
            }
            method == "POST" && path == "/v1/sessions" -> {
                val found = accounts.values.firstOrNull { it.email == call.body.optString("email") && it.password == call.body.optString("password") }
                    ?: return error(401, "invalid_credentials", "The email or password is not right.")
                val token = UUID.randomUUID().toString()
                tokens[token] = found
                return json(200, JSONObject().put("account", accountJson(found)).put("token", token))
            }
        }
        if (account == null) return error(401, "unauthorized", "Sign in again.")
        val offerPath = Regex("/v1/offers/([^/]+)").matchEntire(path)
        val assetsPath = Regex("/v1/offers/([^/]+)/assets").matchEntire(path)
        return when {
            method == "POST" && path == "/v1/offers" -> {
                val offer = call.body
                if (offer.optString("title").isBlank() || offer.optString("merchantId").isBlank()) {
                    return error(422, "invalid_offer", "An offer needs a store and a title.")
                }
                saveOffer(account, offer.put("version", 1))
                json(201, JSONObject().put("offer", offer))
            }
            method == "PATCH" && offerPath != null -> {
                val current = account.offers[offerPath.groupValues[1]] ?: return error(404, "not_found", "This offer is no longer on the server.")
                val patch = call.body
                if (patch.has("version") && patch.optInt("version") < current.optInt("version") && call.query("force") != "true") {
                    return error(409, "conflict", "This offer changed on another device.")
                }
                patch.keys().forEach { current.put(it, patch.get(it)) }
                saveOffer(account, current.put("version", current.optInt("version") + 1))
                json(200, JSONObject().put("offer", current))
            }
            method == "DELETE" && offerPath != null -> {
                deleteOffer(account, offerPath.groupValues[1])
                json(200, JSONObject())
            }
            method == "GET" && offerPath != null -> {
                val offer = account.offers[offerPath.groupValues[1]] ?: return error(404, "not_found", "Unknown offer.")
                json(200, JSONObject().put("offer", offer))
            }
            method == "POST" && assetsPath != null -> {
                val offer = account.offers[assetsPath.groupValues[1]] ?: return error(404, "not_found", "Unknown offer.")
                val id = UUID.randomUUID().toString()
                account.assets[id] = multipartFile(request)
                offer.put("assetIds", (offer.optJSONArray("assetIds") ?: JSONArray()).put(id))
                json(201, JSONObject().put("id", id))
            }
            method == "GET" && path.startsWith("/v1/assets/") -> {
                val bytes = account.assets[path.removePrefix("/v1/assets/")] ?: return error(404, "not_found", "Unknown asset.")
                MockResponse().setResponseCode(200).setBody(Buffer().write(bytes))
            }
            method == "GET" && path == "/v1/changes" -> {
                val cursor = call.query("cursor")?.toLongOrNull() ?: 0L
                synchronized(this) {
                    val newer = account.changes.filter { it.first > cursor }
                    val ids = newer.map { it.second }.distinct()
                    val changes = JSONArray(ids.map { id ->
                        val offer = account.offers[id]
                        JSONObject().put("id", id).put("deleted", offer == null).put("offer", offer ?: JSONObject.NULL)
                    })
                    json(200, JSONObject().put("changes", changes).put("nextCursor", newer.maxOfOrNull { it.first } ?: cursor).put("hasMore", false))
                }
            }
            method == "POST" && path == "/v1/devices" -> {
                account.documents["device:" + call.body.getString("token")] = call.body
                json(201, JSONObject())
            }
            else -> error(404, "not_found", "No route for $method $path on the $name server.")
        }
    }

    private fun multipartFile(request: RecordedRequest): ByteArray {
        val body = request.body.clone().readByteArray()
        val boundary = request.getHeader("Content-Type")!!.substringAfter("boundary=").toByteArray()
        val text = String(body, Charsets.ISO_8859_1)
        val start = text.indexOf("\r\n\r\n") + 4
        val end = text.indexOf("\r\n--" + String(boundary), start)
        return body.copyOfRange(start, end)
    }

    companion object {
        fun accountJson(account: Account) = JSONObject().put("id", account.id).put("email", account.email)

        fun json(status: Int, body: Any) = MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json").setBody(body.toString())

        fun error(status: Int, code: String, message: String) =
            json(status, JSONObject().put("error", JSONObject().put("code", code).put("message", message)))

        /** The certificate the servers present, made at start; the JVM trusts it through its default trust store. */
        val certificates: HandshakeCertificates by lazy {
            val certificate = HeldCertificate.Builder().rsa2048().addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("gmail.googleapis.com").build()
            val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("stub", certificate.certificate) }
            val file = File.createTempFile("stub-trust", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, "stub-trust".toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            System.setProperty("javax.net.ssl.trustStorePassword", "stub-trust")
            HandshakeCertificates.Builder().heldCertificate(certificate).addTrustedCertificate(certificate.certificate).build()
        }

        /** The sessions, by token: the partner server knows the account of the app's sign-in. */
        private val tokens = ConcurrentHashMap<String, Account>()

        /** The two servers a run and the tests use, started once per JVM. */
        val main: AppServer by lazy { AppServer("app").start() }
        val sponsor: AppServer by lazy { AppServer("partner").start() }
    }
}
