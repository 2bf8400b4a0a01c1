/*
 * Draws one lazy-list row: the offer at a given index as a CouponCard whose click passes the offer
 * to onSelect.
 */
package app.renvavan.rows

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.renvavan.sync.Coupon
import app.renvavan.sync.CouponCard

/**
 * The rows of a lazy list of offers (StoreScreenLambda kind 1, kind 3 here): the offer at an index
 * as a card, which hands the offer to [onSelect] when clicked.
 */
class StoreRowItems(private val kind: Int, private val items: List<*>, private val onSelect: (Any?) -> Any?) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so a non-Coupon item or an index out of range throws here.
        val offer = items[index] as Coupon
        CouponCard(offer) { onSelect(offer) }
    }
}
