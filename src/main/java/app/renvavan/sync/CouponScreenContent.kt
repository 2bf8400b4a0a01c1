/*
 * Draws one of several offer-screen pieces, chosen by mode, from a single shared MutableState. The
 * state holds a String or a Boolean, and which one depends on the mode; the wrong type fails at
 * the cast. Each mode reads state.value while drawing, so a change to the state redraws the piece.
 * Callbacks are objects built inside remember, keyed on the state, so recomposition reuses the
 * same instance. Mode 1 nests mode 0, and modes 2 and 10 read their store names from MerchantUrls.
 */
package app.renvavan.sync

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Content slots of the offer screens; [mode] selects which slot is drawn for [state]. */
class CouponScreenContent(private val state: MutableState<Any?>, private val mode: Int) {
    @Composable
    operator fun invoke(scope: Any) {
        when (mode) {
            0 -> {
                Text(
                    state.value as String,
                    modifier = Modifier.Companion.padding(20.dp),
                    fontSize = 15.sp,
                    lineHeight = 23.sp
                )
            }
            1 -> {
                Card {
                    // Reuses mode 0 with the same state, so the state must hold a String here too.
                    CouponScreenContent(state, 0)(this)
                }
            }
            2 -> {
                val merchantNames = MerchantUrls.getMerchantNames()
                // The state must hold a merchant key, such as "target", which shows as "Plan a
                // trip to Target".
                Text("Plan a trip to " + merchantNames.get(state.value as String))
            }
            3 -> {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.Companion.CenterVertically
                ) {
                    val checked = state.value as Boolean
                    // Keyed on state, so the Switch gets the same callback object on each
                    // recomposition.
                    val onCheckedChange = remember(state) { ToggleAction(state, 5) }
                    Switch(checked = checked, onCheckedChange = onCheckedChange)
                    Text("Only stores with my offers")
                }
            }
            4 -> {
                // The Boolean picks the heading: true shows "No directory coverage here yet" and
                // false shows "Choose a place to begin".
                labeledSection(
                    if (state.value as Boolean) "No directory coverage here yet" else "Choose a place to begin",
                    "Store matching requires a current branch directory. Your saved coupons remain available in Wallet.",
                    ComposableSingletons.sectionIcon
                )
            }
            5 -> {
                // NavigationBarItem must be called inside a RowScope, so the caller has to pass
                // one as scope or the cast throws.
                with(scope as RowScope) {
                    for (navItem in navItems) {
                        val route = navItem.first
                        val icon = navItem.second
                        // An item is selected only when its route equals the stored string
                        // exactly.
                        val selected = (state.value as String) == route
                        // Keyed on both state and route, so each item keeps its own callback for
                        // its own route.
                        val onClick = remember(state, route) { SetStringAction(route, state, 0) }
                        NavigationBarItem(
                            selected = selected,
                            onClick = onClick,
                            icon = { androidx.compose.material3.Icon(icon, contentDescription = route) },
                            label = { NavLabelContent(route, 1)() }
                        )
                    }
                }
            }
            6 -> {
                Row(modifier = Modifier.Companion.padding(12.dp), verticalAlignment = Alignment.Companion.CenterVertically) {
                    val text = state.value as String
                    Text(text, modifier = Modifier.weight(1.0f), style = MaterialTheme.typography.bodySmall)
                    val onClick = remember(state) { StateUpdateAction(state, 17) as () -> Unit }
                    IconButton(onClick = onClick, content = ComposableSingletons.trailingButtonContent)
                }
            }
            7 -> {
                val text = state.value as String
                val onValueChange = remember(state) { ToggleAction(state, 13) }
                OutlinedTextField(
                    value = text,
                    onValueChange = onValueChange,
                    modifier = Modifier.Companion.fillMaxWidth(),
                    label = ComposableSingletons.textFieldLabel,
                    placeholder = ComposableSingletons.textFieldPlaceholder,
                    singleLine = true,
                    shape = RoundedCornerShape(13)
                )
            }
            8 -> {
                // Horizontal scrolling lets the ten chips run past the screen width.
                val scrollState = rememberScrollState()
                Row(
                    modifier = Modifier.Companion.horizontalScroll(scrollState),
                    horizontalArrangement = Arrangement.spacedBy(7.dp)
                ) {
                    for (filter in listOf(
                        "All",
                        "In store",
                        "Online",
                        "Expiring",
                        "Favorite stores",
                        "Pinned",
                        "Review",
                        "Used",
                        "Expired",
                        "Hidden"
                    )) {
                        // At most one chip is selected, and none is if the stored string matches
                        // no label.
                        val selected = (state.value as String) == filter
                        val onClick = remember(state, filter) { SetStringAction(filter, state, 1) }
                        FilterChip(
                            selected = selected,
                            onClick = onClick,
                            label = { NavLabelContent(filter, 2)() }
                        )
                    }
                }
            }
            9 -> {
                Text(
                    if ((state.value as String).isBlank()) "Create forwarding address" else "Replace forwarding address"
                )
            }
            10 -> {
                val selectedStore = state.value as String
                val onSelect = remember(state) { ToggleAction(state, 20) }
                optionPicker(
                    "Store",
                    selectedStore,
                    mapOf("" to "All stores") + MerchantUrls.getMerchantNames(),
                    onSelect
                )
            }
            else -> {
                // Any mode not listed, including negative ones, shows the state string as a
                // footnote.
                footnoteText(state.value as String)
            }
        }
    }
}
