/*
 * Draws one of two checkout views, chosen by kind, from two untyped arguments that are cast to
 * match that kind. Kind 0 builds a top app bar whose actions receive the view model, the
 * repository and both browser states. Any other kind shows a padded column with a merchant label,
 * a notice, and buttons for sign-in, cart and reset. A copy button is added only when the
 * launching activity carries a code. The two MutableState values are never read here; they are
 * only passed on to the helpers.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.renvavan.ShoppingActivity

// Kind 0 draws the top bar from a mutation queue and repository;
// any other kind draws the copy-assistance panel from a merchant code and activity.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutSection(
        kind: Int,
        first: Any,
        second: Any,
        offersState: MutableState<BrowserStateValue>,
        cartState: MutableState<BrowserStateValue>
) {
    when (kind) {
        0 -> {
            // These casts throw ClassCastException if kind and the arguments disagree; kind 0
            // needs a CouponsViewModel first and a PocketRepository second.
            val mutationQueue = first as CouponsViewModel
            val repository = second as PocketRepository
            TopAppBar(
                    title = { Text("Offer Pocket") },
                    actions = { WalletTopBarActions(mutationQueue, repository, offersState, cartState) }
            )
        }
        else -> {
            // For any non-zero kind, first must be a String merchant code and second a
            // ShoppingActivity, or these casts throw ClassCastException.
            val code = first as String
            val activity = second as ShoppingActivity
            Column(modifier = Modifier.padding(14.dp)) {
                Text("Copy assistance · " + merchantNames[code], style = MaterialTheme.typography.labelLarge)
                Text(
                        "This checkout has no certified automation. Sign-in and cart state are separate from your browser.",
                        style = MaterialTheme.typography.bodySmall
                )
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Sign-in and Cart both act on offersState alone; only Reset is also given
                    // cartState.
                    TextButton(onClick = { openSignInPage(offersState) }) { Text("Sign-in") }
                    TextButton(onClick = { openCartPage(offersState) }) { Text("Cart") }
                    TextButton(onClick = { resetBrowserSession(offersState, cartState) }) { Text("Reset") }
                    // The extra is read on every recomposition, but only to decide whether the
                    // button shows; copyCouponCode receives the activity, not this value.
                    val copiedCode = activity.intent.getStringExtra("code")
                    if (!copiedCode.isNullOrEmpty()) {
                        Button(onClick = { copyCouponCode(activity) }) { Text("Copy code") }
                    }
                }
            }
        }
    }
}
