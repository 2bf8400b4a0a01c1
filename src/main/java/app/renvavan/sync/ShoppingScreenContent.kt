package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renvavan.ShoppingActivity
import app.renvavan.actions.PendingAction

/**
 * Each kind reads the four untyped slots in its own order, and a value of the wrong type throws
 * ClassCastException when rendered. The secondary constructors place their arguments into the
 * slots that kinds 2, 5 and 4 read.
 */
internal class ShoppingScreenContent(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) {
    /**
     * Stores go in first, query in second, tasks in third and the flag in fourth, matching what
     * kind 2 reads.
     */
    constructor(
        shoppingTasks: MutableState<List<ShoppingTask>>,
        selectedStores: ArrayList<Store>,
        includeOnly: MutableState<Boolean>,
        query: MutableState<String>,
    ) : this(selectedStores, query, shoppingTasks, includeOnly, 2)

    /**
     * The callback goes in first and the text in second, the reverse of the parameter order.
     */
    constructor(
        text: String,
        onTextChange: (String) -> Unit,
        state: MutableState<*>,
        otherState: MutableState<*>,
    ) : this(onTextChange, text, state, otherState, 5)

    constructor(
        key: String,
        tasks: TaskRepository,
        settings: AccountDeleter,
        state: MutableState<*>,
    ) : this(key, settings, state, tasks, 4)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val onUpdate = first as Function1<*, *>
                val settings = second as AccountDeleter
                val editing = third as MutableState<*>
                val endpointInput = fourth as MutableState<*>
                Button(
                    onClick = remember(onUpdate, settings) {
                        AsyncStep(
                            onUpdate,
                            settings,
                            editing,
                            endpointInput,
                            0
                        )
                    },
                    content = StateButtonContent(editing, 2),
                )
            }

            1 -> {
                val icon = first as ImageVector
                val text = second as String
                val title = third as String
                val subtitle = fourth as String
                Column(modifier = Modifier.padding(17.dp)) {
                    Icon(
                        icon,
                        contentDescription = null,
                        modifier = Modifier.size(23.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Spacer(Modifier.height(13.dp))
                    Text(text, fontSize = 32.sp)
                    Text(title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(5.dp))
                    HintText(subtitle)
                }
            }

            2 -> {
                val shoppingTasks = third as MutableState<List<ShoppingTask>>
                val selectedStores = first as ArrayList<Store>
                val includeOnly = fourth as State<Boolean>
                val query = second as MutableState<String>
                TaskList(
                    // When filtering is on, only tasks of a selected store are kept.
                    (shoppingTasks.value.filter { task ->
                        if (includeOnly.value)
                            // A task is kept only when a store matches both its id and its store
                            // field. With filtering on and nothing selected, the list is empty.
                            selectedStores.any { store ->
                                store.merchantId() == task.storeId && store.matches(
                                    "store",
                                    task.store
                                )
                            }
                        else true
                    }),
                    query.value,
                )
            }

            3 -> {
                val tasks = first as TaskRepository
                val settings = second as AccountDeleter
                val state = third as MutableState<*>
                val busy = fourth as State<Boolean>
                IconButton(
                    onClick = remember(tasks, settings) { FollowedStoresReload(settings, tasks) },
                    enabled = !busy.value,
                    content = ShoppingSlots.busyAction,
                )
                IconButton(
                    onClick = remember(state) { StateUpdateAction(state as MutableState<Any?>, 16) as () -> Unit },
                    content = ShoppingSlots.toggleAction,
                )
            }

            4 -> {
                val key = first as String
                val tasks = fourth as TaskRepository
                val settings = second as AccountDeleter
                val state = third as MutableState<*>
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        displayNames[key] ?: key,
                        modifier = Modifier.weight(1f),
                        fontSize = 22.sp,
                    )
                    IconButton(
                        onClick = remember(tasks, settings, key) {
                            PendingAction(
                                settings,
                                key,
                                state,
                                tasks,
                                3,
                            )
                        },
                        content = KeyedIconContent(2, key, state),
                    )
                }
            }

            5 -> {
                val text = second as String
                val onTextChange = first as (String) -> Unit
                val state = third as MutableState<*>
                val otherState = fourth as MutableState<*>
                OutlinedTextField(
                    text,
                    onTextChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = ShoppingSlots.fieldLabel,
                    placeholder = ShoppingSlots.fieldPlaceholder,
                )
                Button(
                    onClick = remember(text, state) { TextSubmitAction(text, otherState, state, 13) },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    content = ShoppingSlots.submitLabel,
                )
            }

            else -> {
                // Any kind other than 0 to 5 lands here and needs a RowScope as the caller scope.
                val rowScope = scope as RowScope
                val activity = first as ShoppingActivity
                val text = second as String
                val state = third as MutableState<*>
                val otherState = fourth as MutableState<*>
                IconButton(
                    onClick = remember { StateUpdateAction(state as MutableState<Any?>, 21) as () -> Unit },
                    content = ActivitySlots.toggleAction,
                )
                IconButton(
                    onClick = remember(activity, rowScope, text) {
                        PendingAction(rowScope, activity, text, state, otherState)
                    },
                    content = ActivitySlots.activityAction,
                )
            }
        }
    }
}
