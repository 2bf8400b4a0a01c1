/*
 * Callback for a shopping activity: kind 0 finishes the activity, and any other kind copies the
 * intent's coupon code.
 */
package app.renvavan.sync

import app.renvavan.ShoppingActivity

class ActivityCallback(private val activity: ShoppingActivity, private val kind: Int) : () -> Unit {

    override operator fun invoke() {
        when (kind) {
            0 -> activity.finish()
            else -> {
                // The `!!` throws if the intent has no "code" extra.
                val code = activity.intent.getStringExtra("code")!!
                OfferHelpers.copyCouponCode(activity, code)
            }
        }
    }
}
