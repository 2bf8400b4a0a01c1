package app.renvavan

/** A row of `coupons`: the offer's JSON body, keyed by (owner, id). */
data class CouponEntity(val owner: String, val id: String, val body: String)
