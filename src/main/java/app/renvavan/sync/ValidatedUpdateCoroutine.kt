package app.renvavan.sync

import androidx.compose.runtime.MutableState

internal class ValidatedUpdateCoroutine(private val email: AccountDeleter, private val account: () -> Unit, private val password: MutableState<Any?>, private val importing: MutableState<Any?>) : suspend () -> Unit {

    /** The form SignedInAction (Java) calls, with a trailing continuation that is not used. */
    constructor(email: AccountDeleter, account: () -> Unit, password: MutableState<Any?>, importing: MutableState<Any?>, continuation: kotlin.coroutines.Continuation<*>?) :
        this(email, account, password, importing)

    override suspend fun invoke() = Unit.also {
        // The third argument is true here and false in ValidatedSaveCoroutine. account runs only
        // after sign-in returns.
        email.signInWithEmail(password.value as String, importing.value as String, true)
        account.invoke()
    }
}
