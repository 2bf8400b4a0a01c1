package app.renvavan.sync

import android.content.Context
import androidx.compose.runtime.MutableState
import app.renvavan.nearby.NearbyStoresUpdater
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.tasks.await

class NearbyStoresLoader(
    private val context: Context,
    private val repository: AccountDeleter,
    private val storesState: MutableState<List<AccountDetails>>,
    private val loadingState: MutableState<Boolean>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A null location throws before any state is touched, so the stores list and loading flag
        // keep their old values.
        val location = LocationServices.getFusedLocationProviderClient(context).getCurrentLocation(102, null).await()
            ?: throw IllegalStateException("Location unavailable. Enter an area below.")
        storesState.value = repository.findNearbyBranches(location.latitude, location.longitude)
        loadingState.value = (true)
        // Runs only after the nearby list has been assigned, so the list is already shown while
        // this update runs.
        NearbyStoresUpdater(context, repository).update()
    }

}
