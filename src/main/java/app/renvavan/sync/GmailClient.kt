/*
 * Holds one shared OkHttp client for Gmail calls and runs each request on the IO dispatcher
 * through a new GmailFetch.
 */
package app.renvavan.sync

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class GmailClient : GmailApi {
    /**
     * Redirects are not followed, so a redirect reply reaches GmailFetch as an unsuccessful
     * response.
     */
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .writeTimeout(45, TimeUnit.SECONDS)
        .followRedirects(false)
        .build()

    override suspend fun request(
        accessToken: String,
        path: String,
        query: Map<String, String?>,
    ): JSONObject = withContext(Dispatchers.IO) { GmailFetch(path, query, this@GmailClient, accessToken).invoke() }
}
