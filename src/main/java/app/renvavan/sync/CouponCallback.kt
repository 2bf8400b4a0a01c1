/*
 * Routes a single value into runBusy along with a success message, choosing one of two behaviours
 * by the kind that its secondary constructors set. The two constructors take the same three
 * arguments in different orders, so the order used at the call site picks the kind. Kind 0 saves a
 * coupon's correction, and kind 1 applies a JSONObject of updates to the coupon held in
 * couponState.
 */
package app.renvavan.sync

import org.json.JSONObject

internal class CouponCallback private constructor(
    private val kind: Int,
    private val couponState: androidx.compose.runtime.MutableState<Any?>,
    private val repository: PocketRepository,
    private val viewModel: CouponsViewModel,
) : (Any?) -> Unit {

    constructor(account: PocketRepository, viewModel: CouponsViewModel, couponState: androidx.compose.runtime.MutableState<Any?>) :
        this(0, couponState, account, viewModel)

    constructor(couponState: androidx.compose.runtime.MutableState<Any?>, account: PocketRepository, viewModel: CouponsViewModel) :
        this(1, couponState, account, viewModel)

    override fun invoke(value: Any?) {
        when (kind) {
            // Kind 0 expects a Coupon; any other value fails the cast. The save job is built
            // inside a lambda from the coupon's own correction, so runBusy gets a factory rather
            // than a ready-made job.
            0 -> (value as Coupon).let { coupon ->
                runBusy(
                    viewModel,
                    repository,
                    "Coupon saved",
                    { SaveCorrectionSuspend(repository, coupon, coupon.correction, couponState as androidx.compose.runtime.MutableState<Coupon?>) },
                )
            }

            else -> (value as JSONObject).let { values ->
                val current = (couponState.value as Coupon?)!!
                // Kind 1 reads the coupon now held in couponState and pairs it with the incoming
                // values. If the state is null, !! throws before runBusy is reached.
                runBusy(
                    viewModel,
                    repository,
                    "Coupon updated",
                    UpdateCouponSuspend(repository, current, values, couponState),
                )
            }
        }
    }
}
