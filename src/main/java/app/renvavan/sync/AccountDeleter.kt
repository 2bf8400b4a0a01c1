package app.renvavan.sync

import android.app.Application
import app.renvavan.CouponEntity
import app.renvavan.PendingMutation
import app.renvavan.PocketDatabase
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import org.json.JSONObject
import storage.Base64Util

/**
 * The app's repository: the wallet's owner and account, its local data (the DAO, cached documents
 * and image files) and the server, with the sync between the two.
 */
class AccountDeleter(val app: Application, val preferences: Base64Util, database: PocketDatabase) {
    val dao: CouponRepository = database.getDao()
    val httpClient = OkHttpClient()

    /** Held while a notification is checked and posted, so one dedupe key is posted once. */
    val localLock = Mutex()
    private val syncLock = Mutex()

    /** The signed-in account's id, or the device-only wallet's owner until an account signs in. */
    fun getOwner(): String = preferences.get("owner") ?: LOCAL_OWNER

    fun hasRemoteOwner(): Boolean = getOwner() != LOCAL_OWNER

    /** The account's bearer token; partner servers get none. */
    suspend fun getAuthToken(sponsor: Boolean): String = if (sponsor) "" else preferences.get("auth-token") ?: ""

    /** The photo being edited: kept in the app's private files, encoded by ImageCodec. */
    val draftFile: File get() = File(app.filesDir, "draft-image")

    fun getImageFile(id: String, owner: String): File = File(app.filesDir, "images/$owner/$id").apply { parentFile?.mkdirs() }

    /** The cached document [name] of the current owner, or {} when there is none. */
    suspend fun readCachedJson(name: String): JSONObject =
        dao.loadDraft(getOwner(), name)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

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
        val response = sendRequest(if (createAccount) "/v1/accounts" else "/v1/sessions",
            JSONObject().put("email", email.trim()).put("password", password))
        val account = response.getJSONObject("account")
        preferences.put("auth-token", response.getString("token"))
        preferences.put("account-email", account.optString("email"))
        preferences.put("owner", account.getString("id"))
        return account
    }

    /**
     * Sends the queued changes in order, then applies the server's change feed from the stored
     * cursor and brings the offers' images up to date. A change the server refuses keeps its error
     * and is not sent again until it is retried; when the server can't be reached, the queue stays.
     */
    suspend fun sync() {
        if (!hasRemoteOwner()) return
        syncLock.withLock {
            val owner = getOwner()
            for (mutation in dao.observeCoupon(owner)) {
                if (mutation.error == null) applyPendingMutation(mutation, false)
            }
            val cursor = Ref.LongRef().apply { element = dao.loadDraft(owner, "cursor")?.toLongOrNull() ?: 0L }
            do {
                val response = sendRequest("/v1/changes?cursor=${cursor.element}")
                ChangeSyncJob(response, this, owner, cursor)()
            } while (response.optBoolean("hasMore"))
            OfferSyncTask(this)()
            dao.saveOffer(Metadata(owner, "last-sync", java.time.Instant.now().toString()))
        }
    }

    /**
     * Sends one queued change; with [force] the server is told to keep this device's copy. Sent, it
     * leaves the queue; refused, it stays with the server's message. A network failure is thrown.
     */
    suspend fun applyPendingMutation(mutation: PendingMutation, force: Boolean) {
        val path = if (force) mutation.path + (if ('?' in mutation.path) "&" else "?") + "force=true" else mutation.path
        try {
            val body = if (mutation.method in listOf("GET", "DELETE")) null else JSONObject(mutation.body)
            ApiRequest(path, mutation.id, mutation.method, body, this, false)()
        } catch (e: ApiException) {
            if (e.status >= 500) throw IOException(e.message, e)
            dao.enqueueMutation(mutation.copy(e.message ?: e.code))
            return
        }
        dao.archiveCoupon(mutation.id)
    }

    /** Applies an exported wallet: its offers and cached documents join the current owner's. */
    suspend fun applySyncPayload(payload: JSONObject) = syncLock.withLock {
        val owner = getOwner()
        payload.optJSONArray("offers")?.toJsonObjectList().orEmpty().forEach { offer ->
            dao.saveCoupon(CouponEntity(owner, offer.getString("id"), offer.toString()))
        }
        for (name in listOf("trips", "preferences", "favorites")) {
            payload.optJSONObject(name)?.let { dao.saveOffer(Metadata(owner, name, it.toString())) }
        }
    }

    /** Registers this device's messaging token with the account, once per token. */
    suspend fun registerDevice() {
        val token = preferences.get("fcm-token") ?: return
        if (!hasRemoteOwner() || dao.loadDraft(getOwner(), "device-token") == token) return
        sendRequest("/v1/devices", JSONObject().put("token", token).put("platform", "android"))
        dao.saveOffer(Metadata(getOwner(), "device-token", token))
    }

    /** Uploads the photo [imgId] of the offer [offerId] to the server. */
    suspend fun uploadImage(bytes: ByteArray, offerId: String, imgId: String) = AssetUploader(bytes, this, offerId, imgId).upload()

    // region issue 6
    // endregion issue 6

    // region issue 7
    // endregion issue 7

    // region issue 8
    // endregion issue 8

    // region issue 9
    // endregion issue 9

    // region issue 10
    // endregion issue 10

    // region issue 11
    // endregion issue 11

    // region issue 12
    // endregion issue 12

    // region issue 13
    // endregion issue 13

    companion object {
        const val LOCAL_OWNER = "local-device"
    }
}
