/*
 * Suspending loader that fills six Compose states in turn from the repository: cached JSON
 * documents, last-sync metadata, pending mutations, reminders and scan history.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class StateLoader(
    private val repository: PocketRepository,
    private val preferencesState: MutableState<Any?>,
    private val mailboxesState: MutableState<Any?>,
    private val lastSyncState: MutableState<Any?>,
    private val pendingChangesState: MutableState<Any?>,
    private val remindersState: MutableState<Any?>,
    private val scansState: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Preferences are kept as the cached JSON object itself, not converted to a list.
        preferencesState.value = repository.readCachedJson("preferences")
        val mailboxes = repository.readCachedJson("mailboxes").optJSONArray("mailboxes")
        // A missing "mailboxes" array, or a null conversion result, gives an empty list, so this
        // state is never null.
        mailboxesState.value = (if (mailboxes != null) jsonArrayToList(mailboxes) else null) ?: emptyList<Any?>()
        // If no "last-sync" value is stored, the state shows "Never".
        lastSyncState.value = repository.dao.loadMetadata(repository.getOwner(), "last-sync") ?: "Never"
        pendingChangesState.value = repository.dao.loadMutations(repository.getOwner())
        remindersState.value = OfferHelpers.loadReminders(repository)
        val scans = repository.readCachedJson("scan-history").optJSONArray("scans")
        scansState.value = (if (scans != null) jsonArrayToList(scans) else null) ?: emptyList<Any?>()
    }
}
