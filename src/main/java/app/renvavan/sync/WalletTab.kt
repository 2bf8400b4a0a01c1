/*
 * Builds the Wallet tab's list. OfferListContent is a function over a LazyListScope: it emits the
 * search, chip, store and source rows, asks visibleOffers for the offers that pass the current
 * states, and emits one keyed card per offer. Each card's buttons run a toggle that writes a
 * correction through runBusy, so a change shows once the coupons state changes. SourceChips,
 * sourceKey and visibleOffers share one rule for sources: an empty set, or one holding "all",
 * means no source filter. offerBadgeContent and CouponCardBody supply the wallet card's contents.
 */
package app.renvavan.sync

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** The wallet card's body (AppHelpers' CouponCard): badge, store, channel, pin, title, terms note and expiry. */
@Composable
fun ColumnScope.CouponCardBody(coupon: Coupon) = offerCardContent(coupon)(this)

/** The card's badge: the value for percent and amount offers, else the store's initial. */
fun offerBadgeContent(offer: Coupon): @Composable () -> Unit = {
    val value = offer.json.optDouble("value")
    val amount = if (value.isNaN()) "" else if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
    val badge = when {
        // Worked example: a value of 20.0 trims to "20", so a percent offer shows "20%". A value
        // of 12.5 stays "12.5". A missing value reads as NaN, gives "", and the badge falls
        // through to the label's first letter in upper case.
        amount.isNotEmpty() && offer.json.optString("kind") == "percent" -> "$amount%"
        // Only these three kinds get a dollar sign; any other kind shows the store initial even
        // when a value is set.
        amount.isNotEmpty() && offer.json.optString("kind") in setOf("amount", "reward", "gift_card") -> "$$amount"
        else -> offer.label().take(1).uppercase()
    }
    Text(badge, Modifier.padding(horizontal = 10.dp, vertical = 8.dp))
}

/**
 * The Wallet tab's list: search, the status chips, the store and source filters, then the owner's
 * offers that pass them (pinned first, then by end date), each with Pin, Mark used and Hide.
 *
 * [filter] is the chip ("All" ... "Hidden"; "" counts as "All"), [query] the search text, [store]
 * a merchant id or "" for all stores, [sourceOptions] and [selectedSources] the source filter
 * (none selected, or "all", shows every source), [coupons] all the owner's offers, [expiringSoon]
 * those ending within three days; a tap on a card puts its offer in [openedCoupon].
 */
internal class OfferListContent(
    private val filter: MutableState<String>,
    private val query: MutableState<String>,
    private val store: MutableState<String>,
    private val sourceOptions: State<Map<String, String>>,
    private val coupons: State<List<Coupon>>,
    private val expiringSoon: List<Coupon>,
    private val selectedSources: MutableState<Set<String>>,
    private val viewModel: CouponsViewModel,
    private val repository: PocketRepository,
    private val openedCoupon: MutableState<Coupon?>,
) : (LazyListScope) -> Unit {

    /**
     * The casts below hand the typed states to helpers that take MutableState<Any?> or a set,
     * without copying them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        // The favorites set lives in the view model, so it outlives this list and is shared with
        // whatever else reads it.
        val favorites = viewModel.favoriteStores as MutableState<Set<String>>
        scope.item {
            // Keyed on coupons.value, the effect reloads the favorite stores whenever the offer
            // list changes, and the new set re-runs the "Favorite stores" filter.
            LaunchedEffect(coupons.value) { favorites.value = favoriteStores(repository) }
            // The second argument picks which control CouponScreenContent draws. Here 7 goes with
            // the query, 8 with the chip filter and 10 with the store.
            CouponScreenContent(query as MutableState<Any?>, 7)(this)
        }
        scope.item { CouponScreenContent(filter as MutableState<Any?>, 8)(this) }
        scope.item { CouponScreenContent(store as MutableState<Any?>, 10)(this) }
        // With two options or fewer the source row is not shown, but selectedSources still takes
        // part in the filtering below.
        if (sourceOptions.value.size > 2) {
            scope.item { SourceChips(sourceOptions.value, selectedSources) }
        }
        // Expiring offers are matched by id, so the expiring list is first reduced to a set of
        // ids.
        val shown = visibleOffers(coupons.value, filter.value, query.value, store.value, selectedSources.value,
            expiringSoon.map { it.id }.toSet(), favorites.value)
        // An empty result gets a placeholder section with an empty body instead of a blank list.
        if (shown.isEmpty()) {
            scope.item { labeledSection("Nothing in this view yet", "Try another filter, or save a coupon.") {} }
        }
        // Keying by id keeps each card's remembered state with its own offer when the sort order
        // moves it.
        scope.items(shown, key = { it.id }) { coupon ->
            Column {
                // Remembered per coupon and state, so the open action is not rebuilt on each
                // recomposition.
                val open = remember(coupon, openedCoupon) { SetValueAction(coupon, openedCoupon, 0) }
                CouponCard(coupon) { open.invoke() }
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Each button hands its coupon to one of the toggles below; the toggles read
                    // the coupon as it was when drawn.
                    TextButton(onClick = { InvokeWithAction(togglePinned, coupon, 0).invoke() }, content = pinButtonContent(coupon))
                    TextButton(onClick = { InvokeWithAction(toggleUsed, coupon, 1).invoke() }, content = usedButtonContent(coupon))
                    TextButton(onClick = { InvokeWithAction(toggleHidden, coupon, 2).invoke() }, content = hideButtonContent(coupon))
                }
            }
        }
    }

    /**
     * Only the pinned flag is written, flipped from the coupon's current value; the status is left
     * as it is.
     */
    private val togglePinned: (Coupon) -> Unit = { coupon ->
        runBusy(viewModel, repository, null) { repository.saveOfferCorrection(coupon, JSONObject().put("pinned", !coupon.isPinned())) }
    }

    /**
     * A used offer goes back to active, and any other status, hidden or review included, becomes
     * used.
     */
    private val toggleUsed: (Coupon) -> Unit = { coupon ->
        val status = if (coupon.status() == "used") "active" else "used"
        runBusy(viewModel, repository, null) { repository.saveOfferCorrection(coupon, JSONObject().put("status", status)) }
    }

    /**
     * A hidden offer becomes active, so unhiding an offer that was used before also makes it
     * active again.
     */
    private val toggleHidden: (Coupon) -> Unit = { coupon ->
        val status = if (coupon.isHidden()) "active" else "hidden"
        runBusy(viewModel, repository, null) { repository.saveOfferCorrection(coupon, JSONObject().put("status", status)) }
    }
}

