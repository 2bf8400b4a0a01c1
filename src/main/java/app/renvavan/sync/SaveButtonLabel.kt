package app.renvavan.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class SaveButtonLabel(
    private val busy: Boolean,
    private val hasCoupon: Boolean,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // busy wins over hasCoupon.
        Text(if (busy) "Saving…" else if (hasCoupon) "Save changes" else "Save coupon")
    }
}
