/*
 * Runs account creation as a suspend lambda. It reads the email and password from Compose state,
 * calls signInWithEmail with true, and then runs onSignedIn.
 */
package app.renvavan.sync

import androidx.compose.runtime.MutableState

internal class CreateAccountJob(private val repository: PocketRepository, private val onSignedIn: () -> Unit, private val email: MutableState<Any?>, private val password: MutableState<Any?>) : suspend () -> Unit {

    /** The form SignedInAction (Java) calls, with a trailing continuation that is not used. */
    constructor(repository: PocketRepository, onSignedIn: () -> Unit, email: MutableState<Any?>, password: MutableState<Any?>, continuation: kotlin.coroutines.Continuation<*>?) :
        this(repository, onSignedIn, email, password)

    /**
     * The states are read when invoke runs, not when the job is built, so the latest typed values
     * are used. A null or non-String value makes the cast throw before sign-in starts.
     */
    override suspend fun invoke() = Unit.also {
        // The third argument is true here and false in SignInJob. onSignedIn runs only
        // after sign-in returns.
        repository.signInWithEmail(email.value as String, password.value as String, true)
        onSignedIn.invoke()
    }
}
