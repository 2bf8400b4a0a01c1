/*
 * Defers one of four UI actions until invoke is called, with the kind fixed by the constructor.
 * Each constructor packs its arguments into the same generic slots (target, payload, state, extra)
 * in its own order, so a slot means something different for each kind. invoke casts the slots
 * back. Kinds 0, 1 and 3 hand a suspend job to a caller-supplied runner. Kind 2 saves preferences
 * and opens system settings at once.
 */
package app.renvavan.sync

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class DeferredAction private constructor(
    private val kind: Int,
    private val target: Any,
    private val repository: PocketRepository,
    private val payload: Any,
    private val state: MutableState<Any?>,
    private val extra: Any,
) : () -> Unit {
    /**
     * Kind 0: target is a runner that takes no message, payload is the original preferences, state
     * is the edited preferences and extra is the version counter.
     */
    constructor(work: (suspend () -> Unit) -> Unit, account: PocketRepository, originalPreferences: JSONObject, preferences: MutableState<Any?>, preferencesVersion: MutableState<Any?>) :
        this(0, work, account, originalPreferences, preferences, preferencesVersion)

    /**
     * Kind 1: payload is the provider name, state holds discoveryDays and extra holds the Context.
     */
    constructor(work: (String?, suspend () -> Unit) -> Unit, account: PocketRepository, provider: String, context: Context, discoveryDays: MutableState<Any?>) :
        this(1, work, account, provider, discoveryDays, context)

    /**
     * Kind 2: target is the Context, payload is the runner, state holds preferences and extra
     * holds the permission card flag.
     */
    constructor(preferences: MutableState<Any?>, permissionCard: MutableState<Any?>, context: Context, work: (String?, suspend () -> Unit) -> Unit, account: PocketRepository) :
        this(2, context, account, work, preferences, permissionCard)

    /**
     * Kind 3: payload holds savedSearches, state holds the query text and extra holds searchQuery.
     */
    constructor(work: (String?, suspend () -> Unit) -> Unit, query: MutableState<Any?>, account: PocketRepository, searchQuery: MutableState<Any?>, savedSearches: MutableState<Any?>) :
        this(3, work, account, savedSearches, query, searchQuery)

    override fun invoke() {
        // Only the fourth constructor produces kind 3, which falls to the else branch.
        when (kind) {
            0 -> (target as (suspend () -> Unit) -> Unit).invoke(
                SavePreferencesSuspend(
                    repository,
                    payload as JSONObject,
                    state,
                    extra as MutableState<Any?>,
                ),
            )

            // Passing null as the first argument gives the runner no success message for the
            // mailbox connection.
            1 -> (target as (String?, suspend () -> Unit) -> Unit).invoke(null, MailboxConnectCoroutine(repository, payload as String, extra as Context, state))
            2 -> {
                // Turn on arrival alerts, then open the app's system settings page.
                val context = target as Context
                // The preferences are copied through toString and parsed again, so put changes
                // only the copy and leaves the object in state untouched. state.value must be a
                // non-null JSONObject, or the cast fails.
                val preferences = JSONObject((state.value as JSONObject).toString()).put("arrivalAlerts", true)
                savePreferences(
                    payload as (String?, suspend () -> Unit) -> Unit,
                    repository,
                    context,
                    state,
                    preferences,
                )
                // The package: scheme makes the details settings page open for this app's own
                // package.
                val uri = Uri.parse("package:${context.packageName}")
                // permissionCard is cleared only after startActivity returns. If the launch
                // throws, the card stays visible.
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        uri,
                    )
                )
                (extra as MutableState<Any?>).value = false
            }

            else -> (target as (String?, suspend () -> Unit) -> Unit).invoke(
                "Custom favorite saved",
                SaveRecentSearch(
                    repository,
                    (state.value as String).trim(),
                    extra as MutableState<Any?>,
                    payload as MutableState<Any?>,
                ),
            )
        }
    }
}