/** One chip per source; "all" clears the choice. */
@Composable
fun SourceChips(options: Map<String, String>, selected: MutableState<Set<String>>) {
    // Horizontal scroll keeps a long list of sources on one row.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(7.dp)) {
        for ((key, label) in options) {
            // The "all" chip shows as selected when nothing is chosen or "all" was chosen; every
            // other chip shows selected when its key is in the set.
            val isSelected = if (key == "all") selected.value.isEmpty() || "all" in selected.value else key in selected.value
            // Worked example: from {}, a tap on "m1" gives {"m1"}, and a second tap gives {}
            // again, which shows every source. A tap on "all" always clears the set, and adding
            // any key drops "all".
            FilterChip(selected = isSelected, onClick = {
                selected.value = if (key == "all") emptySet() else if (key in selected.value) selected.value - key else selected.value - "all" + key
            }, label = { Text(label) })
        }
    }
}

/** The source an offer came from, as the source filter names it: "manual" or its mailbox id. */
fun sourceKey(offer: Coupon): String {
    // optString returns "" for a missing key, so an offer with no mailbox id, or a blank one,
    // counts as "manual".
    val mailboxId = offer.json.optString("mailboxId")
    return if (mailboxId.isNotBlank()) mailboxId else "manual"
}

/** The offers the Wallet tab shows for these filters, pinned first, then soonest ending, then newest. */
fun visibleOffers(
    coupons: List<Coupon>,
    filter: String,
    query: String,
    store: String,
    sources: Set<String>,
    expiringSoon: Set<String>,
    favorites: Set<String>,
): List<Coupon> {
    // One timestamp is taken for the whole pass, so every offer is judged against the same
    // instant.
    val now = System.currentTimeMillis()
    // "Current" means an active status that is not past its end at that instant.
    fun current(c: Coupon) = c.status() == "active" && !c.isExpired(now)
    // Unknown filter names fall back to current offers, as "All" does. "Review" goes through
    // Coupon.statusOf, not status(). "Expired" lists only active offers past their end, so used or
    // hidden ones never show there.
    val byStatus = coupons.filter { c ->
        when (filter) {
            "", "All" -> current(c)
            "In store" -> current(c) && c.channel() in setOf("both", "store")
            "Online" -> current(c) && c.channel() in setOf("both", "online")
            "Expiring" -> current(c) && c.id in expiringSoon
            "Favorite stores" -> current(c) && c.merchantId() in favorites
            "Pinned" -> current(c) && c.isPinned()
            "Review" -> Coupon.statusOf(c) == "review"
            "Used" -> c.status() == "used"
            "Expired" -> c.status() == "active" && c.isExpired(now)
            "Hidden" -> c.isHidden()
            else -> current(c)
        }
    }
    // The query is trimmed, so a query of only spaces matches every offer.
    val text = query.trim()
    // Sort order: false sorts before true, so pinned offers come first. A missing expiry counts as
    // Long.MAX_VALUE and goes last. Ties fall back to createdAt strings, compared as text and
    // descending. For example, a pinned offer ending in 30 days comes before an unpinned one
    // ending tomorrow.
    return byStatus
        .filter { store.isBlank() || it.merchantId() == store }
        .filter { sources.isEmpty() || "all" in sources || sourceKey(it) in sources }
        .filter { c ->
            text.isEmpty() || listOf(c.title(), c.label(), c.code(), c.json.optString("terms")).any { it.contains(text, ignoreCase = true) }
        }
        .sortedWith(compareBy<Coupon>({ !it.isPinned() }, { it.expiryMillis() ?: Long.MAX_VALUE }).thenByDescending { it.json.optString("createdAt") })
}
