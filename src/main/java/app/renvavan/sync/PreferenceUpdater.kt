/*
 * Turns a one-argument UI callback into a preference update, with the constructor's setting
 * choosing which key is written. Each branch copies the current preferences JSON by a toString
 * round trip, so the object held in the MutableState is not mutated in place. It then puts one key
 * and passes the copy to savePreferences along with runAction, repo, context and the state.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class PreferenceUpdater(
    private val preferences: MutableState<JSONObject>,
    private val runAction: (String, suspend () -> Unit) -> Unit,
    private val repo: PocketRepository,
    private val context: Context,
    private val setting: Int
) : Function1<Any, Unit> {
    /**
     * p1 must be a Boolean when setting is 1 and a numeric String otherwise. A wrong type throws
     * ClassCastException, and non-numeric text throws NumberFormatException.
     */
    override fun invoke(p1: Any): Unit {
        when (setting) {
                            // Setting 0 writes digestHour; for example, "7" becomes 7.
                            0 -> {
                                val hour = (p1 as String).toInt()
                                savePreferences(
                                    runAction,
                                    repo,
                                    context,
                                    preferences,
                                    JSONObject(preferences.value.toString()).put("digestHour", hour)
                                )
                            }
                            1 -> savePreferences(
                                runAction,
                                repo,
                                context,
                                preferences,
                                JSONObject(preferences.value.toString())
                                    .put("lockScreenPrivate", p1 as Boolean)
                            )
                            // Setting 2 writes quietStart.
                            2 -> {
                                val hour = (p1 as String).toInt()
                                savePreferences(
                                    runAction,
                                    repo,
                                    context,
                                    preferences,
                                    JSONObject(preferences.value.toString()).put("quietStart", hour)
                                )
                            }
                            else -> {
                                // Any setting other than 0, 1 or 2, including negative values,
                                // writes quietEnd.
                                val hour = (p1 as String).toInt()
                                savePreferences(
                                    runAction,
                                    repo,
                                    context,
                                    preferences,
                                    JSONObject(preferences.value.toString()).put("quietEnd", hour)
                                )
                            }
                        }
    }
}
