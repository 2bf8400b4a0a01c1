/*
 * Runs the on-device Gmail offer import and keeps its state. Connecting stores the account and
 * token and schedules the background worker. Each scan lists promotional message ids page by page,
 * fetches each new message, walks its MIME parts for text and pictures, and builds a draft, saving
 * offers the wallet lacks. The scan then trims and saves the processed and skipped lists. The lock
 * keeps load, connect, loadBatch and disconnect from interleaving, while current, accessToken and
 * since are shared fields that the helpers read during a scan.
 */
package app.renvavan.sync

import android.text.Html
import androidx.compose.runtime.MutableState
import app.renvavan.GmailScanWorker
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.RevokeAccessRequest
import com.google.android.gms.common.api.Scope
import java.nio.charset.Charset
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject

/**
 * The on-device Gmail import: with the read-only permission Google granted, it reads the account's
 * promotional messages through Gmail's API ([GmailApi]), finds the offer each one holds in its text
 * and its pictures (read on this device by [OfferNotifier.scanEmailImage]) and saves it to the
 * wallet. Nothing of the mail goes to the app's server; only the offers saved are synced as any other.
 *
 * Its state is the owner's cached document "gmail": the account's address ("email"), "connectedAt",
 * "lastScanAt", "lastSummary", the ids of the messages already read ("processed") and the messages
 * it had to skip, with their reason ("skipped"). Every scan is also kept in the scan history.
 */
class GmailImporter(val repository: PocketRepository, private val gmail: GmailApi = GmailClient()) {
    /** Held while a scan, a connection or a disconnection changes the state. */
    private val lock = Mutex()

    /** Google's access token for Gmail; asked for again (without a screen) when there is none. */
    @Volatile
    private var accessToken: String? = null

    /** The state as last loaded or saved; only a scan, a connection or a disconnection changes it. */
    @Volatile
    private var current: JSONObject = JSONObject()

    /** A copy of the state, for a screen to show. */
    val state: JSONObject get() = JSONObject(current.toString())

    /** The connected Gmail address, "" when Gmail is not connected. */
    val email: String get() = current.optString("email")

    /**
     * Reads only the cached current state, so it is false until refreshAll or connect has loaded
     * an address.
     */
    fun isConnected(): Boolean = email.isNotBlank()

    /** Loads the state of the current owner. */
    suspend fun refreshAll() {
        // Takes no lock itself, so load, connect, loadBatch and disconnect call it inside the lock
        // before they use current.
        current = repository.readCachedJson(STATE)
    }

    /** Loads the current owner's state once no scan is changing it, and returns a copy of it. */
    suspend fun load(): JSONObject = lock.withLock {
        refreshAll()
        // state is a copy made through toString, so the caller can change it without touching
        // current.
        state
    }

    /** Keeps the state for the current owner. */
    suspend fun saveState() {
        // Saves current as a JSON string; callers change current first and then save.
        repository.dao.saveMetadata(Metadata(repository.getOwner(), STATE, current.toString()))
    }

    /**
     * Starts reading the Gmail account that [result] grants access to, and returns its address. The
     * state of another account that was connected before is dropped; the background scan is scheduled.
     */
    suspend fun connect(result: AuthorizationResult): String {
        // A result that still carries a pendingIntent needs a consent screen. It counts as having
        // no token and throws the same 401 GmailApiException as a missing token.
        val token = result.accessToken?.takeIf { result.pendingIntent == null } ?: throw GmailApiException(401, "")
        // The profile request runs before the lock, so a failed request throws without changing
        // any state.
        val address = gmail.request(token, "profile", emptyMap()).getString("emailAddress")
        lock.withLock {
            refreshAll()
            // Addresses compare ignoring case. Reconnecting the same account keeps its processed
            // and skipped lists, while a different address starts a fresh state holding only email
            // and connectedAt.
            if (!current.optString("email").equals(address, ignoreCase = true)) {
                current = JSONObject().put("email", address).put("connectedAt", Instant.now().toString())
            }
            // The token lives in memory only and is never part of the saved state.
            accessToken = token
            saveState()
        }
        // Scheduled after the lock is released, on every successful connect.
        GmailScanWorker.schedule(repository.app)
        return address
    }

    /** Reads the new promotional messages and saves their offers; returns the scan's summary. */
    suspend fun runScan(): JSONObject = loadBatch(false)

