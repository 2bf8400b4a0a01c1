/*
 * Draws one of three home-screen blocks, chosen by variant. It shows a wallet summary on its own
 * (0), the same summary inside a dark green rounded card (1), or a row of two counts (any other
 * value). The wallet headline depends only on whether offers is empty, and its button writes
 * "Wallet" into the state given as tripsState. The count row reads tripsState during composition,
 * so it redraws when that state changes.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

internal class TripsHomeContent(
    private val offers: ArrayList<Any?>,
    private val tripsState: MutableState<List<JSONObject>>,
    private val variant: Int
) {
    @Composable
    fun Content() {
        // Variants 0 and 1 show the same WalletCard and differ only in the surrounding Card.
        when (variant) {
            0 -> WalletCard()
            1 -> Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFF1C4A3A))) { WalletCard() }
            else -> TripsSection()
        }
    }

    @Composable
    private fun WalletCard() {
        Column(modifier = Modifier.padding(25.dp)) {
            Text(
                text = "YOUR WALLET, AT A GLANCE",
                color = Color(0xFFC4D8BD),
                fontSize = 10.sp,
                letterSpacing = 1.2.sp
            )
            Spacer(modifier = Modifier.height(20.dp))
            // With no offers this shows the invitation text; with three offers it shows "3
            // offers." above "Plenty of possibility."
            Text(
                text = if (offers.isEmpty()) {
                    "Your next good find\nstarts here."
                } else {
                    "${offers.size} offers.\nPlenty of possibility."
                },
                color = Color(0xFFF2F1D9),
                fontSize = 28.sp,
                lineHeight = 34.sp
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "The useful things you’ve saved,\nall together and ready to go.",
                color = Color(0xFFBDCEB7),
                fontSize = 12.sp,
                lineHeight = 19.sp
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Remembered per tripsState so the same click lambda is reused across recompositions.
            // Variant 1 gets the tab state here (MainScreen's), and the button switches it to Wallet.
            @Suppress("UNCHECKED_CAST")
            val onOpen = remember(tripsState) { { (tripsState as MutableState<Any?>).value = "Wallet" } }
            Button(onClick = onOpen) { Text("Open wallet") }
        }
    }

    @Composable
    private fun TripsSection() {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Both rows get weight 1f, so they share the Row's width equally with a 12.dp gap; the
            // first count is the size of offers.
            labeledValueRow(
                leading = offers.size.toString(),
                label = "Before they go",
                value = "Expiring within 3 days",
                Modifier.weight(1f),
                Icons.Outlined.Schedule
            )
            val trips = tripsState.value
            // Only an exact "planned" status counts; for example, statuses planned, done and
            // planned give 2, and a trip without a status reads as "" and is skipped.
            val planned = trips.count { it.optString("status") == "planned" }
            labeledValueRow(
                leading = planned.toString(),
                label = "Your next stops",
                value = "A little preparation",
                Modifier.weight(1f),
                Icons.Filled.Storefront
            )
        }
    }
}
