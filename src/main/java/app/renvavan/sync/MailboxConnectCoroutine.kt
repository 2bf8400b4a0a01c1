/*
 * Starts linking a mailbox for a remote owner: it posts the provider and the discoveryDays count,
 * then opens the returned authorizationUrl in a Custom Tab.
 */
package app.renvavan.sync

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import org.json.JSONObject

suspend fun mailboxConnectCoroutine(repo: PocketRepository, provider: String, context: Context, discoveryDays: MutableState<String>) {
                if (!repo.hasRemoteOwner()) throw IllegalArgumentException("Connect a product account first")
                // discoveryDays.value.toInt() throws on non-numeric text before any request is
                // sent.
                val response = repo.sendRequest(
                    "/v1/mailboxes/connect",
                    JSONObject().put("provider", provider).put("discoveryDays", discoveryDays.value.toInt())
                )
                // getString throws JSONException if the response lacks authorizationUrl.
                CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(response.getString("authorizationUrl")))
            }