    /**
     * One scan: lists the promotional messages received since the last scan (the last
     * [FIRST_SCAN_DAYS] days at first, or with [force]) and imports each one not read before (every
     * one with [force]). A message that can't be read is skipped with its reason; losing Gmail's
     * permission or Gmail being unavailable ends the scan. Returns {at, status, email, messages,
     * imported, withoutOffer, skipped}; status is the line the scan history shows.
     */
    suspend fun loadBatch(force: Boolean): JSONObject = lock.withLock {
        // State is read again under the lock, so the scan starts from whatever another scan or
        // connection saved last.
        refreshAll()
        // A blank email means no connection, and the scan throws before making any request.
        val address = email.ifBlank { throw IllegalStateException("Connect Gmail first.") }
        val started = Instant.now()
        // One day is subtracted from the last scan time, so messages near the boundary are listed
        // again; the processed list keeps them from being imported twice. With force, or with an
        // empty or unparseable lastScanAt, the window starts FIRST_SCAN_DAYS (90) days before now.
        val lastScan = current.optString("lastScanAt").takeIf { it.isNotBlank() && !force }
            ?.let { runCatching { Instant.parse(it).minus(1, ChronoUnit.DAYS) }.getOrNull() }
        // since is set here before loadPage reads it for its query.
        since = lastScan ?: started.minus(FIRST_SCAN_DAYS, ChronoUnit.DAYS)
        // Both lists are copied into mutable lists so the loop can edit them; a missing array
        // gives an empty list.
        val processed = current.optJSONArray("processed")?.toStringList().orEmpty().toMutableList()
        val skipped = current.optJSONArray("skipped")?.toJsonObjectList().orEmpty().toMutableList()
        var imported = 0
        var withoutOffer = 0
        var skippedNow = 0
        var read = 0
        // Every page is listed before any message is fetched, up to PAGE_SIZE times MAX_PAGES, 50
        // × 4 = 200 ids.
        val iterator = loadPage(null, 0).iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Without force, an id already processed is passed over and not counted in read.
            if (!force && key in processed) continue
            read++
            val outcome = importEmail(key)
            // A "known" outcome matches no branch and only marks the id as processed.
            when (outcome.getString("status")) {
                "imported" -> imported++
                "skipped" -> {
                    skippedNow++
                    skipped.removeAll { it.optString("id") == key }
                    // Earlier entries for the same id are removed first, so each message appears
                    // at most once in skipped, with its latest reason and time.
                    skipped += outcome.put("at", Instant.now().toString())
                }
                "none" -> withoutOffer++
            }
            // Removing and then appending moves a repeated id to the end, so takeLast keeps the
            // most recent ids. Every outcome, skipped ones included, is marked processed.
            processed.remove(key)
            processed += key
        }
        // For one message holding one offer, the line after the address reads "1 new message, 1
        // offer saved, 0 without an offer, 0 skipped"; other counts take the plural.
        val status = "Gmail $address: $read new " + (if (read == 1) "message" else "messages") +
            ", $imported " + (if (imported == 1) "offer" else "offers") + " saved, $withoutOffer without an offer, $skippedNow skipped"
        val summary = JSONObject().put("at", started.toString()).put("status", status).put("email", address)
            .put("messages", read).put("imported", imported).put("withoutOffer", withoutOffer).put("skipped", skippedNow)
        // lastScanAt is the scan's start, not its end, so the next window also covers messages
        // that arrived during this scan. takeLast caps the stored lists at MAX_PROCESSED (1000)
        // and MAX_SKIPPED (20), dropping the oldest entries.
        current.put("lastScanAt", started.toString()).put("lastSummary", summary)
            .put("processed", JSONArray(processed.takeLast(MAX_PROCESSED)))
            .put("skipped", JSONArray(skipped.takeLast(MAX_SKIPPED)))
        // State is saved only after the whole loop finishes. If importEmail throws, for lost
        // permission or unavailability, the stored state stays as it was before the scan, and its
        // messages are listed again next time.
        saveState()
        // The status line also goes into the scan history through OfferHelpers.recordScan.
        OfferHelpers.recordScan(status, repository)
        summary
    }

    /** Where the current scan starts (Gmail's "after:" is in seconds). */
    @Volatile
    private var since: Instant = Instant.EPOCH

    /**
     * The ids of the promotional messages since the scan's start, from the list page [pageToken]
     * (the first with null) on; [index] counts the pages, at most [MAX_PAGES].
     */
    suspend fun loadPage(pageToken: String?, index: Int): List<String> {
        // The map keeps the parameters in insertion order. "after:" takes epoch seconds, so since
        // is cut to whole seconds.
        val query = linkedMapOf<String, String?>(
            "labelIds" to "CATEGORY_PROMOTIONS",
            "q" to "after:${since.epochSecond}",
            "maxResults" to PAGE_SIZE.toString(),
        )
        // The first page sends no pageToken.
        if (pageToken != null) query["pageToken"] = pageToken
        // token() may first ask Google for an access token when none is cached.
        val page = gmail.request(token(), "messages", query)
        val items = page.optJSONArray("messages")?.toJsonObjectList().orEmpty().map { it.getString("id") }
        // Paging stops after MAX_PAGES pages. With index counting from 0, pages 0 to 3 are read,
        // and the nextPageToken of page 3 is ignored.
        val next = page.optString("nextPageToken").takeIf { it.isNotBlank() && index + 1 < MAX_PAGES }
        // The recursion appends each later page's ids after the current page's, keeping the order
        // Gmail listed them in.
        return if (next == null) items else items + loadPage(next, index + 1)
    }

    /** The bytes of the attachment [attachmentId] of the message [messageId]. */
    suspend fun lookupContent(messageId: String, attachmentId: String): ByteArray =
        decodeBase64Url(gmail.request(token(), "messages/$messageId/attachments/$attachmentId", emptyMap()).optString("data"))

    /**
     * Imports the message [id]: its offer, found in its subject, its text and the text and barcode of
     * its pictures, is saved to the wallet. Returns {id, subject, from, status} with status "imported"
     * (and offerId), "known" (its offer is in the wallet already), "none" (it holds no offer) or
     * "skipped" (and the reason: too large for this device, or a message Gmail could not give).
     */
    suspend fun importEmail(id: String): JSONObject {
        // The id goes in first, so every outcome, even a skipped one, names its message.
        val outcome = JSONObject().put("id", id)
        try {
            // format=full returns the whole MIME tree. Parts whose body carries only an
            // attachmentId are fetched separately by bodyBytes.
            val message = gmail.request(token(), "messages/$id", mapOf("format" to "full"))
            val payload = message.optJSONObject("payload") ?: JSONObject()
            val subject = header(payload, "Subject")
            val from = header(payload, "From")
            outcome.put("subject", subject).put("from", from)
            // The size test comes after subject and sender are recorded, so a skipped large
            // message still reports them. A missing sizeEstimate reads as 0.
            if (message.optLong("sizeEstimate") > GMAIL_LIMIT_BYTES) throw EmailTooLargeException()
            val plain = mutableListOf<String>()
            val html = mutableListOf<String>()
            val pictures = mutableListOf<ScanResult>()
            readPart(id, payload, plain, html, pictures)
            // Plain text takes precedence: HTML parts are converted and used only when the message
            // has no text/plain part. A message with both keeps only the plain body.
            val body = if (plain.isNotEmpty()) plain.joinToString("\n") else html.joinToString("\n") { htmlToText(it) }
            // The subject, the body and each picture's recognized text are joined with newlines,
            // with blank pieces dropped.
            val text = (listOf(subject, body) + pictures.map { it.text }).filter { it.isNotBlank() }.joinToString("\n")
            // Only the first picture that yields a barcode passes it on.
            val offer = offerFrom(id, from, subject, text, pictures.firstNotNullOfOrNull { it.barcode })
                ?: return outcome.put("status", "none")
            // An offer the wallet already holds (read before, say by an earlier connection) is not saved again.
            if (repository.loadCoupons().any { it.id == offer.id }) return outcome.put("status", "known").put("offerId", offer.id)
            saveCouponCoroutine(repository, offer)
            return outcome.put("status", "imported").put("offerId", offer.id)
        } catch (e: EmailTooLargeException) {
            return outcome.put("status", "skipped").put("reason", e.message)
        } catch (e: GmailApiException) {
            // Permission and availability end the scan; a message Gmail can't give is skipped.
            if (e.statusCode == 401) accessToken = null
            // Statuses 401, 403, 429 and any 5xx are rethrown out of loadBatch and end the scan.
            // Any other status, for example 404, skips only this message.
            if (e.statusCode == 401 || e.statusCode == 403 || e.statusCode == 429 || e.statusCode >= 500) throw e
            return outcome.put("status", "skipped").put("reason", e.message)
        } catch (e: IllegalArgumentException) {
            // The offer found was not complete enough to save (OfferDraft.buildOffer's message).
            return outcome.put("status", "none").put("reason", e.message)
        } catch (e: java.time.DateTimeException) {
            // A date in the text that is no real date (OfferDraft.buildOffer parses it).
            return outcome.put("status", "none").put("reason", e.message)
        }
    }

    /** Collects the texts and the scanned pictures of [part] and of the parts inside it. */
    private suspend fun readPart(
        id: String,
        part: JSONObject,
        plain: MutableList<String>,
        html: MutableList<String>,
        pictures: MutableList<ScanResult>,
    ) {
        // lowercase makes the MIME type tests case-insensitive.
        val mimeType = part.optString("mimeType").lowercase()
        val body = part.optJSONObject("body") ?: JSONObject()
        // A part with a filename counts as an attachment, so an attached text file is not read as
        // the body.
        val isAttachment = part.optString("filename").isNotBlank()
        when {
            // Each text part is decoded with its own charset, falling back to UTF-8.
            mimeType == "text/plain" && !isAttachment -> plain += String(bodyBytes(id, body), charsetOf(part))
            mimeType == "text/html" && !isAttachment -> html += String(bodyBytes(id, body), charsetOf(part))
            // A message yields at most MAX_PICTURES (5) pictures, and each must declare at least
            // MIN_PICTURE_BYTES (2048). A body without a size reads as 0 and is passed over.
            mimeType.startsWith("image/") && pictures.size < MAX_PICTURES && body.optInt("size") >= MIN_PICTURE_BYTES -> {
                val bytes = bodyBytes(id, body)
                // A picture that can't be decoded or read adds nothing; the message's text still counts.
                try {
                    pictures += OfferNotifier.scanEmailImage(bytes)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the scan coroutine can still be cancelled while
                    // a picture is being scanned; any other exception is dropped.
                    throw e
                } catch (e: Exception) {
                }
            }
        }
        // Children are visited after the part itself, depth first, so texts and pictures keep the
        // order they have in the message.
        for (child in part.optJSONArray("parts")?.toJsonObjectList().orEmpty()) readPart(id, child, plain, html, pictures)
    }

    private suspend fun bodyBytes(id: String, body: JSONObject): ByteArray {
        // Inline data takes precedence; otherwise the attachment is fetched. A body with neither
        // gives an empty array, which decodes to an empty string for text parts.
        val data = body.optString("data")
        if (data.isNotEmpty()) return decodeBase64Url(data)
        val attachmentId = body.optString("attachmentId")
        return if (attachmentId.isNotEmpty()) lookupContent(id, attachmentId) else ByteArray(0)
    }

    /**
     * The offer the message holds, or null when it holds none: a code or a discount ("20% off", "$10
     * off", "free shipping") found by [OfferDraft.fillFromText]. The store is the one the sender's
     * domain or the text names, else the sender's name; the title is the discount, else the subject.
     */
    private fun offerFrom(id: String, from: String, subject: String, text: String, barcode: JSONObject?): Coupon? {
        // The offer id is "gmail-" plus the message id, so a message read again maps to the same
        // offer id and importEmail reports it as known.
        val draft = OfferDraft(
            JSONObject().put("id", "gmail-$id").put("status", "active").put("createdAt", Instant.now().toString())
                .put("channel", "both").put("source", "gmail").put("sourceEmail", email).put("sourceMessageId", id),
        )
        // A From header such as Name <addr> yields the address inside the angle brackets; without
        // brackets, the whole trimmed header is used.
        val address = Regex("<([^>]+)>").find(from)?.groupValues?.get(1) ?: from.trim()
        // With no @, the empty default gives an empty domain, which skips the merchant lookup.
        val domain = address.substringAfterLast('@', "").trim().lowercase()
        // The domain is looked up as an https URL, and a merchant found there becomes the draft's
        // merchantId.
        if (domain.isNotEmpty()) MerchantUrls.findMerchant("https://$domain/")?.let { draft.setField(it, "merchantId") }
        // The text is cut to MAX_TERMS (30000) characters before parsing.
        draft.fillFromText(text.take(MAX_TERMS), barcode)
        // A draft counts as an offer only when it got a non-blank code or title.
        val found = draft.getString("code", "").isNotBlank() || draft.getString("title", "").isNotBlank()
        if (!found) return null
        if (draft.getString("merchantId", "").isBlank()) {
            // For a quoted name such as "Shop News" <addr>, the quotes are trimmed off. With no
            // name, the domain minus its last label is used, so mail.shop.com becomes mail.shop.
            // Either result is cut to 100 characters.
            val senderName = from.substringBefore('<').trim().trim('"')
            draft.setField(senderName.ifBlank { domain.substringBeforeLast('.') }.take(100), "merchantId")
        }
        // The subject becomes the title only when parsing found a code but no title, cut to 200
        // characters.
        if (draft.getString("title", "").isBlank()) draft.setField(subject.trim().take(200), "title")
        return draft.buildOffer()
    }

    /**
     * Stops reading Gmail: Google's permission is given up, the background scan and the state end,
     * and with [deleteImported] the offers imported from this account leave the wallet. Returns how
     * many offers were deleted.
     */
    suspend fun disconnect(deleteImported: Boolean): Int = lock.withLock {
        // The address is read from fresh state first, because both revocation and deletion depend
        // on it.
        refreshAll()
        val address = email
        if (address.isNotBlank()) {
            try {
                // Revocation needs an account, so it runs only when an address is known, and only
                // for the read-only scope.
                val request = RevokeAccessRequest.builder().setAccount(android.accounts.Account(address, "com.google"))
                    .setScopes(listOf(Scope(GMAIL_READONLY_SCOPE))).build()
                Identity.getAuthorizationClient(repository.app).revokeAccess(request).await()
            } catch (e: CancellationException) {
                // Cancellation still propagates; any other failure skips only the revocation, and
                // the local disconnect goes on.
                throw e
            } catch (e: Exception) {
                // The permission can still be removed in the Google account; the wallet stops reading here.
            }
        }
        var deleted = 0
        if (deleteImported) {
            for (offer in repository.loadCoupons()) {
                val json = offer.json
                // With no address known, every offer sourced from Gmail is deleted. Otherwise only
                // offers whose sourceEmail matches the address, ignoring case, are deleted.
                if (json.optString("source") == "gmail" && (address.isBlank() || json.optString("sourceEmail").equals(address, true))) {
                    repository.removeOffer(offer)
                    deleted++
                }
            }
        }
        // The token, the stored document and the in-memory state are all cleared, so isConnected
        // is false afterwards even when revocation failed.
        accessToken = null
        repository.dao.deleteMetadata(repository.getOwner(), STATE)
        current = JSONObject()
        GmailScanWorker.cancel(repository.app)
        deleted
    }

    /** The access token, asked of Google without a screen when there is none yet. */
    private suspend fun token(): String {
        // A token kept from connect or from an earlier call is reused until a 401 clears it.
        accessToken?.let { return it }
        // The request names the connected account when email is set. An answer that still carries
        // a pendingIntent is treated as having no token.
        val result = Identity.getAuthorizationClient(repository.app).authorize(buildGmailAuthRequest(email)).await()
        val token = result.accessToken?.takeIf { result.pendingIntent == null } ?: throw GmailApiException(401, "")
        accessToken = token
        return token
    }

    companion object {
        /** The cached document of the state. */
        const val STATE = "gmail"

        /**
         * The only scope requested and revoked, used by both buildGmailAuthRequest and disconnect.
         */
        const val GMAIL_READONLY_SCOPE = "https://www.googleapis.com/auth/gmail.readonly"

        /** GmailFetch's cap on one response (12 MB); a message estimated above it is not fetched. */
        const val GMAIL_LIMIT_BYTES = 12L * 1_048_576

        /**
         * Sets the window of a first or forced scan, in days.
         */
        const val FIRST_SCAN_DAYS = 90L
        /**
         * Together with MAX_PAGES this caps one scan's listing at 50 × 4 = 200 message ids.
         */
        const val PAGE_SIZE = 50
        const val MAX_PAGES = 4
        const val MAX_PICTURES = 5

        /** Smaller pictures are logos and tracking pixels. */
        const val MIN_PICTURE_BYTES = 2_048
        /**
         * Once more than 1000 ids are processed, the oldest drop out. Such a message is still not
         * saved twice, because its offer id is already known to the wallet.
         */
        const val MAX_PROCESSED = 1_000
        const val MAX_SKIPPED = 20

        /** OfferDraft.buildOffer's limit of the terms. */
        const val MAX_TERMS = 30_000

        /**
         * Header names compare ignoring case, and a missing header gives "".
         */
        private fun header(payload: JSONObject, name: String): String =
            payload.optJSONArray("headers")?.toJsonObjectList().orEmpty()
                .firstOrNull { it.optString("name").equals(name, ignoreCase = true) }?.optString("value").orEmpty()

        private fun charsetOf(part: JSONObject): Charset {
            // Reads the charset from the part's own Content-Type header, with or without quotes:
            // text/plain; charset="iso-8859-1" gives iso-8859-1.
            val charset = Regex("charset=\"?([^\";\\s]+)", RegexOption.IGNORE_CASE).find(header(part, "Content-Type"))?.groupValues?.get(1)
            // An unknown or illegal charset name makes forName throw, so UTF-8 is used.
            return charset?.let { runCatching { Charset.forName(it) }.getOrNull() } ?: Charsets.UTF_8
        }

        /** Gmail's base64url data (padding optional); standard base64 is read too. */
        fun decodeBase64Url(data: String): ByteArray =
            java.util.Base64.getUrlDecoder().decode(data.filterNot { it.isWhitespace() || it == '=' }.replace('+', '-').replace('/', '_'))

        private fun htmlToText(html: String): String {
            // style, script and head elements are removed with their contents first, because their
            // text would otherwise show up in the output. (?is) makes the match case-insensitive
            // and lets the dot cross lines, and \1 requires the matching closing tag.
            val withoutCode = html.replace(Regex("(?is)<(style|script|head)[^>]*>.*?</\\1>"), " ")
            return Html.fromHtml(withoutCode, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', ' ')
        }
    }
}

