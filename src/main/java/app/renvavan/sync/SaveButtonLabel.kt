package app.renvavan.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The save button's label in OfferEditSheetContent, called from the button's RowScope content.
class SaveButtonLabel(
    private val busy: Boolean,
    private val hasCoupon: Boolean,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // busy wins over hasCoupon.
        Text(if (busy) "Saving…" else if (hasCoupon) "Save changes" else "Save coupon")
    }
}
