package app.renvavan.sync

import androidx.compose.runtime.MutableState

internal class SignInJob(private val repository: PocketRepository, private val onSignedIn: () -> Unit, private val email: MutableState<Any?>, private val password: MutableState<Any?>) : suspend () -> Unit {

    /** The form SignedInAction (Java) calls, with a trailing continuation that is not used. */
    constructor(repository: PocketRepository, onSignedIn: () -> Unit, email: MutableState<Any?>, password: MutableState<Any?>, continuation: kotlin.coroutines.Continuation<*>?) :
        this(repository, onSignedIn, email, password)

    override suspend fun invoke() = Unit.also {
        // The third argument is false here and true in CreateAccountJob. onSignedIn runs only
        // if sign-in returns without throwing.
        repository.signInWithEmail(email.value as String, password.value as String, false)
        onSignedIn.invoke()
    }
}
