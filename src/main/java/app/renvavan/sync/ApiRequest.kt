/*
 * Sends one JSON call to the configured server and returns the parsed body, throwing ApiException
 * on a non-success status. The sponsor flag picks both the server address and the token taken from
 * the repository.
 */
package app.renvavan.sync

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class ApiRequest(
  private val path: String,
  private val idempotencyKey: String,
  private val method: String,
  private val body: JSONObject?,
  private val repository: PocketRepository,
  private val sponsor: Boolean,
) {
  private val client by repository::httpClient

  @Suppress("BlockingMethodInNonBlockingContext")
  suspend operator fun invoke(): JSONObject {
    // Sponsor requests use their own configured server.
    val endpoint = if (sponsor) {
      repository.preferences.get("sponsor-endpoint") ?: "http://127.0.0.1:4311"
    } else {
      repository.preferences.get("endpoint") ?: "http://127.0.0.1:4310"
    }
    check(endpoint.startsWith("https://")) { "A secure server address is required" }
    val request = Request.Builder()
      .url(endpoint.trimEnd('/') + path)
      .header("Idempotency-Key", idempotencyKey)
      .apply { repository.getAuthToken(sponsor).takeIf { it.isNotEmpty() }?.let { header("Authorization", "Bearer $it") } }
      .apply {
        // GET and DELETE are sent without a body; any other method gets the JSON body, or {} when
        // body is null.
        if (method !in listOf("GET", "DELETE")) {
          val payload = body?.toString() ?: "{}"
          method(method, payload.toRequestBody("application/json".toMediaType()))
        } else {
          method(method, null)
        }
      }
      .build()
    client.newCall(request).awaitResponse().use { response ->
      // An unreadable or malformed body is treated as an empty object.
      val payload = runCatching { JSONObject(response.body?.string() ?: "{}") }.getOrDefault(JSONObject())
      if (!response.isSuccessful) {
        // The network_error and status-code fallbacks apply only when the error object itself is
        // missing; inside a present object, optString yields an empty string for an absent key.
        val error = payload.optJSONObject("error")
        throw ApiException(
          response.code,
          error?.optString("code") ?: "network_error",
          error?.optString("message") ?: "Service unavailable (${response.code})",
        )
      }
      return payload
    }
  }
}
