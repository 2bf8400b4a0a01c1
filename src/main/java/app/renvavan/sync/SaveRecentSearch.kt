package app.renvavan.sync

import androidx.compose.runtime.MutableState

// Stores the query as a user search, then shows it and adds it to the saved searches.
class SaveRecentSearch(
    private val repository: PocketRepository,
    private val query: String,
    private val searchQuery: MutableState<String>,
    private val savedSearches: MutableState<Set<String>>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // The repository call runs first, so if it throws, the query is neither shown nor saved.
        repository.setFavorite(query, true, "user_search", "settings")
        searchQuery.value = query
        // Adding to a Set means a query that is already saved leaves the set unchanged.
        savedSearches.value = savedSearches.value + query
    }
}
