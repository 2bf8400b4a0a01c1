/*
 * Fills the Nearby tab's lazy list. invoke appends the items in display order and reads the branch
 * list and the filter flag while it builds, to decide which optional items exist. The section
 * composables receive the same MutableStates to read and write themselves.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class NearbyListContent(
    private val context: Context,
    private val requestPermissions: () -> Unit,
    private val launch: (Any?) -> Unit,
    private val repository: PocketRepository,
    private val branches: MutableState<List<StoreBranch>>,
    private val located: MutableState<Boolean>,
    private val areaQuery: MutableState<String>,
    private val onlyMine: MutableState<Boolean>,
    private val coupons: ArrayList<Coupon>,
    private val styleUrl: MutableState<String>,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val onSelect: (Coupon) -> Unit,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are emitted in screen order, and the calls below add them in that order.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ListScreenItems.header)
        scope.item {
            // The kind 0 card: requestPermissions is passed as its onDone and launch as its
            // launcher.
            NearbyCards(context, requestPermissions, launch, repository, branches, located)(this)
        }
        scope.item(content = ListScreenItems.sectionTitle)
        scope.item {
            SectionLambda(areaQuery, branches, located, launch, repository)
        }
        scope.item {
            // The cast to MutableState<Any?> is unchecked, since generic types are erased at run
            // time.
            CouponScreenContent(onlyMine as MutableState<Any?>, 3)(this)
        }
        // The map is shown only when there is at least one branch.
        if (branches.value.isNotEmpty()) {
            scope.item {
                ShoppingScreenContent(branches, coupons, onlyMine, styleUrl)(this)
            }
        }
        scope.item {
            // The kind 1 card: latitude and longitude become its text fields, and branches and
            // located its lookup targets.
            NearbyCards(launch, repository, latitude, longitude, branches, located)(this)
        }
        // With the "only stores with my offers" filter on, tell the user when no branch matches any coupon.
        if (onlyMine.value && branches.value.isNotEmpty() &&
            branches.value.none { branch ->
                coupons.any { coupon -> coupon.tripId() == branch.merchantId && coupon.matches("store", branch.name) }
            }
        ) {
            scope.item(content = ListScreenItems.noMatchesNotice)
        }
        // With no branches at all, the notice says whether a lookup was made (located).
        if (branches.value.isEmpty()) {
            scope.item {
                CouponScreenContent(located as MutableState<Any?>, 4)(this)
            }
        }
        // When onlyMine is true, only branches with a coupon for the same merchant id matching "store"
        // against the branch name are kept. When false, all branches are kept.
        val visibleBranches = branches.value.filter {
            !onlyMine.value ||
                coupons.any { coupon -> coupon.tripId() == it.merchantId && coupon.matches("store", it.name) }
        }
        val branchList = BranchListContent(visibleBranches, coupons, launch, context, repository, onSelect)
        // The count is visibleBranches.size, so every index passed to branchList is in range.
        scope.items(visibleBranches.size) { index -> branchList(index) }
        scope.item {
            // StatusCardLambda kind 0 always comes last, after the branch rows.
            StatusCardLambda(0, repository, launch)(this)
        }
    }
}
