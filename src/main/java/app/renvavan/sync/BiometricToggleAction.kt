package app.renvavan.sync

import android.content.Context
import android.hardware.biometrics.BiometricManager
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
                    val contextHolder = h3.c_2(appContext)
                    val authHolder = J.p_2(contextHolder)
                    val biometricManager = authHolder.b as BiometricManager?
                    val sdkInt = Build.VERSION.SDK_INT
                    var status = 0
                    // The lock is only enabled when the device reports that it can authenticate
                    run l1@{
                        // From API 30 the status comes from a single call. A null manager gives
                        // status 1 instead of throwing.
                        if (sdkInt >= 30) {
                            status = if (biometricManager == null) {
                                Log.e("BiometricManager",
                                    "Failure in canAuthenticate(). BiometricManager was null.")
                                1
                            } else {
                                p.o_2.a(biometricManager, 32783)
                            }
                        } else if (!R4.p_2.w()) {
                            status = -2
                        } else {
                            val injectedContext = contextHolder.a
                            // When this lookup is null, every later check is skipped and status is
                            // 12.
                            if (p.B_2.a(injectedContext) != null) {
                                if (R4.p_2.v(32783)) {
                                    val manager = p.B_2.a(injectedContext)
                                    status = if (if (manager == null) false else p.B_2.b(manager)) 0 else 11
                                } else if (sdkInt == 29) {
                                    val method = p.n_2.c()
                                    if (method != null) {
                                        var fakeCrypto: W3.s_2? = null
                                        // Key or cipher setup may fail. The failure is only logged
                                        // and fakeCrypto stays null, and it is passed on
                                        // unchanged.
                                        try {
                                            val keyStore = KeyStore.getInstance("AndroidKeyStore")
                                            keyStore.load(null)
                                            val builder = p.v_2.b("androidxBiometric", 3)
                                            p.v_2.d(builder)
                                            p.v_2.e(builder)
                                            val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                                            p.v_2.c(keyGenerator, p.v_2.a(builder))
                                            keyGenerator.generateKey()
                                            val key = keyStore.getKey("androidxBiometric", null) as SecretKey?
                                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                            // Mode 1 is Cipher.ENCRYPT_MODE.
                                            cipher.init(1, key)
                                            fakeCrypto = W3.s_2(cipher)
                                        } catch (e: GeneralSecurityException) {
                                            Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
                                        } catch (e: IOException) {
                                            Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
                                        }
                                        val cryptoObject = j3.f_2.A(fakeCrypto)
                                        if (cryptoObject != null) {
                                            try {
                                                val returned = method.invoke(biometricManager, cryptoObject)
                                                if (returned is Int) {
                                                    status = returned
                                                    return@l1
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
                                    // Used when the reflective attempt gave no Int. A null manager
                                    // is handled the same way as on API 30.
                                    if (biometricManager == null) {
                                        Log.e("BiometricManager",
                                            "Failure in canAuthenticate(). BiometricManager was null.")
                                        status = 1
                                    } else {
                                        status = p.n_2.a(biometricManager)
                                    }
                                    val model: String? = Build.MODEL
                                    // Gives 1 when the device model is in the string array
                                    // resource, otherwise 0. The list is only checked below API
                                    // 30.
                                    val modelListed = run l2@{
                                        if (Build.VERSION.SDK_INT < 30 && model != null) {
                                            val listedModels = injectedContext.resources.getStringArray(2130903040)
                                            for (listedModel in listedModels) {
                                                if (model == listedModel) return@l2 1
                                            }
                                        }
                                        0
                                    }
                                    // A 0 status is checked again unless the model is listed. With
                                    // no manager, or when p.B_2.b fails, authHolder.f() decides.
                                    // Otherwise any nonzero f() becomes -1.
                                    if (modelListed == 0 && status == 0) {
                                        val manager = p.B_2.a(injectedContext)
                                        status = if (if (manager == null) true else !p.B_2.b(manager)) {
                                            authHolder.f()
                                        } else if (authHolder.f() == 0) 0 else -1
                                    }
                                } else {
                                    status = authHolder.f()
                                }
                            } else {
                                status = 12
                            }
                        }
                    }
                    if (status != 0) {
                        return result
                    }
                    val navItems = AppHelpers.navItems
                    biometricState.value = true
                    flag = "true"
                } else {
                    val navItems = AppHelpers.navItems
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
