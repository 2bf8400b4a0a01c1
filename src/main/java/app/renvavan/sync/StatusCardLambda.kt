/*
 * Draws one of three Compose pieces chosen by kind, casting the untyped data and state back to
 * what that branch needs. Kind 0 delegates to StoreOverview, kind 1 draws a JSON-backed status
 * card with a settings button, and any other kind labels a mute toggle.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * Casts to plain classes fail during composition if kind and fields disagree, but generic casts
 * such as MutableState<Boolean> go unchecked at runtime.
 */
@Suppress("UNCHECKED_CAST")
class StatusCardLambda(
    private val kind: Int,
    private val data: Any?,
    private val state: Any?
) {
    @Composable
    operator fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                StoreOverview(data as PocketRepository, state as (Any?) -> Any?)
            }
            1 -> {
                val card = data as JSONObject
                val settingsOpen = state as MutableState<Boolean>
                Column(modifier = Modifier.padding(18.dp)) {
                    val label = card.optString("label")
                    Text(label, fontWeight = FontWeight.Medium)
                    // Missing keys fall back to empty text and 0, so {"status":"ok"} shows "ok · 0
                    // processing · 0 need review".
                    footnoteText(
                        card.optString("status") + " · " + card.optInt("processing") + " processing · " +
                                card.optInt("quarantined") + " need review"
                    )
                    // The click action is remembered per settingsOpen object, so recomposition
                    // reuses it.
                    TextButton(
                        onClick = remember(settingsOpen) { StateUpdateAction(settingsOpen as MutableState<Any?>, 19) as () -> Unit },
                        content = StoreScreenSingletons.cardButtonContent
                    )
                }
            }
            else -> {
                val storeState = state as State<String>
                // Reading storeState.value makes the label follow the current store.
                Text(if ((data as List<*>).contains(storeState.value)) "Unmute this store" else "Mute this store")
            }
        }
    }

}
