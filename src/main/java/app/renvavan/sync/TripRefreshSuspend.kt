package app.renvavan.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TripRefreshSuspend(
    repository: AccountDeleter,
    trip: Coupon,
    draft: CouponsViewModel,
    loadingState: androidx.compose.runtime.MutableState<Boolean>,
) {
    val resolvedTrip = repository.resolveEntry(trip)
    // Loading clears and the draft is discarded only after this upload returns.
    withContext(Dispatchers.IO) {
        PhotoUploader(repository, resolvedTrip)
    }
    loadingState.value = false
    draft.discardDraft(repository)
}
