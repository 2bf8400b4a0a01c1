package app.renvavan.sync

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import storage.Base64Util

/**
 * One class serves two callbacks chosen by kind: 0 handles the biometric switch, and any other
 * value sets scale and translation on a graphics layer. The fields are typed Any and cast inside
 * each branch, so a mismatched kind and arguments fail with ClassCastException only when invoked.
 */
class BiometricToggleAction(
    val context: Any,
    val repository: Any,
    val biometricState: MutableState<Boolean>,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val result = Unit
        when (kind) {
            // Turning the switch on only takes effect when status ends at 0. Any nonzero status
            // returns early, leaving biometricState and the stored "biometric" value unchanged.
            // Turning it off always stores "false".
            0 -> {
                val appContext = context as Context
                val prefs: Base64Util = (repository as AccountDeleter).preferences
                val flag: String
                if (arg as Boolean) {
                    // The lock is only enabled when the device reports that it can authenticate
                    val status = BiometricManager.from(appContext).canAuthenticate(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG or
                            BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    if (status != 0) {
                        return result
                    }
                    val navItems = navigationTabs
                    biometricState.value = true
                    flag = "true"
                } else {
                    val navItems = navigationTabs
                    biometricState.value = false
                    flag = "false"
                }
                prefs.put("biometric", flag)
                return result
            }
            else -> {
                // Here the constructor fields are reused as FloatStates. context sets the scale on
                // both axes, repository sets the X translation and biometricState sets the Y
                // translation.
                val scaleState = context as FloatState
                val translationXState = repository as FloatState
                val translationYState = biometricState as FloatState
                val scope = arg as GraphicsLayerScope
                scope.scaleX = scaleState.floatValue
                scope.scaleY = scaleState.floatValue
                scope.translationX = translationXState.floatValue
                scope.translationY = translationYState.floatValue
                return result
            }
        }
    }
}
