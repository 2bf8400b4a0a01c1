/*
 * Draws one row of a branch list: the branch at an index, wrapped in a Card around BranchCard. The
 * offers, launcher, context, repository and click handler are passed along unchanged.
 */
package app.renvavan.sync

import androidx.compose.material3.Card
import android.content.Context
import androidx.compose.runtime.Composable

internal class BranchListContent(
    private val branches: List<StoreBranch>,
    private val coupons: ArrayList<Coupon>,
    private val launch: (String) -> Unit,
    private val context: Context,
    private val repository: PocketRepository,
    private val onCouponClick: (Coupon) -> Unit,
) {
    /**
     * index must be within branches, or the lookup throws.
     */
    @Composable
    operator fun invoke(index: Int) {
        val branch = branches[index]
        // All offers go to every card; BranchCard receives the whole list.
        Card { BranchCard(branch, coupons, launch, context, repository, onCouponClick) }
    }
}
