/*
 * Builds a list-item card that counts offers of kind "review" that are not hidden. The card also
 * holds a button whose click handler is built from the tab and wallet filter states.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// List item: a card that counts the visible offers still waiting for review.
fun reviewNoticeContent(
    tab: MutableState<String>,
    walletFilter: MutableState<String>,
    offers: androidx.compose.runtime.State<List<Coupon>>,
): @Composable LazyItemScope.() -> Unit = {
    Card {
        Column(modifier = Modifier.padding(18.dp)) {
            // The count is recomputed from offers.value on every composition. For example, three
            // review offers with one hidden show "2 offers to review".
            Text(
                text = "${offers.value.count { Coupon.kind(it) == "review" && !it.isHidden() }} offers to review",
                fontWeight = FontWeight.Bold,
            )
            footnoteText("Check imported codes, dates and terms before using them.")
            // remember keyed on both states reuses one click handler across recompositions. A new
            // handler is built only if either state object changes.
            Button(
                onClick = remember(tab, walletFilter) { ReviewButtonClick(tab, walletFilter) },
                content = reviewButtonLabel,
            )
        }
    }
}
