/*
 * Serves as a single callback whose behavior depends on kind. With kind 0 it handles a
 * biometric-lock switch. A false argument turns the lock off at once. A true argument first asks
 * the device whether it can authenticate, and keeps the lock off unless the answer is 0. An
 * accepted change goes to biometricState first and is then stored as the text "true" or "false"
 * under the key "biometric" in the repository's preferences. Any other kind reads the three
 * constructor values as float states and copies them into a graphics layer's scale and
 * translation, and every call returns Unit.
 */
package app.renvavan.sync

import android.content.Context
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.os.Build
import android.util.Log
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import storage.PreferenceStore

/**
 * The constructor values are loosely typed because their meaning depends on kind. For kind 0 they
 * are an Android Context, a PocketRepository and the Boolean state behind the switch. For any
 * other kind they are the scale, x-translation and y-translation states. A mismatch shows up as a
 * cast failure on the first invoke, not at construction.
 */
class BiometricToggleAction(
    val context: Any,
    val repository: Any,
    val biometricState: MutableState<Boolean>,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * The argument is the new switch position for kind 0 and the GraphicsLayerScope to update
     * otherwise. The return value is always Unit, so a caller cannot tell from it whether a
     * request to enable was refused.
     */
    override fun invoke(arg: Any?): Any? {
        val result = Unit
        when (kind) {
            0 -> {
                val appContext = context as Context
                val prefs: PreferenceStore = (repository as PocketRepository).preferences
                val flag: String
                // The argument must be a Boolean here; anything else, null included, makes the
                // cast throw before any state changes.
                if (arg as Boolean) {
                    val compatManager = androidx.biometric.BiometricManager.from(appContext)
                    // The platform BiometricManager, not the compat one, answers the check used on
                    // API 30 and above.
                    val biometricManager = appContext.getSystemService(BiometricManager::class.java)
                    val sdkInt = Build.VERSION.SDK_INT
                    var status = 0
                    // The lock is only enabled when the device reports that it can authenticate
                    run checkStatus@{
                        // On API 30 and above the status comes from canAuthenticate for strong
                        // biometrics or device credential combined. A null manager is logged and
                        // mapped to 1, which the check below treats as a refusal.
                        if (sdkInt >= 30) {
                            status = if (biometricManager == null) {
                                Log.e("BiometricManager",
                                    "Failure in canAuthenticate(). BiometricManager was null.")
                                1
                            } else {
                                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                            }
                        } else if (sdkInt < 30) {
                            // Below API 30 the status is always -2, so a request to enable is
                            // refused on those devices and the stored flag keeps its previous
                            // value.
                            status = -2
                        } else {
                            if (appContext.getSystemService(KeyguardManager::class.java) != null) {
                                if ((32783 and 32768) != 0) {
                                    val manager = appContext.getSystemService(KeyguardManager::class.java)
                                    status = if (if (manager == null) false else manager.isDeviceSecure) 0 else 11
                                } else if (sdkInt == 29) {
                                    val method = runCatching { BiometricManager::class.java.getMethod("canAuthenticate", android.hardware.biometrics.BiometricPrompt.CryptoObject::class.java) }.getOrNull()
                                    if (method != null) {
                                        var fakeCrypto: androidx.biometric.BiometricPrompt.CryptoObject? = null
                                        try {
                                            val keyStore = KeyStore.getInstance("AndroidKeyStore")
                                            keyStore.load(null)
                                            val builder = KeyGenParameterSpec.Builder("androidxBiometric", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                                            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                            val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                                            keyGenerator.init(builder.build())
                                            keyGenerator.generateKey()
                                            val key = keyStore.getKey("androidxBiometric", null) as SecretKey?
                                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                            cipher.init(Cipher.ENCRYPT_MODE, key)
                                            fakeCrypto = androidx.biometric.BiometricPrompt.CryptoObject(cipher)
                                        } catch (e: GeneralSecurityException) {
                                            Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
                                        } catch (e: IOException) {
                                            Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
                                        }
                                        val cryptoObject = fakeCrypto?.cipher?.let { android.hardware.biometrics.BiometricPrompt.CryptoObject(it) }
                                        if (cryptoObject != null) {
                                            try {
                                                val returned = method.invoke(biometricManager, cryptoObject)
                                                if (returned is Int) {
                                                    status = returned
                                                    return@checkStatus
                                                }
                                                Log.w("BiometricManager",
                                                    "Invalid return type for canAuthenticate(CryptoObject).")
                                            } catch (e: ReflectiveOperationException) {
                                                Log.w("BiometricManager",
                                                    "Failed to invoke canAuthenticate(CryptoObject).", e)
                                            } catch (e: IllegalArgumentException) {
                                                Log.w("BiometricManager",
                                                    "Failed to invoke canAuthenticate(CryptoObject).", e)
                                            }
                                        }
                                    }
                                    if (biometricManager == null) {
                                        Log.e("BiometricManager",
                                            "Failure in canAuthenticate(). BiometricManager was null.")
                                        status = 1
                                    } else {
                                        @Suppress("DEPRECATION")
                                        status = biometricManager.canAuthenticate()
                                    }
                                    val model: String? = Build.MODEL
                                    val modelListed = run modelCheck@{
                                        if (Build.VERSION.SDK_INT < 30 && model != null) {
                                            val listedModels = appContext.resources.getStringArray(androidx.biometric.R.array.assume_strong_biometrics_models)
                                            for (listedModel in listedModels) {
                                                if (model == listedModel) return@modelCheck 1
                                            }
                                        }
                                        0
                                    }
                                    // A 0 status is checked again unless the model is listed. With
                                    // no manager, or when the device is not secure, compatManager decides.
                                    // Otherwise any nonzero canAuthenticate(BIOMETRIC_WEAK) becomes -1.
                                    if (modelListed == 0 && status == 0) {
                                        val manager = appContext.getSystemService(KeyguardManager::class.java)
                                        status = if (if (manager == null) true else !manager.isDeviceSecure) {
                                            compatManager.canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK)
                                        } else if (compatManager.canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK) == 0) 0 else -1
                                    }
                                } else {
                                    status = compatManager.canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK)
                                }
                            } else {
                                status = 12
                            }
                        }
                    }
                    // Any status other than 0, the platform's success code, returns before the
                    // state or preferences are touched. For example, a status of 11 or -2 leaves
                    // biometricState as it was and writes nothing.
                    if (status != 0) {
                        return result
                    }
                    // The in-memory state changes first; the preference write below is shared by
                    // the enable and disable paths.
                    biometricState.value = true
                    flag = "true"
                } else {
                    // Turning the lock off needs no device check and always goes through.
                    biometricState.value = false
                    flag = "false"
                }
                // The flag is stored as a string rather than a Boolean, so it is read back as the
                // text "true" or "false".
                prefs.put("biometric", flag)
                return result
            }
            else -> {
                // For every kind other than 0 the constructor values are reinterpreted: context
                // holds the scale, repository the x translation and biometricState the y
                // translation, each read as a FloatState.
                val scaleState = context as FloatState
                val translationXState = repository as FloatState
                val translationYState = biometricState as FloatState
                // The argument must be the GraphicsLayerScope being configured; its properties are
                // overwritten on each call with the current state values.
                val scope = arg as GraphicsLayerScope
                // One scale value drives both axes, so the layer always scales uniformly; a scale
                // of 1.5 sets both scaleX and scaleY to 1.5.
                scope.scaleX = scaleState.floatValue
                scope.scaleY = scaleState.floatValue
                scope.translationX = translationXState.floatValue
                scope.translationY = translationYState.floatValue
                return result
            }
        }
    }
}
