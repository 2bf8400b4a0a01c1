/*
 * Holds thirty fixed composable bodies keyed by index, each exposed as one shared instance in the
 * companion object. invoke casts p1 to the composer, applies one common skip test, then runs a
 * single when branch. Most indices emit a fixed text and some emit an icon with a description.
 * Index 11 builds a row holding an icon and a styled title, and indices 9 and 20 emit nothing.
 * Three icons are built from path commands on first use and stored in static fields, so later
 * calls reuse the stored vector.
 */
package app.renvavan.sync

/**
 * Each index from 0 to 28 has its own case. Any other value, including 29 used by storeNameLabel,
 * shows "Store name".
 */
class OfferScreenContent2(@JvmField val index: Int) : e5.e_2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Q4.o_2.a
        val composer = p1 as S.o_2
        // Nothing changed since the last composition: skip this group
        if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
            composer.R()
            // Returning here skips the when entirely, so no case needs its own skip check, unlike
            // OfferDetailContent, which tests inside each branch.
            return unit
        }
        when (index) {
            // Every plain text case calls P.l3_2.b with the same trailing arguments 6, 0 and
            // 131070; only the string differs. To change a label, edit only its string.
            0 -> P.l3_2.b("Disconnect Gmail?", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            1 -> P.l3_2.b("Let RenvaVan read Gmail?", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            2 -> P.l3_2.b(
                "Google’s read-only permission allows reading your mailbox. RenvaVan searches promotional and coupon-related messages, extracts offers on this device, and saves them in your encrypted wallet. It cannot send or delete email. Email content is not sent to RenvaVan servers or used for advertising. You can disconnect and delete imported offers at any time.",
                null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070,
            )
            3 -> P.l3_2.b(
                "Stop reading Gmail and revoke permission. Choose whether to keep the coupons already saved on this phone.",
                null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070,
            )
            4 -> P.l3_2.b("Leave blank if unknown. No deadline will be invented.", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            5 -> P.l3_2.b("Reminder date · YYYY-MM-DD", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            6 -> {
                // The search icon is built once and cached
                var icon = t2.f_2.b
                // t2.f_2.b is a static slot. The null check makes the build run only while that
                // field is null; every later call reuses the stored vector.
                if (icon == null) {
                    val builder = q0.d_2("Filled.Search", false)
                    val defaultFillType = q0.A_2.a
                    val fill = l0.G_2(l0.n_2.b)
                    // The path calls below run in sequence on one path object, whose a list is
                    // then passed to q0.d_2.a together with fill. Reordering or dropping a call
                    // changes the outline.
                    val path = m4.d_2(21)
                    path.x(15.5f, 14.0f)
                    path.q(-0.79f)
                    path.w(-0.28f, -0.27f)
                    path.b(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
                    path.b(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
                    path.A(3.0f, 5.91f, 3.0f, 9.5f)
                    path.A(5.91f, 16.0f, 9.5f, 16.0f)
                    path.f(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
                    path.w(0.27f, 0.28f)
                    path.G(0.79f)
                    path.w(5.0f, 4.99f)
                    path.v(20.49f, 19.0f)
                    path.w(-4.99f, -5.0f)
                    path.a()
                    path.x(9.5f, 14.0f)
                    path.b(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
                    path.A(7.01f, 5.0f, 9.5f, 5.0f)
                    path.A(14.0f, 7.01f, 14.0f, 9.5f)
                    path.A(11.99f, 14.0f, 9.5f, 14.0f)
                    path.a()
                    q0.d_2.a(builder, path.a as ArrayList<*>, fill)
                    // builder.b() is called only after q0.d_2.a has added the path, so the cached
                    // vector includes it.
                    icon = builder.b()
                    t2.f_2.b = icon
                }
                // The search icon passes null where the other icons pass a description string.
                P.V0.b(icon, null, null, 0L, composer, 48, 12)
            }
            7 -> P.l3_2.b("Report an issue", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            // Cases 8, 18 and 19 reuse the same h3.b_2.q() icon and differ only in the description
            // string, which keeps each action's label distinct.
            8 -> P.V0.b(h3.b_2.q(), "Close panel", null, 0L, composer, 48, 12)
            // Cases 9 and 20 emit nothing but still return unit after the skip test.
            9 -> {}
            10 -> P.l3_2.b("Minimum purchase (USD)", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            11 -> {
                val alignment = e0.c_2.p
                val arrangement = A.j.a
                // The row's measure policy is built from A.g_2(9) and alignment e0.c_2.p, with 54
                // passed as flags.
                val measurePolicy = A.T_2.a(A.g_2(9), alignment, composer, 54)
                val compositeKeyHash = composer.P
                val localMap = composer.m()
                val materialized = e0.a_2.c(composer, e0.o_2.a)
                val factory = B0.j.b
                // Emit the row's layout node
                composer.Z()
                // This follows the same node sequence as the column in OfferDetailContent: choose
                // between composer.l(factory) and composer.j0(), then write measurePolicy,
                // localMap, the key hash when needed, and materialized, in that order.
                if (composer.O) {
                    composer.l(factory)
                } else {
                    composer.j0()
                }
                S.b_2.u(composer, B0.j.e, measurePolicy)
                S.b_2.u(composer, B0.j.d, localMap)
                val setCompositeKeyHash = B0.j.f
                if (composer.O || composer.L() != compositeKeyHash) {
                    t.g_2.h(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                S.b_2.u(composer, B0.j.c, materialized)
                // The leading icon is tinted with field a of the P.k0_2 read from P.m0_2.a, the
                // same field OfferDetailContent uses as its floating button's container color.
                P.V0.b(j3.f_2.m(), null, null, (composer.k(P.m0_2.a) as P.k0_2).a, composer, 48, 4)
                val titleWeight = Q0.k_2.f
                val letterSpacing = a.a_2.B(-0.7)
                // The title sets size a.a_2.C(23), weight Q0.k_2.f and letter spacing
                // a.a_2.B(-0.7). That is why its flags 199686 and mask 130902 differ from the
                // plain text cases.
                P.l3_2.b("RenvaVan", null, 0L, a.a_2.C(23), titleWeight, letterSpacing, 0L, 0, false, 0, 0, null, composer, 199686, 0, 130902)
                // composer.p(true) comes after both children and must stay last in this branch.
                composer.p(true)
            }
            12 -> P.l3_2.b("Exact coupon code", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            13 -> P.l3_2.b("Report sponsored offer", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            14 -> P.l3_2.b("Latitude", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            15 -> P.l3_2.b("Type DELETE MY ACCOUNT", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            16 -> P.l3_2.b("Password", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            17 -> P.l3_2.b("Expiration · YYYY-MM-DD", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            18 -> P.V0.b(h3.b_2.q(), "Dismiss error", null, 0L, composer, 48, 12)
            19 -> P.V0.b(h3.b_2.q(), "Cancel trip", null, 0L, composer, 48, 12)
            20 -> {}
            21 -> {
                // The add icon is built once and cached
                var icon = a.a_2.b
                // a.a_2.b caches the add icon. The microphone icon below uses the separate slot
                // a.a_2.c, so the two builds must keep writing to distinct fields.
                if (icon == null) {
                    val builder = q0.d_2("Filled.Add", false)
                    val defaultFillType = q0.A_2.a
                    val fill = l0.G_2(l0.n_2.b)
                    val path = m4.d_2(21)
                    path.x(19.0f, 13.0f)
                    path.q(-6.0f)
                    path.G(6.0f)
                    path.q(-2.0f)
                    path.G(-6.0f)
                    path.p(5.0f)
                    path.G(-2.0f)
                    path.q(6.0f)
                    path.F(5.0f)
                    path.q(2.0f)
                    path.G(6.0f)
                    path.q(6.0f)
                    path.G(2.0f)
                    path.a()
                    q0.d_2.a(builder, path.a as ArrayList<*>, fill)
                    icon = builder.b()
                    a.a_2.b = icon
                }
                // Unlike the other tinted icon, the add icon uses field b of the same P.k0_2
                // rather than field a.
                P.V0.b(icon, "Add coupon", null, (composer.k(P.m0_2.a) as P.k0_2).b, composer, 48, 4)
            }
            22 -> P.V0.b(l2.r_2.x(), "Refresh wallet", null, 0L, composer, 48, 12)
            // The address is shown only as literal text; this case attaches no click action.
            23 -> P.l3_2.b("https://www.target.com", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            24 -> P.l3_2.b("Maximum discount (USD)", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            25 -> {
                // The microphone icon is built once and cached
                var icon = a.a_2.c
                // Built once, like the search and add icons, and stored in a.a_2.c. The path has
                // two outlines, each closed by path.a() before the next path.x.
                if (icon == null) {
                    val builder = q0.d_2("Filled.Mic", false)
                    val defaultFillType = q0.A_2.a
                    val fill = l0.G_2(l0.n_2.b)
                    val path = m4.d_2(21)
                    path.x(12.0f, 14.0f)
                    path.f(1.66f, 0.0f, 2.99f, -1.34f, 2.99f, -3.0f)
                    path.v(15.0f, 5.0f)
                    path.f(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                    path.A(9.0f, 3.34f, 9.0f, 5.0f)
                    path.G(6.0f)
                    path.f(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
                    path.a()
                    path.x(17.3f, 11.0f)
                    path.f(0.0f, 3.0f, -2.54f, 5.1f, -5.3f, 5.1f)
                    path.A(6.7f, 14.0f, 6.7f, 11.0f)
                    path.v(5.0f, 11.0f)
                    path.f(0.0f, 3.41f, 2.72f, 6.23f, 6.0f, 6.72f)
                    path.v(11.0f, 21.0f)
                    path.q(2.0f)
                    path.G(-3.28f)
                    path.f(3.28f, -0.48f, 6.0f, -3.3f, 6.0f, -6.72f)
                    path.q(-1.7f)
                    path.a()
                    q0.d_2.a(builder, path.a as ArrayList<*>, fill)
                    icon = builder.b()
                    a.a_2.c = icon
                }
                // This description is the only one phrased as a spoken action; the icon itself
                // carries no click handling here.
                P.V0.b(icon, "Speak a question", null, 0L, composer, 48, 12)
            }
            26 -> P.l3_2.b("Expiration time zone", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            27 -> P.l3_2.b("RenvaVan", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            28 -> P.l3_2.b("Original terms and exclusions", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
            else -> P.l3_2.b("Store name", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
        }
        // All cases reach this single return, so callers always receive the same unit object.
        return unit
    }

    /**
     * Each constant wraps one fixed index, 0 through 29, in order. Because invoke reads only
     * index, any two instances with the same index behave the same.
     */
    companion object {
        @JvmField val disconnectGmailPrompt = OfferScreenContent2(0)

        @JvmField val readGmailPrompt = OfferScreenContent2(1)

        @JvmField val gmailPermissionInfo = OfferScreenContent2(2)

        @JvmField val revokeGmailText = OfferScreenContent2(3)

        @JvmField val deadlineHint = OfferScreenContent2(4)

        @JvmField val reminderDateHint = OfferScreenContent2(5)

        @JvmField val searchIcon = OfferScreenContent2(6)

        @JvmField val reportIssueText = OfferScreenContent2(7)

        @JvmField val closePanelButton = OfferScreenContent2(8)

        /**
         * emptyContent and emptyBlock (index 20) both map to cases that emit nothing.
         */
        @JvmField val emptyContent = OfferScreenContent2(9)

        @JvmField val minimumPurchaseLabel = OfferScreenContent2(10)

        /**
         * renvaVanScreen runs the row branch with an icon and a styled title, while renvaVanLabel
         * at 27 shows the same word as plain text.
         */
        @JvmField val renvaVanScreen = OfferScreenContent2(11)

        @JvmField val exactCouponLabel = OfferScreenContent2(12)

        @JvmField val reportSponsoredLabel = OfferScreenContent2(13)

        @JvmField val latitudeLabel = OfferScreenContent2(14)

        @JvmField val deleteAccountHint = OfferScreenContent2(15)

        @JvmField val passwordLabel = OfferScreenContent2(16)

        @JvmField val expirationDateHint = OfferScreenContent2(17)

        @JvmField val dismissErrorButton = OfferScreenContent2(18)

        @JvmField val cancelTripButton = OfferScreenContent2(19)

        @JvmField val emptyBlock = OfferScreenContent2(20)

        @JvmField val addCouponButton = OfferScreenContent2(21)

        @JvmField val refreshWalletButton = OfferScreenContent2(22)

        @JvmField val targetUrlLabel = OfferScreenContent2(23)

        @JvmField val maximumDiscountLabel = OfferScreenContent2(24)

        @JvmField val micIcon = OfferScreenContent2(25)

        @JvmField val expirationTimeZoneLabel = OfferScreenContent2(26)

        @JvmField val renvaVanLabel = OfferScreenContent2(27)

        @JvmField val originalTermsLabel = OfferScreenContent2(28)

        /**
         * storeNameLabel relies on the else branch, since 29 has no case of its own.
         */
        @JvmField val storeNameLabel = OfferScreenContent2(29)
    }
}
