package query

/** The DAO's query blocks keyed by one string; CouponsByOwnerQuery(owner, 5) lists an owner's coupons. */
typealias CouponsByOwnerQuery = m5.MutationAction
