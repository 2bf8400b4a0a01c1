/*
 * Brings together the wallet's owner, its local Room data, its image files and its server calls.
 * Local edits to offers, trips, favorites and preferences are written to the DAO first and queued
 * as mutations. sync sends that queue in order, reads the change feed from a stored cursor, then
 * refreshes reminders, offer images and mailboxes. The owner string from preferences scopes every
 * row, document and file, so signing in or out switches which data is read. Separate mutexes
 * serialise each read-change-write: syncLock for sync and imports, offerLock for offers, and the
 * trips, favorites, preferences and session locks; localLock and remindersLock are public so code
 * elsewhere can take them.
 */
package app.renvavan.sync

import android.app.Application
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import app.renvavan.PocketDatabase
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import org.json.JSONObject
import storage.PreferenceStore

/**
 * The app's repository: the wallet's owner and account, its local data (the DAO, cached documents
 * and image files) and the server, with the sync between the two.
 */
class PocketRepository(@JvmField val app: Application, @JvmField val preferences: PreferenceStore, database: PocketDatabase) {
    val dao: CouponRepository = database.getDao()
    val httpClient = OkHttpClient()

    /** Held while a notification is checked and posted, so one dedupe key is posted once. */
    val localLock = Mutex()
    /**
     * syncLock keeps two syncs, or a sync and an imported payload, from writing the same rows at
     * the same time. A kotlinx Mutex isn't reentrant, so code already holding it must not call
     * sync or applySyncPayload.
     */
    private val syncLock = Mutex()

    /** The signed-in account's id, or the device-only wallet's owner until an account signs in. */
    fun getOwner(): String = preferences.get("owner") ?: LOCAL_OWNER

    /**
     * Only the device-only owner id counts as having no account; any other owner id saved in
     * preferences counts as remote.
     */
    fun hasRemoteOwner(): Boolean = getOwner() != LOCAL_OWNER

    /** The account's bearer token, for the app's server and the partner server alike ("" without an account). */
    suspend fun getAuthToken(sponsor: Boolean): String = preferences.get("auth-token") ?: ""

    /** The photo being edited: kept in the app's private files, encoded by ImageCodec. */
    val draftFile: File get() = File(app.filesDir, "draft-image")

    /**
     * Files are kept per owner as images/<owner>/<id>, and mkdirs creates the owner's folder on
     * first use so writers can open the file directly. Example: owner a1 and id x give
     * filesDir/images/a1/x.
     */
    fun getImageFile(id: String, owner: String): File = File(app.filesDir, "images/$owner/$id").apply { parentFile?.mkdirs() }

    /** The cached document [name] of the current owner, or {} when there is none. */
    suspend fun readCachedJson(name: String): JSONObject =
        dao.loadMetadata(getOwner(), name)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

    /**
     * Each row's body is parsed as JSON here, and a row that isn't valid JSON throws.
     * readCachedJson instead falls back to {}.
     */
    suspend fun loadCoupons(): List<Coupon> = dao.loadCoupons(getOwner()).map { Coupon(JSONObject(it.body)) }

    /** One call to the app's server (or the partner server with [sponsor]); GET without a body, else POST. */
    suspend fun sendRequest(
        path: String,
        body: JSONObject? = null,
        method: String = if (body == null) "GET" else "POST",
        sponsor: Boolean = false,
    ): JSONObject = ApiRequest(path, UUID.randomUUID().toString(), method, body, this, sponsor)()

    /** Signs in to, or with [createAccount] registers, the account of [email]; the wallet then belongs to it. */
    suspend fun signInWithEmail(email: String, password: String, createAccount: Boolean): JSONObject {
        // The same request body goes to /v1/accounts to register or to /v1/sessions to sign in;
        // the email is trimmed, and the password is sent as typed.
        val response = sendRequest(if (createAccount) "/v1/accounts" else "/v1/sessions",
            JSONObject().put("email", email.trim()).put("password", password))
        // A response without account throws here, before anything is saved.
        val account = response.getJSONObject("account")
        // The token is saved first and owner last, so getOwner switches to the account only after
        // the token and email are in place.
        preferences.put("auth-token", response.getString("token"))
        preferences.put("account-email", account.optString("email"))
        // Saving owner is what makes hasRemoteOwner true, and it points every later DAO call at
        // the account's rows.
        preferences.put("owner", account.getString("id"))
        return account
    }

