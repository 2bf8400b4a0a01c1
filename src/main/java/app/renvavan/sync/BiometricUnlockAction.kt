/*
 * Runs one of two actions on a MainActivity when invoked. Mode 0 resets the share fields and the
 * activity's intent, and every other mode shows an unlock prompt whose outcome goes to
 * ResultFlagSetter.
 */
package app.renvavan.sync

import android.content.Intent
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import app.renvavan.MainActivity

internal class BiometricUnlockAction(
    private val activity: MainActivity,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            // Mode 0 clears the consumed share; any other mode asks the user to unlock.
            0 -> {
                activity.sharedText.value = ""
                activity.sharedUri.value = null
                activity.sharedSubject.value = ""
                activity.offerId.value = ""
                // Replacing the intent with a plain one means later getIntent calls no longer
                // return the consumed share extras.
                activity.setIntent(Intent(activity, MainActivity::class.java))
            }
            else -> {
                val executor = ContextCompat.getMainExecutor(activity)
                val callback = ResultFlagSetter(activity)
                val prompt = BiometricPrompt(activity, executor, callback)
                // With DEVICE_CREDENTIAL allowed, the builder takes no negative button, because
                // the device screen lock serves as the fallback.
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Unlock RenvaVan")
                    .setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG or
                            BiometricManager.Authenticators.DEVICE_CREDENTIAL
                    )
                    .build()
                prompt.authenticate(promptInfo)
            }
        }
    }
}
