/*
 * Collects offer work that several screens and jobs share: new offers, picture-type sniffing,
 * clipboard, sharing, links, and the cached reminder and scan-history documents. Reminders are one
 * JSON document per owner, {reminders: [...]}. loadReminders reads that document and
 * saveReminderList rewrites it whole. Every function that changes reminders holds
 * repository.remindersLock across both the read and the write, so scheduling, syncing and delivery
 * cannot drop one another's changes. Scheduling also queues one WorkManager job per reminder. Scan
 * history follows the same read, append and write pattern under its own lock.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.renvavan.ReminderWorker
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/** Helpers for offers that several jobs share. */
object OfferHelpers {

    /** A new active offer with a fresh id, as the editor saves it. */
    fun createOffer(merchantId: String, title: String, code: String, expirationDate: String, terms: String, channel: String): Coupon =
        Coupon(JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", merchantId).put("title", title)
            .put("code", code).put("expirationDate", expirationDate).put("terms", terms).put("channel", channel)
            .put("status", "active").put("createdAt", Instant.now().toString()))

    /** The picture type that [bytes] start with; "application/octet-stream" when it is none of these. */
    @JvmStatic
    fun detectImageMimeType(bytes: ByteArray): String {
        // Masking with 0xff turns each signed byte into 0..255 before the comparison, so a byte
        // read as -1 matches 0xff. The length check comes first, so a short or empty array fails
        // every prefix instead of indexing past its end.
        fun startsWith(vararg prefix: Int) = bytes.size >= prefix.size && prefix.indices.all { bytes[it].toInt() and 0xff == prefix[it] }
        // The first matching branch wins. An empty array matches none and gives
        // application/octet-stream.
        return when {
            startsWith(0x89, 0x50, 0x4e, 0x47) -> "image/png"
            startsWith(0xff, 0xd8, 0xff) -> "image/jpeg"
            startsWith(0x47, 0x49, 0x46, 0x38) -> "image/gif"
            // bytes.size > 11 ensures the twelve bytes needed to read offsets 8 to 11. A 12-byte
            // array is the smallest that can pass.
            startsWith(0x52, 0x49, 0x46, 0x46) && bytes.size > 11 && String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" -> "image/webp"
            bytes.size > 11 && String(bytes, 4, 4, Charsets.US_ASCII) == "ftyp" -> "image/heic"
            else -> "application/octet-stream"
        }
    }

    /** The current owner's reminders (the cached document "reminders"), soonest first. */
    @JvmStatic
    suspend fun loadReminders(repository: PocketRepository): List<JSONObject> =
        repository.readCachedJson("reminders").optJSONArray("reminders")?.toJsonObjectList().orEmpty().sortedWith(EntryComparator(5))

    /**
     * Replaces the owner's whole "reminders" document with the given object. It takes no lock
     * itself, so a caller that reads, changes and writes back holds remindersLock around both
     * steps, as the functions below do.
     */
    @JvmStatic
    suspend fun saveReminderList(repository: PocketRepository, reminders: JSONObject) =
        repository.dao.saveMetadata(Metadata(repository.getOwner(), "reminders", reminders.toString()))