    /**
     * Sends the queued changes in order, then applies the server's change feed from the stored
     * cursor and brings the account's reminders, the offers' images and the mailbox list up to date.
     * A change the server refuses keeps its error and is not sent again until it is retried; when the
     * server can't be reached, the queue stays.
     */
    suspend fun sync() {
        // The device-only wallet has no server to sync with, so the method returns without taking
        // the lock.
        if (!hasRemoteOwner()) return
        syncLock.withLock {
            // The owner is read once inside the lock, so the whole run works on one owner's rows
            // even if the session changes meanwhile.
            val owner = getOwner()
            for (mutation in dao.loadMutations(owner)) {
                // Changes with an error set are skipped here and left for retryMutation,
                // keepLocalCopy or useServerVersion. A failure thrown by applyPendingMutation ends
                // the sync, and the rest of the queue stays unsent.
                if (mutation.error == null) applyPendingMutation(mutation, false)
            }
            // The cursor starts from the stored value, or 0 when none is stored or it isn't a
            // number. It is passed by reference to ChangeSyncJob, so whatever that job leaves in
            // it becomes the next page's cursor.
            val cursor = Ref.LongRef().apply { element = dao.loadMetadata(owner, "cursor")?.toLongOrNull() ?: 0L }
            do {
                val response = sendRequest("/v1/changes?cursor=${cursor.element}")
                ChangeSyncJob(response, this, owner, cursor)()
            } while (response.optBoolean("hasMore"))
            // A response without a reminders array counts as an empty list.
            OfferHelpers.saveSyncedReminders(this, sendRequest("/v1/reminders").optJSONArray("reminders")?.toJsonObjectList().orEmpty())
            OfferSyncTask(this)()
            refreshMailboxes()
            // last-sync is written only after every step above has returned, so a failed sync
            // keeps the previous time.
            dao.saveMetadata(Metadata(owner, "last-sync", java.time.Instant.now().toString()))
        }
    }

    /**
     * Sends one queued change; with [force] the server is told to keep this device's copy. Sent, it
     * leaves the queue; refused, it stays with the server's message. A network failure is thrown.
     */
    suspend fun applyPendingMutation(mutation: PendingMutation, force: Boolean) {
        // force is added as a query parameter, joined with & when the path already has a query.
        // Example: /v1/offers/7 becomes /v1/offers/7?force=true, and /v1/offers/7?x=1 becomes
        // /v1/offers/7?x=1&force=true.
        val path = if (force) mutation.path + (if ('?' in mutation.path) "&" else "?") + "force=true" else mutation.path
        try {
            // GET and DELETE are sent without a body; any other method parses the stored body,
            // which must be valid JSON.
            val body = if (mutation.method in listOf("GET", "DELETE")) null else JSONObject(mutation.body)
            // The mutation's own id is passed where sendRequest would pass a fresh UUID, so every
            // try of one change carries the same value.
            ApiRequest(path, mutation.id, mutation.method, body, this, false)()
        } catch (e: ApiException) {
            // A status of 500 or more becomes an IOException. sync then stops as it does for an
            // unreachable server, and the change stays queued without an error.
            if (e.status >= 500) throw IOException(e.message, e)
            dao.enqueueMutation(mutation.copy(e.message ?: e.code))
            // Returning here skips the deleteMutation below, so a refused change is never removed
            // from the queue by this call.
            return
        }
        // Only a request that returned normally removes the change from the queue.
        dao.deleteMutation(mutation.id)
    }

