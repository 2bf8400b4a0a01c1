/*
 * Fetches a source by id and stores its text in the state; a missing text field gives an empty
 * string.
 */
package app.renvavan.sync

internal suspend fun SourceTextFetch(
    repository: PocketRepository,
    sourceId: String,
    sourceState: androidx.compose.runtime.MutableState<String>,
) {
    val response = repository.sendRequest("/v1/sources/$sourceId")
    sourceState.value = response.optString("text")
}