/** Google's request for read-only Gmail access, for the account [email] when one is known. */
fun buildGmailAuthRequest(email: String): com.google.android.gms.auth.api.identity.AuthorizationRequest {
    val builder = com.google.android.gms.auth.api.identity.AuthorizationRequest.builder()
        .setRequestedScopes(listOf(Scope(GmailImporter.GMAIL_READONLY_SCOPE)))
    // With a known address the request is tied to that account; otherwise the authorization flow
    // picks the account.
    if (email.isNotBlank()) builder.setAccount(android.accounts.Account(email, "com.google"))
    return builder.build()
}

/**
 * After Google granted access (the consent screen's result, AuthorizationResultHandler): connects
 * [importer] to the account, which [addressState] then names, and scans it; [statusState] gets the
 * scan's summary and [resultState] the closing message.
 */
suspend fun scanGmail(
    importer: GmailImporter,
    addressState: MutableState<String?>,
    statusState: MutableState<String?>,
    resultState: MutableState<String>,
    authorizationResult: AuthorizationResult,
) {
    // connect must succeed before the scan starts. Any failure propagates and leaves the later
    // states unchanged.
    addressState.value = importer.connect(authorizationResult)
    statusState.value = importer.runScan().optString("status")
    resultState.value = "Scan finished. Check Wallet for imported offers."
}

