/*
 * Small helpers behind the Settings sheet: a location permission check, JSON array conversion,
 * loading an offer's stored photos, and suspend actions that write a result into a Compose state
 * once a repository call returns. The suspend classes are plain suspend () -> Unit objects, so a
 * caller can hold one and invoke it later from a coroutine. Each one touches its state only after
 * the repository call finishes, so a throwing call leaves the state as it was. askForCredential
 * stands apart from the rest and needs an activity somewhere in the context's wrapper chain.
 */
package app.renvavan.sync

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.renvavan.PendingMutation
import app.renvavan.codec.ImageCodec
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.Continuation

// Helpers of the Settings sheet (SettingsScreen, StateLoader, PrivacyExport, DeferredAction,
// ConflictResolutionCallback).

/** Whether both fine and background location are granted (arrival alerts need both). */
fun hasBackgroundLocation(context: Context): Boolean =
    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

fun toStringList(array: JSONArray): List<String> = array.toStringList()

fun jsonArrayToList(array: JSONArray): List<JSONObject> = array.toJsonObjectList()

/** The photos kept on this device for [offer] (the ids stored under "images:<id>"), decoded. */
suspend fun loadOfferImages(repository: PocketRepository, offer: Coupon): List<ByteArray> {
    // The same owner is used for the metadata key and for every file path, so the ids are resolved
    // within one wallet.
    val owner = repository.getOwner()
    // When no metadata is stored, the id list is empty and so is the result. The stored value is
    // read as a JSON array of id strings.
    val ids = repository.dao.loadMetadata(owner, "images:${offer.id}")?.let { JSONArray(it).toStringList() }.orEmpty()
    // Ids keep their stored order, and a missing file or one that fails to decode is dropped
    // silently. For example, ids [a, b, c] with b's file gone and c unreadable give one image,
    // a's.
    return ids.map { repository.getImageFile(it, owner) }
        .filter { it.exists() }
        .mapNotNull { runCatching { ImageCodec.decode(it.readBytes()) }.getOrNull() }
}

/** SaveRecentSearch as DeferredAction (kind 3) builds it, from its untyped states. */
@Suppress("UNCHECKED_CAST")
internal fun SaveRecentSearch(
    repository: PocketRepository,
    query: String,
    searchQuery: MutableState<Any?>,
    savedSearches: MutableState<Any?>,
) = SaveRecentSearch(repository, query, searchQuery as MutableState<String>, savedSearches as MutableState<Set<String>>)

/** Stores [preferences] (PreferencePatchSuspend) and then shows them in [preferencesState]; DeferredAction kind 0. */
internal class SavePreferencesSuspend(
    private val repository: PocketRepository,
    private val preferences: JSONObject,
    private val preferencesState: MutableState<Any?>,
    private val preferencesVersion: MutableState<Any?>,
) : suspend () -> Unit {
    // The state is set only after the patch returns; if PreferencePatchSuspend throws,
    // preferencesState keeps its old value.
    override suspend fun invoke() {
        PreferencePatchSuspend(repository, preferences)
        preferencesState.value = preferences
    }
}

/** "Using the server version" of a refused change (ConflictResolutionCallback branch 0). */
class RefreshPendingMutations(
    private val repository: PocketRepository,
    private val mutation: PendingMutation,
    private val queue: MutableState<Any?>,
) : suspend () -> Unit {
    constructor(repository: PocketRepository, mutation: PendingMutation, queue: MutableState<Any?>, continuation: Continuation<*>?) :
        this(repository, mutation, queue)

    override suspend fun invoke() {
        // The queue state is replaced with whatever useServerVersion returns for this mutation,
        // and only after it returns.
        queue.value = repository.useServerVersion(mutation)
    }
}

/** "Local change applied": a refused change sent again, keeping this device's copy (ConflictResolutionCallback). */
class ForceRefreshPendingMutations(
    private val repository: PocketRepository,
    private val mutation: PendingMutation,
    private val queue: MutableState<Any?>,
) : suspend () -> Unit {
    constructor(repository: PocketRepository, mutation: PendingMutation, queue: MutableState<Any?>, continuation: Continuation<*>?) :
        this(repository, mutation, queue)

    override suspend fun invoke() {
        // The queue state is replaced with whatever keepLocalCopy returns for this mutation; a
        // throwing call leaves the queue unchanged.
        queue.value = repository.keepLocalCopy(mutation)
    }
}

/**
 * Asks the user for a biometric or the device credential, as the unlock prompt does, and runs
 * [onSuccess] once they pass. Nothing happens without an activity to show the prompt in.
 */
fun askForCredential(context: Context, onSuccess: () -> Unit) {
    // Unwraps ContextWrapper layers until a FragmentActivity appears. A context that is not a
    // wrapper ends the chain, and when no activity is found the call returns without prompting.
    val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<FragmentActivity>()
        .firstOrNull() ?: return
    // Only success is handled; an error, a cancel or a failed attempt leaves onSuccess uncalled.
    val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
    }
    // The callback runs on the activity's main thread. Because the device credential is an allowed
    // authenticator, no negative button is set, which BiometricPrompt requires in that case.
    BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(
        BiometricPrompt.PromptInfo.Builder()
            .setTitle("Unlock RenvaVan")
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL,
            )
            .build(),
    )
}
