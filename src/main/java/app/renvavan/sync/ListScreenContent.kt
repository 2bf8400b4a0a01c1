package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class ListScreenContent(
    private val context: Context,
    private val onBack: () -> Unit,
    private val onOpen: (Any?) -> Unit,
    private val repository: AccountDeleter,
    private val tripsState: MutableState<List<AccountDetails>>,
    private val filteredState: MutableState<Boolean>,
    private val loadingState: MutableState<String>,
    private val showAllState: MutableState<Boolean>,
    private val stores: ArrayList<Coupon>,
    private val pendingState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val emptyState: MutableState<String>,
    private val onRefresh: (Coupon) -> Unit,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are emitted in screen order, and the calls below add them in that order.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ListScreenItems.header)
        scope.item {
            OfferScreenContent4(context, onBack, onOpen, repository, tripsState, filteredState)(this)
        }
        scope.item(content = ListScreenItems.sectionTitle)
        scope.item {
            SectionLambda(loadingState, tripsState, filteredState, onOpen, repository)
        }
        scope.item {
            CouponScreenContent(showAllState as MutableState<Any?>, 3)(this)
        }
        // The shopping section is shown only when there is at least one trip.
        if (tripsState.value.isNotEmpty()) {
            scope.item {
                ShoppingScreenContent(tripsState, stores, showAllState, pendingState)(this)
            }
        }
        scope.item {
            OfferScreenContent4(onOpen, repository, errorState, emptyState, tripsState, filteredState)(this)
        }
        // With the store filter on, tell the user when no trip matches any store rule.
        if (showAllState.value && tripsState.value.isNotEmpty() &&
            tripsState.value.none { trip ->
                stores.any { rule -> rule.tripId() == trip.merchantId && rule.matches("store", trip.name) }
            }
        ) {
            scope.item(content = ListScreenItems.noMatchesNotice)
        }
        // With no trips at all, the coupon content is driven by filteredState instead.
        if (tripsState.value.isEmpty()) {
            scope.item {
                CouponScreenContent(filteredState as MutableState<Any?>, 4)(this)
            }
        }
        // When showAllState is true, only trips with a rule for the same trip id matching "store"
        // against the trip name are kept. When false, all trips are kept.
        val visibleTrips = tripsState.value.filter {
            !showAllState.value ||
                stores.any { rule -> rule.tripId() == it.merchantId && rule.matches("store", it.name) }
        }
        val tripList = TripListContent(visibleTrips, stores, onOpen, context, repository, onRefresh)
        // The count is visibleTrips.size, so every index passed to tripList is in range.
        scope.items(visibleTrips.size) { index -> tripList(index) }
        scope.item {
            StatusCardLambda(0, repository, onOpen)(this)
        }
    }
}
