/*
 * Turns the activity result of an authorization flow into an authorization result through the
 * Google Identity client, then passes it, the importer and the three states to scanGmail.
 * Coroutine cancellation is rethrown unchanged. Any other exception is turned into a message by
 * describeGoogleError and written to resultState, so this handler ends with an error text instead
 * of throwing.
 */
package app.renvavan.sync

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.google.android.gms.auth.api.identity.Identity
import android.content.Context
import java.util.concurrent.CancellationException

internal class AuthorizationResultHandler(
    private val context: Context,
    private val activityResult: ActivityResult,
    private val importer: GmailImporter,
    private val addressState: MutableState<String?>,
    private val statusState: MutableState<String?>,
    private val resultState: MutableState<String>
) {
    suspend fun run() {
        try {
            val authorizationResult = Identity
                .getAuthorizationClient(context)
                .getAuthorizationResultFromIntent(activityResult.data)
            scanGmail(
                importer = importer,
                addressState = addressState,
                statusState = statusState,
                resultState = resultState,
                authorizationResult = authorizationResult
            )
        } catch (exception: CancellationException) {
            // Rethrown first so that cancelling the coroutine still cancels it; the generic branch
            // below would otherwise catch it and show it as an error.
            throw exception
        } catch (exception: Exception) {
            resultState.value = describeGoogleError(exception)
        }
    }
}
