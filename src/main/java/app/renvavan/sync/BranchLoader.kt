/*
 * Parses the latitude and longitude text, fetches nearby branches from the repository, publishes
 * that list and then sets loading to true.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState

suspend fun runBranchLoader(
    repo: PocketRepository,
    latText: MutableState<String>,
    lngText: MutableState<String>,
    branches: MutableState<List<Any?>>,
    loading: MutableState<Boolean>,
) {
    val lat = latText.value.toDouble()
    val lng = lngText.value.toDouble()
    val list = repo.findNearbyBranches(lat, lng)
    branches.value = list
    loading.value = true
}
