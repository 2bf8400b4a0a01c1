/*
 * Renders one of seven small Compose pieces of a shopping screen from four untyped slots, with an
 * integer kind choosing the piece. Secondary constructors put their arguments into the slots in
 * the order the matching branch reads them, while other kinds go through the primary constructor.
 * invoke casts the slots back to concrete types and wires each click to an action object kept with
 * remember.
 */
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
import app.renvavan.actions.ShopButtonAction

/**
 * Slot order is set per kind, not by meaning, and a slot whose runtime type differs from what its
 * branch casts to throws ClassCastException when the content is composed.
 */
internal class ShoppingScreenContent(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) {
    /**
     * Coupons go in first, the style URL second, branches third and the flag fourth, matching what
     * kind 2 reads.
     */
    constructor(
        branches: MutableState<List<StoreBranch>>,
        coupons: ArrayList<Coupon>,
        onlyMine: MutableState<Boolean>,
        styleUrl: MutableState<String>,
    ) : this(coupons, styleUrl, branches, onlyMine, 2)

    /**
     * The callback goes first and the text second, the reverse of the parameter order, because
     * kind 5 reads them that way.
     */
    constructor(
        text: String,
        onTextChange: (String) -> Unit,
        message: MutableState<*>,
        merchant: MutableState<*>,
    ) : this(onTextChange, text, message, merchant, 5)

    /**
     * Repository goes second, status third and the followed stores fourth, matching the casts in
     * kind 4.
     */
    constructor(
        merchantId: String,
        followed: FollowedStores,
        repository: PocketRepository,
        status: MutableState<*>,
    ) : this(merchantId, repository, status, followed, 4)

    /**
     * Generic casts such as MutableState<List<StoreBranch>> are unchecked because type arguments
     * are erased, so a wrong element type surfaces only later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                val runner = first as Function1<*, *>
                val repository = second as PocketRepository
                val editing = third as MutableState<*>
                val endpointInput = fourth as MutableState<*>
                Button(
                    onClick = remember(runner, repository) {
                        AsyncStep(
                            runner,
                            repository,
                            editing,
                            endpointInput,
                            0
                        )
                    },
                    content = StateButtonContent(editing, 2),
                )
            }

            1 -> {
                // Kind 1 is a static tile with no state or click handling.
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
                val branches = third as MutableState<List<StoreBranch>>
                val coupons = first as ArrayList<Coupon>
                // Reading onlyMine.value and branches.value during composition subscribes this
                // content to both, so toggling the filter or replacing the branch list reruns the
                // filter; coupons is a plain ArrayList, so changing it alone triggers no
                // recomposition.
                val onlyMine = fourth as State<Boolean>
                val styleUrl = second as MutableState<String>
                // With filtering on, a branch with merchantId m1 and id b1 is kept when some
                // coupon reports merchantId m1 and matches store b1, while a coupon for m1 with
                // another store does not keep it.
                BranchMap(
                    // When filtering is on, only branches a saved coupon matches are kept.
                    (branches.value.filter { branch ->
                        if (onlyMine.value)
                            // A branch is kept only when a coupon matches both its id and its store
                            // field. With filtering on and no coupons, the list is empty.
                            coupons.any { coupon ->
                                coupon.merchantId() == branch.merchantId && coupon.matches(
                                    "store",
                                    branch.id
                                )
                            }
                        else true
                    }),
                    styleUrl.value,
                )
            }

            3 -> {
                val followed = first as FollowedStores
                val repository = second as PocketRepository
                val state = third as MutableState<*>
                val busy = fourth as State<Boolean>
                // The reload button is disabled while busy is true, and because busy.value is read
                // here, the button re-enables on the next composition after it turns false.
                IconButton(
                    onClick = remember(followed, repository) { FollowedStoresReload(repository, followed) },
                    enabled = !busy.value,
                    content = ShoppingSlots.busyAction,
                )
                IconButton(
                    onClick = remember(state) { StateUpdateAction(state as MutableState<Any?>, 16) as () -> Unit },
                    content = ShoppingSlots.toggleAction,
                )
            }

            4 -> {
                val merchantId = first as String
                val followed = fourth as FollowedStores
                val repository = second as PocketRepository
                val status = third as MutableState<*>
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        displayNames[merchantId] ?: merchantId,
                        modifier = Modifier.weight(1f),
                        fontSize = 22.sp,
                    )
                    IconButton(
                        onClick = remember(followed, repository, merchantId) {
                            ShopButtonAction(
                                repository,
                                merchantId,
                                status,
                                followed,
                                3,
                            )
                        },
                        content = KeyedIconContent(2, merchantId, status),
                    )
                }
            }

            5 -> {
                val text = second as String
                val onTextChange = first as (String) -> Unit
                val message = third as MutableState<*>
                val merchant = fourth as MutableState<*>
                OutlinedTextField(
                    text,
                    onTextChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = ShoppingSlots.fieldLabel,
                    placeholder = ShoppingSlots.fieldPlaceholder,
                )
                Button(
                    onClick = remember(text, message) { TextSubmitAction(text, merchant, message, 13) },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    content = ShoppingSlots.submitLabel,
                )
            }

            else -> {
                // Only this branch uses scope, and the caller must pass a RowScope here; the other
                // kinds ignore the argument.
                val rowScope = scope as RowScope
                val activity = first as ShoppingActivity
                val url = second as String
                val webView = third as MutableState<*>
                val message = fourth as MutableState<*>
                IconButton(
                    onClick = remember { StateUpdateAction(webView as MutableState<Any?>, 21) as () -> Unit },
                    content = ActivitySlots.toggleAction,
                )
                IconButton(
                    onClick = remember(activity, rowScope, url) {
                        ShopButtonAction(rowScope, activity, url, webView, message)
                    },
                    content = ActivitySlots.activityAction,
                )
            }
        }
    }
}
