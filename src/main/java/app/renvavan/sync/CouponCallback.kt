package app.renvavan.sync

import org.json.JSONObject

/**
 * Kind 0 expects a Coupon and kind 1 a JSONObject of changed values. Any other value throws
 * ClassCastException.
 */
internal class CouponCallback private constructor(
    private val kind: Int,
    private val couponState: androidx.compose.runtime.MutableState<Any?>,
    private val repository: AccountDeleter,
    private val couponRepository: CouponsViewModel,
) : (Any?) -> Unit {

    constructor(account: AccountDeleter, couponRepository: CouponsViewModel, tripContext: androidx.compose.runtime.MutableState<Any?>) :
        this(0, tripContext, account, couponRepository)

    /**
     * Both constructors take the same types. Only the argument order tells them apart, so swapping
     * it changes the kind.
     */
    constructor(tripContext: androidx.compose.runtime.MutableState<Any?>, account: AccountDeleter, couponRepository: CouponsViewModel) :
        this(1, tripContext, account, couponRepository)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (value as Coupon).let { coupon ->
                val account = repository
                loadCoupons(
                    couponRepository,
                    account,
                    "Coupon saved",
                    { FindTripSuspend(account, coupon, coupon.correction, couponState as androidx.compose.runtime.MutableState<Coupon?>) },
                )
            }

            else -> (value as JSONObject).let { values ->
                val state = couponState
                // Kind 1 needs a coupon in couponState. A null here throws before any save starts.
                val current = (state.value as Coupon?)!!
                loadCoupons(
                    couponRepository,
                    repository,
                    "Coupon updated",
                    UpdateCouponSuspend(repository, current, values, state),
                )
            }
        }
    }
}
