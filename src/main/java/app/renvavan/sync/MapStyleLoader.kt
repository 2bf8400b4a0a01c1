/*
 * Fills the branch list from the repository, then sets the map style URL from cached config,
 * falling back to a fixed style.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState

internal suspend fun loadMapStyle(
    repository: PocketRepository,
    listState: MutableState<List<StoreBranch>>,
    styleState: MutableState<String?>,
) {
    listState.value = repository.fetchBranches()
    val config = repository.readCachedJson("config")
    // A JSON null can come back from optString as the text "null", so that value and any blank
    // value both use the default URL.
    val mapStyleUrl = config.optString("mapStyleUrl").takeIf { it != "null" && it.isNotBlank() }
        ?: "https://tiles.openfreemap.org/styles/liberty"
    styleState.value = mapStyleUrl
}