/**
 * After Google granted access without a consent screen (ResolveSignInJob): keeps the grant in
 * [resultState], connects [scanner] to the account, scans it and shows the state in [accountState]
 * and the closing message in [statusState].
 */
suspend fun signInWithEmail(
    scanner: GmailImporter,
    resultState: MutableState<AuthorizationResult?>,
    accountState: MutableState<org.json.JSONObject>,
    statusState: MutableState<String>,
    authorizationResult: AuthorizationResult,
) {
    // The grant is kept before connecting, so it stays in resultState even when connect or the
    // scan throws.
    resultState.value = authorizationResult
    scanner.connect(authorizationResult)
    // state is read twice, so the screen shows the connection before the scan and the updated
    // lists after it.
    accountState.value = scanner.state
    scanner.runScan()
    accountState.value = scanner.state
    statusState.value = "Scan finished. Check Wallet for imported offers."
}

/** The message the Gmail section shows for a failed authorization, scan or disconnection. */
fun describeGoogleError(error: Exception): String = when (error) {
    is GmailApiException, is EmailTooLargeException -> error.message.orEmpty()
    is com.google.android.gms.common.api.ApiException -> when (error.statusCode) {
        com.google.android.gms.common.api.CommonStatusCodes.CANCELED -> "Gmail access was not granted."
        com.google.android.gms.common.api.CommonStatusCodes.NETWORK_ERROR -> "Could not reach Google. Check your connection and try again."
        else -> "Google could not grant Gmail access (${error.statusCode}). Please try again."
    }
    is java.io.IOException -> "Could not reach Gmail. Check your connection and try again."
    else -> error.message ?: "Gmail could not be read. Please try again."
}
