/*
 * Wraps one SharedPreferences file. put writes the value's UTF-8 bytes as Base64, and get decodes
 * them back.
 */
package storage

import android.content.Context
import android.util.Base64

/**
 * The app's string preference store. Values are kept Base64-encoded in the app's private
 * SharedPreferences file "renvavan".
 */
class PreferenceStore(context: Context) {
  private val store = context.getSharedPreferences("renvavan", Context.MODE_PRIVATE)

  /**
   * A missing key returns null without decoding anything.
   */
  fun get(key: String): String? = store.getString(key, null)?.let { String(Base64.decode(it, Base64.NO_WRAP), Charsets.UTF_8) }

  /**
   * commit writes synchronously and returns whether the write succeeded.
   */
  fun put(key: String, value: String) = store.edit().putString(key, encode(value.toByteArray(Charsets.UTF_8))).commit()

  fun remove(key: String) = store.edit().remove(key).commit()

  companion object {
    // @JvmStatic lets Java callers call encode directly on the class.
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
  }
}
