/*
 * Gets the device's current position from the fused location provider, publishes the repository's
 * nearby branches and a located flag into Compose state, then runs a NearbyStoresUpdater pass. As
 * a suspend function object, it must be invoked from a coroutine.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.runtime.MutableState
import app.renvavan.nearby.NearbyStoresUpdater
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.tasks.await

class NearbyStoresLoader(
    private val context: Context,
    private val repository: PocketRepository,
    private val storesState: MutableState<List<StoreBranch>>,
    private val located: MutableState<Boolean>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A null location throws before any state is touched, so the stores list and located flag
        // keep their old values.
        val location = LocationServices.getFusedLocationProviderClient(context).getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null).await()
            ?: throw IllegalStateException("Location unavailable. Enter an area below.")
        storesState.value = repository.findNearbyBranches(location.latitude, location.longitude)
        located.value = true
        // Runs last, so if this update throws, the new branches and the located flag stay set.
        NearbyStoresUpdater(context, repository).update()
    }

}