    /**
     * Applies an exported wallet: its offers and cached documents join the current owner's; its
     * preferences are saved as the Settings sheet saves them (queued for the account too).
     */
    suspend fun applySyncPayload(payload: JSONObject) = syncLock.withLock {
        // Everything is written under the current owner, whichever owner exported it. An offer
        // without an id throws partway through, after the offers before it were already saved.
        val owner = getOwner()
        payload.optJSONArray("offers")?.toJsonObjectList().orEmpty().forEach { offer ->
            dao.saveCoupon(CouponEntity(owner, offer.getString("id"), offer.toString()))
        }
        // Only trips and favorites are copied as cached documents, each only when the payload
        // holds an object under that name.
        for (name in listOf("trips", "favorites")) {
            payload.optJSONObject(name)?.let { dao.saveMetadata(Metadata(owner, name, it.toString())) }
        }
        // updatePreferences takes preferencesLock while syncLock is held, so the two locks nest in
        // that order here.
        payload.optJSONObject("preferences")?.let { updatePreferences(app, it) }
    }

    /** Registers this device's messaging token with the account, once per token. */
    suspend fun registerDevice() {
        // Without a saved messaging token there is nothing to register.
        val token = preferences.get("fcm-token") ?: return
        // The token last registered is remembered per owner. The same token is sent again after
        // switching accounts, but not on every call for one owner.
        if (!hasRemoteOwner() || dao.loadMetadata(getOwner(), "device-token") == token) return
        sendRequest("/v1/devices", JSONObject().put("token", token).put("platform", "android"))
        // The token is stored only after the request succeeded, so a failed registration is tried
        // again next time.
        dao.saveMetadata(Metadata(getOwner(), "device-token", token))
    }

    /** Uploads the photo [imgId] of the offer [offerId] to the server. */
    suspend fun uploadImage(bytes: ByteArray, offerId: String, imgId: String) = AssetUploader(bytes, this, offerId, imgId).upload()

