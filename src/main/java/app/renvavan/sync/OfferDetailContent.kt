package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * What payload and source hold depends on index. Index 0 needs a Coupon and a Context; index 1
 * needs an androidx.compose.runtime.MutableState and an androidx.compose.runtime.MutableState holding a String; any other index needs a String and an androidx.compose.runtime.MutableState
 * holding a Set<String>. A wrong type throws at the cast.
 */
class OfferDetailContent(
    @JvmField val index: Int,
    @JvmField val payload: Any?,
    @JvmField val source: Any?,
) {
    @Composable
    operator fun invoke() {
        when (index) {
            0 -> {
                val modifier = Modifier.fillMaxWidth().padding(23.dp)
                val alignment = Alignment.CenterHorizontally
                val offer = payload as Coupon
                val context = source as Context
                // Emit the column's layout node
                Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = alignment) {
                    SectionLabel("EXACT COUPON CODE")
                    Text(offer.code(), fontSize = 28.sp, letterSpacing = 2.sp)
                    Spacer(Modifier.height(15.dp))
                    // Remembered click action, recreated when the context or offer changes
                    // A new click action is stored only when the context or offer changed or no
                    // action has been remembered yet. Otherwise the stored one is reused.
                    val onClick = remember(context, offer) {
                        ShareAction(context, offer, 1)
                    }
                    val action = onClick as kotlin.jvm.functions.Function0<*>
                    Button(onClick = { action.invoke() }, content = OfferTextLambdas.COPY_CODE)
                }
            }
            1 -> {
                val navigate = payload as androidx.compose.runtime.MutableState<*>
                // The cast above runs before the tab check, so a wrong payload type fails even
                // when no button is shown. The same holds for the else branch.
                if (setOf("Today", "Wallet").contains((source as androidx.compose.runtime.MutableState<*>).value as String)) {
                    // The action is recreated only when navigate changed. Otherwise the remembered
                    // one is reused.
                    val onClick = remember(navigate) {
                        StateUpdateAction(navigate, 4)
                    }
                    val action = onClick as kotlin.jvm.functions.Function0<*>
                    val containerColor = MaterialTheme.colorScheme.primary
                    val fabContent = OfferScreenContent2.addCouponButton
                    FloatingActionButton(onClick = { action.invoke() }, containerColor = containerColor, content = fabContent)
                }
            }
            else -> {
                val item = payload as String
                val saved: androidx.compose.runtime.State<*> = source as androidx.compose.runtime.MutableState<*>
                val items = navigationTabs
                @Suppress("UNCHECKED_CAST")
                Icon(
                    imageVector = if ((saved.value as Set<String>).contains(item)) Icons.Filled.Star else Icons.Outlined.StarBorder,
                    contentDescription = if ((saved.value as Set<String>).contains(item)) "Unfavorite store" else "Favorite store",
                )
            }
        }
    }
}
