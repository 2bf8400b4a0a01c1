/*
 * Defines click handlers as callable classes; when invoked, each one either passes a suspend
 * loader to the supplied launch function or saves updated preferences. The nearby-stores action
 * checks coarse location permission first and calls the denial callback instead of launching. The
 * mute toggle copies the preferences JSON, flips one merchant in the muted list and saves the
 * result.
 */
package app.renvavan.sync

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONObject

internal class LoadNearbyStoresAction(
    private val context: Context, 
    private val onPermissionDenied: () -> Unit, 
    private val launch: (suspend () -> Unit) -> Unit, 
    private val repository: PocketRepository, 
    private val branches: MutableState<List<StoreBranch>>, 
    private val located: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only the permission check runs here; the loader runs wherever launch schedules it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { onPermissionDenied() } else { launch(NearbyStoresLoader(context, repository, branches, located)) }
    }
}

/**
 * The star-projected states place no type constraint here; they are only forwarded to
 * BranchLoader.
 */
internal class LoadBranchesAction(
    private val launch: (suspend () -> Unit) -> Unit, 
    private val repository: PocketRepository, 
    private val latitude: MutableState<*>, 
    private val longitude: MutableState<*>, 
    private val branches: MutableState<*>, 
    private val located: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        launch.invoke(BranchLoader(repository, latitude, longitude, branches, located))
    }
}

internal class SaveStoreAction(
    private val launch: (suspend () -> Unit) -> Unit, 
    private val repository: PocketRepository, 
    private val store: JSONObject, 
    private val place: MutableState<StoreBranch?>, 
    private val message: MutableState<String?>, 
    private val distance: MutableState<Double?>
) : () -> Unit {
    override fun invoke() {
        launch.invoke(StoreSaver(repository, store, place, message, distance))
    }
}

internal class ToggleMutedMerchantAction(
    private val mutedMerchants: List<String>, 
    private val preferencesState: MutableState<JSONObject>, 
    private val merchantState: MutableState<String>, 
    private val runner: (String, suspend () -> Unit) -> Unit, 
    private val repository: PocketRepository, 
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Rebuilding from toString gives a separate JSONObject, so the put below leaves the object
        // held in preferencesState unchanged until it is saved.
        val config = JSONObject(preferencesState.value.toString())
        val merchant = merchantState.value
        // Unmute the merchant if it is already muted, otherwise mute it
        val list = if (mutedMerchants.contains(merchant)) mutedMerchants - merchant else mutedMerchants + merchant
        // put returns the same object; for example, muted [a] with merchant b gives [a, b].
        val updated = config.put("mutedMerchants", JSONArray(list))
        savePreferences(runner, repository, context, preferencesState, updated)
    }
}
