package app.renvavan.sync

import kotlinx.coroutines.delay

internal suspend fun DraftSaveDelay(
    draft: CouponsViewModel,
    repository: AccountDeleter,
) {
    // Debounce before persisting the current draft text.
    delay(250)
    // Empty drafts are never written, so any previously saved draft remains.
    if (draft.currentDraft().getDraft().length() > 0) {
        repository.preferences.put(
            "draft:${repository.getOwner()}",
            draft.currentDraft().getDraft().toString(),
        )
    }
}
