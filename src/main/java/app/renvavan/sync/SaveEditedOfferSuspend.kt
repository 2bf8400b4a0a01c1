/*
 * Finishes editing an offer: resolves it in the repository, uploads its photo off the main thread,
 * then closes the editor and discards the draft.
 */
package app.renvavan.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SaveEditedOfferSuspend(
    repository: PocketRepository,
    offer: Coupon,
    viewModel: CouponsViewModel,
    editorOpen: androidx.compose.runtime.MutableState<Boolean>,
) {
    val savedOffer = repository.resolveEntry(offer)
    // The editor closes and the draft is discarded only after this upload returns.
    withContext(Dispatchers.IO) {
        // uploadPhoto gets the offer that resolveEntry returned, not the offer passed in.
        uploadPhoto(repository, savedOffer)
    }
    editorOpen.value = false
    viewModel.discardDraft(repository)
}
