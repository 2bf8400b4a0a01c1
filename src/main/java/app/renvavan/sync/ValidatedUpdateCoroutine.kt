package app.renvavan.sync

import androidx.compose.runtime.MutableState

internal class ValidatedUpdateCoroutine(private val email: AccountDeleter, private val account: () -> Unit, private val password: MutableState<Any?>, private val importing: MutableState<Any?>) : suspend () -> Unit {

    override suspend fun invoke() = Unit.also {
        // The third argument is true here and false in ValidatedSaveCoroutine. account runs only
        // after sign-in returns.
        email.signInWithEmail(password.value as String, importing.value as String, true)
        account.invoke()
    }
}
