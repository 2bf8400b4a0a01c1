/*
 * Waits, then persists the view model's current draft text under an owner-scoped preferences key.
 */
package app.renvavan.sync

import kotlinx.coroutines.delay

internal suspend fun DraftSaveDelay(
    viewModel: CouponsViewModel,
    repository: PocketRepository,
) {
    // Debounce before persisting the current draft text.
    delay(250)
    // An empty draft skips the write, so any previously stored value stays as it was.
    if (viewModel.currentDraft().getDraft().length() > 0) {
        repository.preferences.put(
            "draft:${repository.getOwner()}",
            viewModel.currentDraft().getDraft().toString(),
        )
    }
}