    /**
     * Changes every entry carrying reminderId, so duplicates all change. An unknown id rewrites
     * the list unchanged. remindersLock is a kotlinx Mutex, which is not reentrant, so do not call
     * this from inside another remindersLock block.
     */
    @JvmStatic
    suspend fun updateReminderStatus(repository: PocketRepository, reminderId: String, status: String) = repository.remindersLock.withLock {
        val reminders = loadReminders(repository)
        // The filtered entries are the same JSONObject instances that are written back, so putting
        // status on them is what changes the saved document.
        reminders.filter { it.optString("id") == reminderId }.forEach { it.put("status", status) }
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(reminders)))
    }

    /**
     * Keeps a reminder for [offer] at [at] and queues the one-shot ReminderWorker that shows it. With
     * an account it is queued for the server too (POST /v1/reminders); without one it stays localOnly.
     */
    @JvmStatic
    suspend fun scheduleManualReminder(repository: PocketRepository, offer: Coupon, at: Instant): JSONObject = repository.remindersLock.withLock {
        // The dedupeKey joins the offer id with the due time in epoch milliseconds: offer a1 at
        // 1000 ms gives manual:a1:1000. localOnly is true exactly when there is no remote owner.
        val reminder = JSONObject().put("id", UUID.randomUUID().toString()).put("offerId", offer.offerId())
            .put("dedupeKey", "manual:${offer.offerId()}:${at.toEpochMilli()}").put("dueAt", at.toString())
            .put("status", "pending").put("localOnly", !repository.hasRemoteOwner()).put("title", offer.title())
        // The new reminder is appended while the lock is held, so a concurrent schedule or sync
        // cannot lose it between the read and the write.
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(loadReminders(repository) + reminder)))
        if (repository.hasRemoteOwner()) repository.queueChange("/v1/reminders", "POST", reminder)
        // A time now or in the past gives a zero or negative duration, which is raised to zero, so
        // the job can run at once. For example, 90 s ahead waits 90 s, and 5 s ago waits 0.
        val request = OneTimeWorkRequestBuilder<ReminderWorker>()
            .setInitialDelay(Duration.between(Instant.now(), at).coerceAtLeast(Duration.ZERO))
            .setInputData(workDataOf("owner" to repository.getOwner(), "offerId" to offer.offerId(),
                "reminderId" to reminder.getString("id"), "dedupeKey" to reminder.getString("dedupeKey")))
            .build()
        // The unique name carries the fresh reminder id, so REPLACE only ever meets a job of this
        // same reminder. Several reminders for one offer each keep their own job.
        WorkManager.getInstance(repository.app).enqueueUniqueWork("reminder:${reminder.getString("id")}", ExistingWorkPolicy.REPLACE, request)
        reminder
    }

    /**
     * Takes the account's reminders [synced] from the server into the cached "reminders". A status
     * this device has given one (delivered, cancelled ...) stays, and so do this device's reminders
     * that the server doesn't hold (localOnly ones, or ones not sent yet).
     */
    @JvmStatic
    suspend fun saveSyncedReminders(repository: PocketRepository, synced: List<JSONObject>) = repository.remindersLock.withLock {
        // Local reminders indexed by id. When an id appears twice, the later entry wins.
        val local = loadReminders(repository).associateBy { it.optString("id") }
        // Server entries come first, but a local status other than pending overrides the server's.
        // For example, local r1 delivered with server r1 pending is saved as delivered, while
        // local r2 pending with server r2 cancelled is saved as cancelled. Local ids the server
        // lacks are appended, and the next load sorts the result.
        val merged = synced.map { reminder ->
            local[reminder.optString("id")]?.optString("status")?.takeIf { it != "pending" }?.let { reminder.put("status", it) } ?: reminder
        } + local.values.filter { reminder -> synced.none { it.optString("id") == reminder.optString("id") } }
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(merged)))
    }

    /**
     * Shows every pending reminder that is due. One whose offer is gone, no longer active or of a
     * muted store expires; one that can't be shown now stays pending.
     */
    @JvmStatic
    suspend fun deliverDueReminders(repository: PocketRepository) = repository.remindersLock.withLock {
        val reminders = loadReminders(repository)
        // Due means pending with dueAt at or before now. A missing or unparsable dueAt throws,
        // which ends the call before anything is written.
        val due = reminders.filter { it.optString("status") == "pending" && !Instant.parse(it.getString("dueAt")).isAfter(Instant.now()) }
        // When nothing is due, coupons and preferences are never read and the document is not
        // rewritten.
        if (due.isEmpty()) return@withLock
        val coupons = repository.loadCoupons().associateBy { it.offerId() }
        val muted = repository.readCachedJson("preferences").optJSONArray("mutedMerchants")?.toStringList().orEmpty()
        // The objects in due are the same ones held in reminders, so their new statuses reach the
        // save below.
        for (reminder in due) {
            val coupon = coupons[reminder.optString("offerId")]
            // A missing, inactive or muted offer expires without a notification. A notification
            // call that returns false leaves the reminder pending for a later run.
            if (coupon == null || !coupon.isActive() || coupon.merchantId() in muted) {
                reminder.put("status", "expired")
            } else if (OfferNotifier.showOfferNotification(repository.app, repository, reminder.getString("dedupeKey"), "expiration",
                    coupon.title(), coupon.body(), coupon.offerId(), repository.getOwner())) {
                reminder.put("status", "delivered")
            }
        }
        saveReminderList(repository, JSONObject().put("reminders", JSONArray(reminders)))
    }

    /** Puts the offer's [code] on the clipboard (labelled "Coupon code"). */
    @JvmStatic
    fun copyCouponCode(context: android.content.Context, code: String) {
        val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("Coupon code", code))
    }

    /** Hands the offer's title, store, code and end date to the system's share sheet. */
    @JvmStatic
    fun shareOffer(context: android.content.Context, offer: Coupon) {
        // Blank parts are dropped before joining, so an offer without a store or body shares just
        // its title, with no empty lines.
        val text = listOf(offer.title(), offer.label(), offer.body()).filter { it.isNotBlank() }.joinToString("\n")
        val send = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_SUBJECT, offer.title()).putExtra(android.content.Intent.EXTRA_TEXT, text)
        val chooser = android.content.Intent.createChooser(send, null)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the application context works here too.
        if (context !is android.app.Activity) chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /** Reads a picked picture whole; one larger than an upload may be (10 MB) is refused. */
    @JvmStatic
    fun readBytesLimited(input: java.io.InputStream): ByteArray {
        // The size is checked after each chunk of up to 64 KiB. Exactly 10,485,760 bytes pass, and
        // one byte more throws IllegalArgumentException carrying the user-facing message. The
        // input stream is not closed here.
        val limit = 10 * 1024 * 1024
        val output = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            output.write(buffer, 0, read)
            require(output.size() <= limit) { "Choose an image smaller than 10 MB." }
        }
        return output.toByteArray()
    }

    /** Opens [url] in the app that handles it (a browser, the maps app); nothing when no app can. */
    @JvmStatic
    fun openMerchantLink(context: android.content.Context, url: String) {
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // Only a missing handler is swallowed. Any other failure from startActivity reaches
            // the caller.
            context.startActivity(intent)
        } catch (_: android.content.ActivityNotFoundException) {
        }
    }

    /**
     * The Nearby map: one marker per branch of [items] on the map style [styleUrl] (a style URL),
     * following the screen's lifecycle (CallbackDispatcher kinds 1 and 2, MapMarker).
     */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun MapSection(items: ArrayList<*>, styleUrl: String) {
        val context = androidx.compose.ui.platform.LocalContext.current
        val lifecycle = androidx.lifecycle.compose.LocalLifecycleOwner.current.lifecycle
        // The MapView is created once and kept across recompositions. The disposable effect is
        // keyed on it and on the lifecycle, so it is rebuilt when the lifecycle owner changes.
        val mapView = androidx.compose.runtime.remember { org.maplibre.android.maps.MapView(context) }
        androidx.compose.runtime.DisposableEffect(lifecycle, mapView) {
            app.ui.CallbackDispatcher(1, lifecycle, mapView)(null) as androidx.compose.runtime.DisposableEffectResult
        }
        // update runs again on recomposition and passes a copy of items taken at that moment, not
        // the caller's list itself.
        androidx.compose.ui.viewinterop.AndroidView(
            factory = { mapView },
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().height(220.dp),
            update = { app.ui.CallbackDispatcher(2, styleUrl, ArrayList<Any?>(items))(it) },
        )
    }

    /** The text search of the Nearby tab: the branches matching [query] replace [branches]; [searched] tells a search was made. */
    @JvmStatic
    suspend fun searchStores(
        repository: PocketRepository,
        query: androidx.compose.runtime.MutableState<String>,
        branches: androidx.compose.runtime.MutableState<List<StoreBranch>>,
        searched: androidx.compose.runtime.MutableState<Boolean>,
    ) {
        // branches is replaced before searched is set. If the search throws, both keep their old
        // values.
        branches.value = repository.searchStores(query.value)
        searched.value = true
    }

    /**
     * Opens the store [merchantId] in the shopping browser (ShoppingActivity) on [url]'s canonical
     * form (the store's home page when [url] is not on its site), with the offer's [code] to copy.
     * False when the store is unknown.
     */
    @JvmStatic
    fun openShoppingSession(context: android.content.Context, url: String, merchantId: String, code: String?): Boolean {
        // An unknown store returns false before any intent is built or started.
        if (MerchantUrls.canonicalUrl(url, merchantId) == null) return false
        val intent = app.renvavan.ShoppingActivity.intent(context, url, merchantId, code)
        if (context !is android.app.Activity) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /** ScanGmailContinuation's name for the Gmail scan after Google's consent (the top-level [app.renvavan.sync.scanGmail]). */
    @JvmStatic
    suspend fun scanGmail(
        importer: GmailImporter,
        addressState: androidx.compose.runtime.MutableState<String?>,
        statusState: androidx.compose.runtime.MutableState<String?>,
        resultState: androidx.compose.runtime.MutableState<String>,
        authorizationResult: com.google.android.gms.auth.api.identity.AuthorizationResult,
    ) = app.renvavan.sync.scanGmail(importer, addressState, statusState, resultState, authorizationResult)

    /** Held while the scan history is read, added to and written back. */
    private val scanHistoryLock = Mutex()

    /**
     * Adds a scan to the current owner's scan history (the cached document "scan-history": {scans:
     * [{at, status}]}, oldest first, the last 50), which Settings lists.
     */
    @JvmStatic
    suspend fun recordScan(status: String, repository: PocketRepository) = scanHistoryLock.withLock {
        // Appends the new entry, then keeps only the last 50: with 50 already stored, the oldest
        // is dropped and 50 remain. The lock stops two scans that finish together from reading the
        // same list and losing one entry.
        val scans = repository.readCachedJson("scan-history").optJSONArray("scans")?.toJsonObjectList().orEmpty() +
            JSONObject().put("at", Instant.now().toString()).put("status", status)
        repository.dao.saveMetadata(Metadata(repository.getOwner(), "scan-history", JSONObject().put("scans", JSONArray(scans.takeLast(50))).toString()))
    }

    /** Opens or closes a dialog or switch held in [state]. */
    @JvmStatic
    fun setSwitchState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /** Turns the toggle held in [state] on or off. */
    @JvmStatic
    fun setToggleState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}

/**
 * Every element must be a JSON object. An empty array gives an empty list.
 */
fun JSONArray.toJsonObjectList(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

fun JSONArray.toStringList(): List<String> = (0 until length()).map { getString(it) }
