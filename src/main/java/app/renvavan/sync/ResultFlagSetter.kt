/*
 * Biometric callback that sets the activity's unlocked flag to true on success; failed or
 * cancelled prompts use the base class's empty handlers and leave it unchanged.
 */
package app.renvavan.sync

import androidx.biometric.BiometricPrompt
import app.renvavan.MainActivity

/** Unlocks the main screen once the user has authenticated. */
class ResultFlagSetter(private val activity: MainActivity) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        activity.unlocked.value = true
    }
}