    /** Runs the offer changes that the detail sheet's buttons start (they return at once). */
    private val offerScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)

    /** Held while an offer is read, changed and written back with its queued change. */
    private val offerLock = Mutex()

    /** Queues one change for the server, in order after the others. */
    suspend fun queueChange(path: String, method: String, body: JSONObject = JSONObject()) =
        dao.enqueueMutation(PendingMutation(UUID.randomUUID().toString(), getOwner(), path, method, body.toString()))

    /**
     * Applies [correction] (changed fields) to the stored offer, keeps it on this device and queues
     * PATCH /v1/offers/{id} with the changed fields. Returns the offer as stored.
     */
    suspend fun saveOfferCorrection(offer: Coupon, correction: JSONObject): Coupon = offerLock.withLock {
        // The stored copy is preferred over the caller's, so fields changed since the caller
        // loaded the offer survive. When the wallet doesn't hold the offer, a copy of the caller's
        // JSON is used, which leaves the caller's object unchanged.
        val stored = loadCoupons().firstOrNull { it.id == offer.id }?.json ?: JSONObject(offer.json.toString())
        // Each key in correction overwrites the stored value, and keys not in correction stay.
        // Example: stored {title:A, pinned:false} with {pinned:true} becomes {title:A,
        // pinned:true}.
        for (key in correction.keys()) stored.put(key, correction.get(key))
        // updatedAt is set only on the local copy; it isn't part of the queued PATCH body.
        stored.put("updatedAt", java.time.Instant.now().toString())
        dao.saveCoupon(CouponEntity(getOwner(), offer.id, stored.toString()))
        // The PATCH carries only correction. It is queued under the same lock as the local save,
        // so no other offer change can land between the two.
        queueChange("/v1/offers/${offer.id}", "PATCH", correction)
        Coupon(stored)
    }

    /**
     * Keeps an offer the editor built: a new one is stored and queued as POST /v1/offers, one the
     * wallet already holds is saved as a correction (PATCH). Returns the offer as stored.
     */
    suspend fun resolveEntry(entry: Coupon): Coupon {
        // An id the wallet already holds turns the entry into a correction, with the whole offer
        // as the changed fields. Otherwise saveCouponCoroutine stores it as a new offer.
        if (loadCoupons().any { it.id == entry.id }) return saveOfferCorrection(entry, entry.json)
        saveCouponCoroutine(this, entry)
        return entry
    }

    /** Sets fields of [offer] (pinned, status ...) in the background. */
    fun updateOffer(offer: Coupon, fields: JSONObject) {
        // The launch returns at once, so a failure in the coroutine never reaches the caller.
        // SupervisorJob keeps one failed launch from cancelling the others in offerScope.
        offerScope.launch { saveOfferCorrection(offer, fields) }
    }

    /** Saves the offer's monetization title and subtitle; a blank title is refused at once. */
    fun updateMonetization(offer: Coupon, title: String, subtitle: String) {
        // require throws IllegalArgumentException with this message before anything is launched.
        require(title.isNotBlank()) { "Enter a title." }
        // The monetization object is set as one value, so it replaces the whole stored object
        // rather than merging into it.
        updateOffer(offer, JSONObject().put("monetization", JSONObject().put("title", title.trim()).put("subtitle", subtitle.trim())))
    }

    fun saveCaption(offer: Coupon, caption: String) = updateOffer(offer, JSONObject().put("caption", caption.trim()))

    /** Removes the offer from this device and queues DELETE /v1/offers/{id}. */
    fun deleteCoupon(offer: Coupon) {
        offerScope.launch { removeOffer(offer) }
    }

    suspend fun removeOffer(offer: Coupon) = offerLock.withLock {
        // The local delete and the queued DELETE happen under offerLock, so saveOfferCorrection
        // can't run between them.
        dao.deleteCoupon(getOwner(), offer.id)
        queueChange("/v1/offers/${offer.id}", "DELETE")
    }

    /**
     * Deletes the imported source [sourceId] (the email an offer was read from) on the server: its
     * offers stay, without their link to it. Needs an account.
     */
    fun deleteSource(sourceId: String) {
        // The check runs in the caller before the launch, so a device-only wallet gets the error
        // at once rather than from the coroutine.
        require(hasRemoteOwner()) { "Connect an account to delete a source" }
        offerScope.launch {
            offerLock.withLock {
                for (coupon in loadCoupons().filter { it.json.optString("sourceId") == sourceId }) {
                    val json = coupon.json
                    // The three source fields are removed and each offer is saved again before the
                    // DELETE is queued, all under offerLock.
                    listOf("sourceId", "sourceEmail", "sourceMessageId").forEach { json.remove(it) }
                    dao.saveCoupon(CouponEntity(getOwner(), coupon.id, json.toString()))
                }
                queueChange("/v1/sources/$sourceId", "DELETE")
            }
        }
    }

    /** The offers of the same store as [offer] that are still active, newest first, without [offer]. */
    suspend fun relatedOffers(offer: Coupon): List<Coupon> = loadCoupons()
        .filter { it.id != offer.id && it.merchantId() == offer.merchantId() && it.isActive() }
        .sortedByDescending { it.json.optString("createdAt") }

    /** Held while the cached trips are read, changed and written back. */
    private val tripsLock = Mutex()

    /**
     * The list is stored as {branches: [...]}, the shape fetchBranches and loadBranches read back.
     */
    private suspend fun saveBranchList(name: String, branches: List<JSONObject>) =
        dao.saveMetadata(Metadata(getOwner(), name, JSONObject().put("branches", org.json.JSONArray(branches)).toString()))

    /**
     * The directory's branches within 30 km of the point, nearest first. They become the saved
     * branch list (the cached "branches"): what the Nearby tab shows next time, and where arrival
     * alerts watch.
     */
    suspend fun findNearbyBranches(lat: Double, lng: Double): List<StoreBranch> {
        val directory = loadBranchDirectory(this, lat, lng, null)
        val branches = directory.getJSONArray("branches").toJsonObjectList()
        // Each lookup replaces the saved list completely, so an empty result leaves an empty list.
        saveBranchList("branches", branches)
        return branches.map(::StoreBranch)
    }

    /** The directory's branches whose name or address holds [query], by name; they become the saved branch list. */
    suspend fun searchStores(query: String?): List<StoreBranch> {
        val branches = loadBranchDirectory(this, null, null, query).getJSONArray("branches").toJsonObjectList()
        saveBranchList("branches", branches)
        return branches.map(::StoreBranch)
    }

    /** The saved branch list, as the last lookup left it. */
    suspend fun fetchBranches(): List<StoreBranch> =
        readCachedJson("branches").optJSONArray("branches")?.toJsonObjectList().orEmpty().map(::StoreBranch)

    /** The branches arrival alerts watch: the planned trips' branches ("destination-branches") and the saved list. */
    suspend fun loadBranches(): List<StoreBranch> {
        val destinations = readCachedJson("destination-branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
        val saved = readCachedJson("branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
        // Destinations come first, and distinctBy keeps the first entry for each id. A branch that
        // is both a destination and in the saved list therefore keeps its destination copy.
        return (destinations + saved).distinctBy { it.optString("id") }.map(::StoreBranch)
    }

    /** The planned trips (the cached "trips"), in the order they were planned. */
    suspend fun loadTrips(): List<JSONObject> = readCachedJson("trips").optJSONArray("trips")?.toJsonObjectList().orEmpty()

    /**
     * Plans a trip to the store [id] (a merchant id) titled [title], to its branch [sortOrder] when
     * one is given: the trip joins the local list and, for an account, a POST /v1/trips is queued.
     * The branch is kept among the trip destinations ("destination-branches") so the trip shows it.
     */
    suspend fun createTrip(id: String, title: String, sortOrder: String?) = tripsLock.withLock {
        // sortOrder is used as a branch id. When it is given, the branch is looked up in the full
        // directory and added to the destinations at most once.
        if (sortOrder != null) {
            val destinations = readCachedJson("destination-branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
            val branch = loadBranchDirectory(this, null, null, null).getJSONArray("branches").toJsonObjectList()
                .firstOrNull { it.optString("id") == sortOrder }
            // A branch the directory doesn't list, or one already among the destinations, leaves
            // the stored list unchanged.
            if (branch != null && destinations.none { it.optString("id") == sortOrder }) {
                branch.remove("distance")
                saveBranchList("destination-branches", destinations + branch)
            }
        }
        // The trip gets a new UUID made on this device, and its status starts as planned.
        val trip = JSONObject().put("id", UUID.randomUUID().toString()).put("merchantId", id).put("title", title)
            .put("status", "planned").put("createdAt", java.time.Instant.now().toString())
        if (sortOrder != null) trip.put("branchId", sortOrder)
        // TripSyncCoroutine gets the trip and a separate copy made through its string form, so
        // changes to one don't show in the other.
        TripSyncCoroutine(this, trip, JSONObject(trip.toString()), sortOrder).run()
    }

    /** Cancels the trip [tripId]: it leaves the local list and, for an account, a DELETE /v1/trips/{id} is queued. */
    suspend fun cancelTrip(tripId: String) = tripsLock.withLock { TripRemoval(this, tripId)() }

    /** The settings sheet's switch of the app lock; SettingsBody hands its state in. */
    var biometricSwitch: androidx.compose.runtime.MutableState<Boolean> =
        androidx.compose.runtime.mutableStateOf(preferences.get("biometric") == "true")

    /** Held while an account signs in, syncs or signs out. */
    private val sessionLock = Mutex()

    /** Held while the cached favorites are read, changed and written back. */
    private val favoritesLock = Mutex()

    /** Held while the stored preferences are read, changed and written back. */
    private val preferencesLock = Mutex()

    /** The app server's address as saved in Settings ("" when none is). */
    fun serverAddress(): String = preferences.get("endpoint") ?: ""

    /**
     * Saves the server addresses (a blank one is removed) and asks the server, and the partner
     * server when one is given, whether it answers. A refused check restores the former addresses.
     */
    suspend fun checkServer(endpoint: String, sponsorEndpoint: String) {
        // Both addresses are trimmed, and the former values are read before any write so they can
        // be restored.
        val keys = listOf("endpoint" to endpoint.trim(), "sponsor-endpoint" to sponsorEndpoint.trim())
        val former = keys.map { (key, _) -> key to preferences.get(key) }
        // A blank address removes its key instead of storing an empty value.
        keys.forEach { (key, value) -> if (value.isBlank()) preferences.remove(key) else preferences.put(key, value) }
        try {
            // The health checks run with the new addresses already saved. The partner check runs
            // only when a partner address was given.
            sendRequest("/v1/health")
            if (sponsorEndpoint.isNotBlank()) sendRequest("/v1/health", sponsor = true)
        } catch (e: Exception) {
            // Any failure restores each key as it was: removed when it had no value, its old value
            // otherwise. The error is then rethrown.
            former.forEach { (key, value) -> if (value == null) preferences.remove(key) else preferences.put(key, value) }
            throw e
        }
    }

    /** Signs in to the account of [email] (SignInJob), then syncs the wallet with it. */
    suspend fun signIn(email: String, password: String) {
        // The email and password are wrapped in fresh states, and the callback does nothing.
        // syncAccount runs only when SignInJob returned without throwing.
        SignInJob(this, {}, androidx.compose.runtime.mutableStateOf(email), androidx.compose.runtime.mutableStateOf(password))()
        syncAccount()
    }

    /** Creates the account of [email] (CreateAccountJob), then syncs the wallet with it. */
    suspend fun register(email: String, password: String) {
        CreateAccountJob(this, {}, androidx.compose.runtime.mutableStateOf(email), androidx.compose.runtime.mutableStateOf(password))()
        syncAccount()
    }

    /** Asks the server to email [email] a link that signs in. */
    suspend fun sendSignInLink(email: String) {
        // Only the presence of an @ is checked; the email is trimmed before it is sent.
        require(email.contains("@")) { "Enter your email address first" }
        sendRequest("/v1/sessions/link", JSONObject().put("email", email.trim()))
    }

    /** Registers this device with the signed-in account and syncs the wallet. */
    suspend fun syncAccount() = sessionLock.withLock {
        // The device is registered first, and if that throws, sync doesn't run. sessionLock is
        // held around sync, which takes syncLock inside it.
        registerDevice()
        sync()
    }

    /** Forgets the account on this device: the wallet is the device-only one again. */
    suspend fun resetSession() = sessionLock.withLock {
        // Removing owner makes getOwner fall back to the device-only owner. The account's rows and
        // files stay in the database.
        listOf("auth-token", "account-email", "owner").forEach { preferences.remove(it) }
    }

    /** Sends the queued changes first (a failure stops here), ends the session on the server, then here. */
    suspend fun logOut() {
        // sync throws when the queue can't be sent, so the session stays while changes are unsent.
        sync()
        try {
            sendRequest("/v1/sessions/current", method = "DELETE")
        } catch (e: ApiException) {
            // A session the server no longer knows is already ended there.
        }
        // This runs after the server call succeeded or was refused with an ApiException; any other
        // error skips it.
        resetSession()
    }

    /**
     * Deletes the connected account on the server, once [confirmText] is the typed phrase, and then
     * its offers, queued changes, documents and photos on this device, and signs out.
     */
    suspend fun deleteCloudAccount(confirmText: String) {
        // The phrase must match exactly, including case and spaces.
        require(confirmText == "DELETE MY ACCOUNT") { "Type DELETE MY ACCOUNT to confirm" }
        require(hasRemoteOwner()) { "Connect a product account first" }
        val owner = getOwner()
        // The server delete comes first; when it throws, nothing on the device is removed.
        sendRequest("/v1/account", method = "DELETE")
        dao.loadCoupons(owner).forEach { dao.deleteCoupon(owner, it.id) }
        dao.loadMutations(owner).forEach { dao.deleteMutation(it.id) }
        // Only these named documents are deleted. Names outside this list, such as branches or the
        // images:, original: and upload: entries, aren't among them.
        listOf("preferences", "favorites", "trips", "reminders", "mailboxes", "scan-history", "cursor", "last-sync", "device-token")
            .forEach { dao.deleteMetadata(owner, it) }
        // deleteRecursively removes the owner's image folder together with every photo in it.
        File(app.filesDir, "images/$owner").deleteRecursively()
        resetSession()
    }

    /**
     * Writes [changes] into the stored preferences, which storePreferences keeps on this device (and
     * queues as PATCH /v1/preferences with an account) and applies. Returns the preferences as stored.
     */
    suspend fun updatePreferences(context: android.content.Context, changes: JSONObject): JSONObject = preferencesLock.withLock {
        // The current document is read, changed key by key and handed on within preferencesLock,
        // so two updates can't overwrite each other's keys.
        val preferences = readCachedJson("preferences")
        for (key in changes.keys()) preferences.put(key, changes.get(key))
        // storePreferences gets the whole merged document, not just the changes, along with a
        // fresh state holding that same object.
        storePreferences(this, preferences, context, androidx.compose.runtime.mutableStateOf(preferences))
        preferences
    }

    /** Cancels the reminder and its queued ReminderWorker. Returns the reminders as stored. */
    suspend fun cancelReminder(reminder: JSONObject): List<JSONObject> {
        // A reminder without an id makes getString throw before anything changes.
        val id = reminder.getString("id")
        OfferHelpers.updateReminderStatus(this, id, "cancelled")
        // The unique work is named reminder:<id>; WorkManager ignores the cancel when no work has
        // that name.
        androidx.work.WorkManager.getInstance(app).cancelUniqueWork("reminder:$id")
        return OfferHelpers.loadReminders(this)
    }

    /** Sends a refused change again. Returns the queue. */
    suspend fun retryMutation(mutation: PendingMutation): List<PendingMutation> {
        // The change is sent as stored. A refusal leaves it in the queue, and a server or network
        // failure is thrown to the caller.
        applyPendingMutation(mutation, false)
        return dao.loadMutations(getOwner())
    }

    /** Sends a refused change again, telling the server to keep this device's copy. Returns the queue. */
    suspend fun keepLocalCopy(mutation: PendingMutation): List<PendingMutation> {
        applyPendingMutation(mutation, true)
        return dao.loadMutations(getOwner())
    }

    /** Drops a refused change and takes the server's copy of its offer. Returns the queue. */
    suspend fun useServerVersion(mutation: PendingMutation): List<PendingMutation> {
        // The change is dropped before the offer is fetched, so it is gone even if the fetch
        // fails.
        dao.deleteMutation(mutation.id)
        // Only offer paths are fetched again, with the query cut off, so /v1/offers/7?force=true
        // reads /v1/offers/7.
        if (mutation.path.startsWith("/v1/offers/")) {
            val offer = sendRequest(mutation.path.substringBefore('?')).getJSONObject("offer")
            dao.saveCoupon(CouponEntity(getOwner(), offer.getString("id"), offer.toString()))
        }
        return dao.loadMutations(getOwner())
    }

    /**
     * Turns the app lock off, or on once the user has passed a biometric or device-credential prompt
     * (BiometricToggleAction then checks the device and stores it).
     */
    fun setBiometricLock(context: android.content.Context, enabled: Boolean) {
        val toggle = BiometricToggleAction(context, this, biometricSwitch, 0)
        if (!enabled) {
            toggle(false)
            return
        }
        // The switch shows off while the prompt is open; it turns on only through toggle(true) in
        // the prompt's callback.
        biometricSwitch.value = false
        askForCredential(context) { toggle(true) }
    }

    /** Emails the account a link to change its password (PasswordResetSender, Firebase Auth). */
    suspend fun changeBackupPassword(context: android.content.Context) {
        require(hasRemoteOwner()) { "Connect a product account first" }
        sendPasswordReset(this, androidx.compose.runtime.mutableStateOf(preferences.get("account-email") ?: ""))
    }

    /** A new forwarding address for the account (ForwardingAddressFetch, /v1/forwarding). */
    suspend fun createForwardingAddress(): String {
        val address = androidx.compose.runtime.mutableStateOf("")
        // Whatever ForwardingAddressFetch leaves in the state after it returns is the result.
        ForwardingAddressFetch(this, address)()
        return address.value
    }

    /**
     * Marks the store [merchantId] a favorite or not (SaveFavoriteCoroutine): kept on this device and,
     * with an account, queued as PUT or DELETE /v1/favorites/{merchantId}.
     */
    suspend fun setFavorite(merchantId: String, favorite: Boolean, kind: String, source: String) = favoritesLock.withLock {
        val entry = JSONObject().put("merchantId", merchantId).put("kind", kind).put("source", source)
        // The merchant id is URI-encoded, so an id with slashes or spaces stays one path segment;
        // favorite chooses PUT or DELETE.
        SaveFavoriteCoroutine("/v1/favorites/" + android.net.Uri.encode(merchantId), if (favorite) "PUT" else "DELETE",
            merchantId, entry, this, favorite)()
    }

    /** The on-device Gmail import of this wallet: one for the app, shared by Settings and GmailScanWorker. */
    val gmailImport: GmailImporter by lazy { GmailImporter(this) }

    /**
     * Starts connecting a cloud mailbox of [provider] whose first search reaches [discoveryDays] days
     * back: the server's authorization page opens in a Custom Tab (mailboxConnectCoroutine).
     */
    suspend fun connectMailbox(context: android.content.Context, provider: String, discoveryDays: String) =
        mailboxConnectCoroutine(this, provider, context, androidx.compose.runtime.mutableStateOf(discoveryDays))

    /** Asks the server to read the mailbox [connection] now, then brings the wallet and the list up to date. */
    suspend fun syncConnection(connection: JSONObject) {
        MailboxSyncCoroutine(this, connection)()
        sync()
        refreshMailboxes()
    }

    /** Opens the authorization page of [connection]'s provider again, for a mailbox whose permission lapsed. */
    suspend fun reconnectConnection(connection: JSONObject) {
        // A connection without discoveryDays reconnects with a 90-day search.
        val days = connection.optInt("discoveryDays", 90).toString()
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which
        // NewTaskContext adds.
        mailboxConnectCoroutine(this, connection.getString("provider"), NewTaskContext(app), androidx.compose.runtime.mutableStateOf(days))
    }

    /** Disconnects the mailbox [connection]; the offers imported from it stay (DeleteMailboxCoroutine). */
    suspend fun removeConnection(connection: JSONObject) {
        // refreshMailboxes runs only when the delete returned without throwing.
        DeleteMailboxCoroutine(this, connection) {}()
        refreshMailboxes()
    }

    /**
     * Disconnects the mailbox [connection] and deletes the offers imported from it (DeleteMailboxOffersCoroutine);
     * the server's change feed removes them from the wallet.
     */
    suspend fun removeConnectionAndOffers(connection: JSONObject) {
        DeleteMailboxOffersCoroutine(this, connection) {}()
        refreshMailboxes()
    }

    /**
     * Reads the account's cloud mailboxes (GET /v1/mailboxes: {mailboxes: [{id, label, provider, status,
     * lastSuccess, processing, quarantined}]}) into the cached document "mailboxes" that Settings and
     * the Wallet's source filter show. Nothing without an account.
     */
    suspend fun refreshMailboxes() {
        if (!hasRemoteOwner()) return
        // A response without a mailboxes array is stored as an empty list.
        val mailboxes = sendRequest("/v1/mailboxes").optJSONArray("mailboxes") ?: org.json.JSONArray()
        dao.saveMetadata(Metadata(getOwner(), "mailboxes", JSONObject().put("mailboxes", mailboxes).toString()))
    }

    /** The application as a context that starts activities in a new task (a Custom Tab from outside a screen). */
    private class NewTaskContext(base: android.content.Context) : android.content.ContextWrapper(base) {
        /**
         * The one-argument form goes through the two-argument one, so both add the flag.
         */
        override fun startActivity(intent: android.content.Intent) = startActivity(intent, null)

        override fun startActivity(intent: android.content.Intent, options: android.os.Bundle?) =
            super.startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK), options)
    }

    /** Held while the cached reminders are read, changed and written back (OfferHelpers). */
    val remindersLock = Mutex()

    companion object {
        // Rows, documents and files of the device-only wallet are all kept under this owner id.
        const val LOCAL_OWNER = "local-device"
    }
}
