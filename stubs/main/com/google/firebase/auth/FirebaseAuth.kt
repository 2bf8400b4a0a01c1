// Stand-in for Firebase Auth (firebase-auth is not served here): only the call the app makes, the
// "Forgot password" reset email (PasswordResetSender). No mail leaves the machine: each request is
// kept in [FirebaseAuth.passwordResetEmails], so a run can see what the app asked for.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    /** The addresses reset emails were requested for, oldest first. */
    val passwordResetEmails: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Firebase answers a malformed address with an error and a well-formed one with success. */
    fun sendPasswordResetEmail(email: String): Task<Void?> {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) {
            // A bad address fails the task with IllegalArgumentException, whereas Firebase fails
            // it with FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(IllegalArgumentException("The email address is badly formatted."))
        }
        passwordResetEmails.add(email)
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
