/*
 * Performs one authenticated GET against the Gmail users/me API and returns the parsed JSON body.
 * The resource is checked against a fixed pattern, the body is read in chunks capped by
 * GmailImporter.GMAIL_LIMIT_BYTES, and error replies become GmailApiException carrying the first
 * error reason.
 */
package app.renvavan.sync

import java.io.ByteArrayOutputStream
import java.util.regex.Pattern
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal class GmailFetch(
    private val resource: String,
    private val queryParams: Map<String, String?>,
    private val client: GmailClient,
    private val accessToken: String,
) {
    suspend operator fun invoke(): JSONObject {
        // Only profile, messages, messages/<id> or messages/<id>/attachments/<id> pass; anything
        // else throws before any network call.
        require(
            Pattern.compile("(?:profile|messages(?:/[A-Za-z0-9_-]+(?:/attachments/[A-Za-z0-9_-]+)?)?)")
                .matcher(resource).matches(),
        )
        val url = "https://gmail.googleapis.com/gmail/v1/users/me/$resource".toHttpUrl().newBuilder()
        // A null value adds the name without a value.
        queryParams.forEach { (name, value) -> url.addQueryParameter(name, value) }
        val request = Request.Builder().url(url.build())
            .header("Authorization", "Bearer $accessToken").build()
        client.httpClient.newCall(request).awaitResponse().use { response ->
            val stream = response.body?.byteStream() ?: error("Gmail returned an empty response")
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(8_192)
            while (true) {
                val count = stream.read(buffer)
                if (count < 0) break
                // Checked before each write, so the collected bytes never exceed the limit.
                if (output.size() + count > GmailImporter.GMAIL_LIMIT_BYTES) throw EmailTooLargeException()
                output.write(buffer, 0, count)
            }
            val json = try {
                JSONObject(output.toString(Charsets.UTF_8.name()))
            } catch (e: Exception) {
                // An unparseable success body is treated as oversized; an unparseable error body
                // becomes an empty object so the status code is still reported.
                if (response.isSuccessful) throw EmailTooLargeException() else JSONObject()
            }
            if (!response.isSuccessful) {
                val reason = json.optJSONObject("error")?.optJSONArray("errors")
                    ?.optJSONObject(0)?.optString("reason")
                throw GmailApiException(response.code, reason.orEmpty())
            }
            return json
        }
    }
}
