package app.renvavan.sync

import androidx.compose.runtime.MutableState

// Stores the current query as a user search, then reloads the favorite merchant ids.
class LoadFavoriteMerchants(
    private val repository: PocketRepository,
    private val favorite: Boolean,
    private val queryState: MutableState<String>,
    private val favoritesState: MutableState<Set<String>>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // The favorite is written before the cache is read, and the read waits for this call to
        // finish.
        repository.setFavorite(queryState.value, favorite, "user_search", "settings")
        // If the "favorites" array is missing, the result is an empty set. Repeated merchant ids
        // collapse into one entry.
        favoritesState.value = repository.readCachedJson("favorites").optJSONArray("favorites")?.toJsonObjectList()
            ?.map { it.optString("merchantId") }
            ?.toSet()
            ?: emptySet()
    }
}
