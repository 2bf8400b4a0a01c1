/*
 * Supplies three composable bodies, chosen by index. Each one is invoked with a composer and a
 * changed-flags integer and returns the shared unit value. Index 0 emits a column with the offer's
 * exact coupon code in large text, a spacer, and a button whose click action is remembered against
 * the context and the offer. Index 1 emits a floating button only while the string held in source
 * is "Today" or "Wallet". Any other index shows one of two icons for a store name, chosen by
 * whether that name is in a saved set.
 */
package app.renvavan.sync

import android.content.Context

/**
 * index selects the body that invoke runs. Only 0 and 1 have their own branches; every other value
 * falls to the store-icon branch.
 */
class OfferDetailContent(
    @JvmField val index: Int,
    @JvmField val payload: Any?,
    @JvmField val source: Any?,
) : e5.e_2<Any?, Any?, Any?> {
    /**
     * p1 must be an S.o_2 and p2 a Number. The low two bits of p2 decide the skip test in every
     * branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val empty = S.k_2.a
        val unit = Q4.o_2.a
        val composer = p1 as S.o_2
        val changed = (p2 as Number).toInt()
        when (index) {
            0 -> {
                // Example: changed = 6 gives 6 and 3 = 2, so when composer.B() is also true, only
                // composer.R() runs and no column is emitted.
                if ((changed and 3) == 2 && composer.B()) {
                    composer.R()
                } else {
                    val modifier = androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.c_2.a, 23)
                    val alignment = e0.c_2.s
                    val offer = payload as Coupon
                    val context = source as Context
                    val measurePolicy = A.s_2.a(A.j.c, alignment, composer, 48)
                    val compositeKeyHash = composer.P
                    val localMap = composer.m()
                    val materialized = e0.a_2.c(composer, modifier)
                    val factory = B0.j.b
                    // Emit the column's layout node
                    composer.Z()
                    // Both paths of this branch are followed by the same writes: measurePolicy,
                    // then localMap, then the key hash when needed, then materialized.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    S.b_2.u(composer, B0.j.e, measurePolicy)
                    S.b_2.u(composer, B0.j.d, localMap)
                    val setCompositeKeyHash = B0.j.f
                    // The hash setter runs only when composer.O is true or composer.L() returns a
                    // value different from compositeKeyHash.
                    if (composer.O || composer.L() != compositeKeyHash) {
                        t.g_2.h(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    S.b_2.u(composer, B0.j.c, materialized)
                    AppHelpers.sectionLabel("EXACT COUPON CODE", composer, 6)
                    P.l3_2.b(offer.code(), null, 0L, a.a_2.C(28), null, a.a_2.C(2), 0L, 0, false, 0, 0, null, composer, 12585984, 0, 130934)
                    A.c_2.a(composer, androidx.compose.foundation.layout.c_2.d(e0.o_2.a, 15))
                    // Remembered click action, recreated when the context or offer changes
                    composer.W(-1633490746)
                    // or is not short-circuiting, so composer.i is called on both values on every
                    // pass. onClick is rebuilt only if either call returns true or the slot still
                    // holds the empty marker.
                    val invalid = composer.i(context) or composer.i(offer)
                    var onClick = composer.L()
                    if (invalid || onClick === empty) {
                        onClick = CoroutineScopingEffect(context, offer, 1)
                        composer.g0(onClick)
                    }
                    val action = onClick as e5.a_2<*>
                    composer.p(false)
                    P.n2_2.b(action, null, false, null, null, null, null, null, ComposableSingletons.buttonContent, composer, 805306368, 510)
                    composer.p(true)
                }
            }
            1 -> {
                // navigate is cast before the skip test, so a wrong payload type throws even when
                // the body is skipped.
                val navigate = payload as S.g0_2
                if ((changed and 3) == 2 && composer.B()) {
                    composer.R()
                } else if (R4.p_2.z("Today", "Wallet").contains((source as S.Y_2).value as String)) {
                    composer.W(5004770)
                    val stateChanged = composer.g(navigate)
                    var onClick = composer.L()
                    // This branch checks navigate with composer.g rather than i.
                    // ActionFunction(navigate, 4) is rebuilt only when that check is true or the
                    // slot is empty.
                    if (stateChanged || onClick === empty) {
                        onClick = ActionFunction(navigate, 4)
                        composer.g0(onClick)
                    }
                    val action = onClick as e5.a_2<*>
                    composer.p(false)
                    val containerColor = (composer.k(P.m0_2.a) as P.k0_2).a
                    val fabContent = ComposableSingletons.fabContent
                    P.Q0_2.a(action, null, null, containerColor, 0L, fabContent, composer, 12582912)
                }
            }
            else -> {
                val item = payload as String
                // item and saved are also cast before the skip test.
                val saved: S.T0_2 = source as S.Y_2
                if ((changed and 3) == 2 && composer.B()) {
                    composer.R()
                } else {
                    val items = AppHelpers.items
                    @Suppress("UNCHECKED_CAST")
                    P.V0.b(
                        if ((saved.value as Set<String>).contains(item)) a.a_2.D() else C5.b_2.y(),
                        if ((saved.value as Set<String>).contains(item)) "Unfavorite store" else "Favorite store",
                        null,
                        0L,
                        composer,
                        0,
                        12,
                    )
                }
            }
        }
        // Every path, including the skipped ones, returns the same unit object.
        return unit
    }
}
