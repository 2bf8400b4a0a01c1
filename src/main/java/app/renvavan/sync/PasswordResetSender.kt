package app.renvavan.sync

import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await

private class PasswordResetSender(private val repository: PocketRepository, private val emailField: MutableState<String>) : suspend () -> Unit {
    /** The form RecoveryInstructionsAction (Java) calls, with a trailing continuation that is not used. */
    constructor(repository: PocketRepository, emailField: MutableState<String>, continuation: kotlin.coroutines.Continuation<*>?) : this(repository, emailField)

    override suspend fun invoke() {
        val address = emailField.value
        // Only checks for an "@". Otherwise require throws IllegalArgumentException carrying this
        // message.
        require(address.contains("@")) { "Enter your email address first" }

        val auth = FirebaseAuth.getInstance()
        // await suspends until the task ends and rethrows its failure.
        auth.sendPasswordResetEmail(address).await()
    }
}

/** Sends the password reset for the address in [emailField] (PocketRepository.changeBackupPassword). */
internal suspend fun sendPasswordReset(repository: PocketRepository, emailField: MutableState<String>) =
    PasswordResetSender(repository, emailField)()
