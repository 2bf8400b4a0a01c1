/*
 * Asks Google Identity for Gmail authorization for the stored account email. If the result needs
 * user consent, the consent intent is launched and the job stops. Otherwise the result goes
 * straight to signInWithEmail. Any failure other than cancellation becomes a readable message in
 * statusState.
 */
package app.renvavan.sync

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

internal class ResolveSignInJob(
        private val context: Context,
        private val consentLauncher: ActivityResultLauncher<IntentSenderRequest>,
        private val statusState: MutableState<String>,
        private val accountState: MutableState<JSONObject>,
        private val scanner: GmailImporter,
        private val resultState: MutableState<AuthorizationResult?>
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            // Clears the previous status so an old error is not shown during a new attempt.
            statusState.value = ""
            val authClient = Identity.getAuthorizationClient(context)
            val authRequest = buildGmailAuthRequest(accountState.value.optString("email"))
            val authResult = authClient.authorize(authRequest).await()
            val pendingIntent = authResult.pendingIntent
            if (pendingIntent != null) {
                consentLauncher.launch(
                        IntentSenderRequest.Builder(pendingIntent.intentSender).build()
                )
                // On the consent path the job ends here, and signInWithEmail is not called from
                // this invocation.
                return
            }
            signInWithEmail(scanner, resultState, accountState, statusState, authResult)
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being caught below and
            // shown as an error.
            throw error
        } catch (error: Exception) {
            statusState.value = describeGoogleError(error)
        }
    }
}
