package app.renvavan.sync

import androidx.compose.material3.Card
import android.content.Context
import androidx.compose.runtime.Composable

internal class TripListContent(
    private val trips: List<AccountDetails>,
    private val rules: ArrayList<Coupon>,
    private val onItemClick: (String) -> Unit,
    private val context: Context,
    private val repository: AccountDeleter,
    private val onDone: (Coupon) -> Unit,
) {
    /**
     * index must be within trips, or the lookup throws.
     */
    @Composable
    operator fun invoke(index: Int) {
        val trip = trips[index]
        Card { TripRow(trip, rules, onItemClick, context, repository, onDone) }
    }
}
