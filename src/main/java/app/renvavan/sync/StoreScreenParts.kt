package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The pieces StoreScreenLambda's other kinds call. Kind 1 is the
// Shop tab's list (the shape of shopItems: offers, the shop's address, its change, the chosen
// merchant, the status message, the offer click, the context); kind 2 is the partner-offers switch.

object StoreScreenSingletons {
    val leadingItem: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(4.dp)) }
    val trailingItem: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(24.dp)) }
}

/** The shop's address field with its button (ShoppingScreenContent kind 5), which picks the merchant. */
@Suppress("UNCHECKED_CAST")
fun SearchHeaderItem(
    url: String,
    onUrlChange: (Any?) -> Any?,
    filterState: MutableState<String>,
    messageState: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Column { ShoppingScreenContent(url, onUrlChange as (String) -> Unit, messageState, filterState)(this) }
}

/** A state's text: kind 10 the chosen merchant's name, kind 11 the status message (error colour). */
fun StateTextItem(state: MutableState<String>, kind: Int): @Composable LazyItemScope.() -> Unit = {
    if (kind == 11) {
        Text(state.value, color = MaterialTheme.colorScheme.error)
    } else if (state.value.isNotEmpty()) {
        Text(MerchantUrls.getMerchantNames()[state.value] ?: state.value, style = MaterialTheme.typography.titleMedium)
    }
}

/** Shown while a merchant is chosen: its name, which clears the choice when clicked. */
@Suppress("UNUSED_PARAMETER")
fun FilterFooterItem(
    context: android.content.Context,
    url: String,
    filterState: MutableState<String>,
    offers: ArrayList<*>,
    messageState: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    TextButton(onClick = { filterState.value = ""; messageState.value = "" }) {
        Text(MerchantUrls.getMerchantNames()[filterState.value] ?: filterState.value)
    }
}

/** The partner-offers switch's change, run by the launcher (PartnerOffersConsentCoroutine). */
@Suppress("UNCHECKED_CAST")
fun partnerOffersToggle(
    repository: PocketRepository,
    checked: Boolean,
    enabled: MutableState<*>,
    offers: MutableState<*>,
    status: MutableState<*>,
    message: MutableState<*>,
    disclosure: MutableState<*>,
): suspend () -> Unit = PartnerOffersConsentCoroutine(
    repository, checked, enabled as MutableState<Any?>, offers as MutableState<Any?>, status as MutableState<Any?>,
    message as MutableState<Any?>, disclosure as MutableState<Any?>,
)
