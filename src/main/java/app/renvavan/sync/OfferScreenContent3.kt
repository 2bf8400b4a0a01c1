package app.renvavan.sync

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

// Shared content slots (button labels and list items); contentIndex picks which one is drawn.
class OfferScreenContent3(
    val contentIndex: Int
) {
    /**
     * The scope parameter is ignored, and output depends only on contentIndex. That is why the
     * companion instances can be shared by every caller.
     */
    @Composable
    operator fun invoke(p1: Any?) {
        // Only indices 0 through 28 have their own branch. Any other value falls to else and draws
        // "Discard queued change", including 29 (used by discardQueuedChangeButton), negatives and
        // anything larger. A new slot needs its own branch above else, or it silently shows that
        // label.
        when (contentIndex) {
            0 -> {
                Text(
                    text = "Find my offers",
                )
            }
            1 -> {
                Text(
                    text = "Copy sponsored code",
                )
            }
            2 -> {
                Text(
                    text = "Show partner offers",
                )
            }
            3 -> {
                Text(
                    text = "Open Android location settings",
                )
            }
            4 -> {
                Text(
                    text = "Directions",
                )
            }
            5 -> {
                Text(
                    text = "Enlarge for checkout",
                )
            }
            6 -> {
                Text(
                    text = "Delete account and local data",
                )
            }
            7 -> {
                Text(
                    text = "Discard draft",
                )
            }
            8 -> {
                Text(
                    text = "Hide this partner",
                )
            }
            9 -> {
                Text(
                    text = "Review imported offers",
                )
            }
            10 -> {
                Text(
                    text = "Add your first coupon",
                )
            }
            11 -> {
                BodyText(
                    text = "Location is used for this search, without keeping a travel history. Saved branch lists work offline; bundled coverage is limited to the Boston area.",
                )
            }
            12 -> {
                Text(
                    text = "Refresh",
                )
            }
            13 -> {
                // The empty state pairs a label and body with a shared icon from
                // OfferScreenContent2.
                SectionCard(
                    title = "Nothing in this view yet",
                    subtitle = "Try another filter, or save a coupon.",
                    content = OfferScreenContent2.searchIcon,
                )
            }
            14 -> {
                Text(
                    text = "Open separate shopping session",
                )
            }
            15 -> {
                // This slot emits two children, a title and then a footnote. Whatever layout hosts
                // the slot decides how they stack. The negative letter spacing tightens the 22 sp
                // title.
                Text(
                    text = "Worth a look",
                    fontSize = 22.sp,
                    letterSpacing = (-0.5).sp,
                )
                BodyText(
                    text = "A gentle nudge before the next shopping trip.",
                )
            }
            16 -> {
                Text(
                    text = "Create account",
                )
            }
            17 -> {
                Text(
                    text = "View source evidence",
                )
            }
            18 -> {
                Text(
                    text = "Open original email",
                )
            }
            19 -> {
                Text(
                    text = "Not now",
                )
            }
            20 -> {
                // The icon has a null description, so accessibility relies on the text alone. The
                // leading space in " Remind me" keeps the text from touching the 17 dp icon.
                Icon(
                    imageVector = Icons.Outlined.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                )
                Text(
                    text = " Remind me",
                )
            }
            21 -> {
                Text(
                    text = "Report this offer",
                )
            }
            22 -> {
                Text(
                    text = "Connections & privacy",
                )
            }
            23 -> {
                // The weekday is read from the device clock in the default time zone on every
                // composition, so it changes after midnight once the slot recomposes. DayOfWeek's
                // name is already uppercase (for example MONDAY), which matches the rest of the
                // label, and it is not localized.
                SectionLabel(
                    text = "${LocalDate.now().dayOfWeek} \u00b7 YOUR EVERYDAY WALLET",
                )
                // The explicit newline fixes where the headline breaks. A 38 sp line height over
                // 33 sp text keeps the two lines close, with 5 sp of extra leading.
                Text(
                    text = "Make room for\na good find.",
                    fontSize = 33.sp,
                    letterSpacing = (-1.3).sp,
                    lineHeight = 38.sp,
                )
                // An 8 dp gap separates the two-line headline from the footnote below it.
                Spacer(Modifier.height(8.dp))
                BodyText(
                    text = "A few useful offers. A little less to remember.",
                )
            }
            24 -> {
                Text(
                    text = "Review email connection",
                )
            }
            25 -> {
                Text(
                    text = "Cancel",
                )
            }
            26 -> {
                SectionLabel(
                    text = "A BETTER START TO CHECKOUT",
                )
                // This headline also breaks at a fixed newline, with a 37 sp line height over 31
                // sp text.
                Text(
                    text = "Shop with an\noffer in mind.",
                    fontSize = 31.sp,
                    lineHeight = 37.sp,
                )
            }
            27 -> {
                Text(
                    text = "Disconnect, keep coupons",
                )
            }
            28 -> {
                Text(
                    text = "Grant foreground location",
                )
            }
            else -> {
                Text(
                    text = "Discard queued change",
                )
            }
        }
    }

    /**
     * Each constant is a shared lambda whose contentIndex must match a branch above. Indices run
     * 0 to 29 with no gaps, and 29 relies on the else branch.
     */
    companion object {
        @JvmField val `findOffersButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 0,
        )(scope) }

        @JvmField val `copySponsoredCodeButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 1,
        )(scope) }

        @JvmField val `showPartnerOffersButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 2,
        )(scope) }

        @JvmField val `openLocationSettingsButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 3,
        )(scope) }

        @JvmField val `directionsButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 4,
        )(scope) }

        @JvmField val `enlargeForCheckoutButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 5,
        )(scope) }

        @JvmField val `deleteAccountButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 6,
        )(scope) }

        @JvmField val `discardDraftButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 7,
        )(scope) }

        @JvmField val `hidePartnerButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 8,
        )(scope) }

        @JvmField val `reviewImportedOffersButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 9,
        )(scope) }

        @JvmField val `addFirstCouponButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 10,
        )(scope) }

        @JvmField val `locationNotice`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 11,
        )(scope) }

        @JvmField val `refreshButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 12,
        )(scope) }

        @JvmField val `emptyStateNotice`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 13,
        )(scope) }

        @JvmField val `openShoppingSessionButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 14,
        )(scope) }

        @JvmField val `worthALookItem`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 15,
        )(scope) }

        @JvmField val `createAccountButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 16,
        )(scope) }

        @JvmField val `viewSourceEvidenceButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 17,
        )(scope) }

        @JvmField val `openOriginalEmailButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 18,
        )(scope) }

        @JvmField val `notNowButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 19,
        )(scope) }

        @JvmField val `remindMeButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 20,
        )(scope) }

        @JvmField val `reportOfferButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 21,
        )(scope) }

        @JvmField val `connectionsPrivacyButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 22,
        )(scope) }

        @JvmField val `walletIntroItem`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 23,
        )(scope) }

        @JvmField val `reviewEmailConnectionButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 24,
        )(scope) }

        @JvmField val `cancelButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 25,
        )(scope) }

        @JvmField val `checkoutStartItem`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 26,
        )(scope) }

        @JvmField val `disconnectCouponsButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 27,
        )(scope) }

        @JvmField val `grantForegroundLocationButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 28,
        )(scope) }

        @JvmField val `discardQueuedChangeButton`: @Composable (Any?) -> Unit = { scope -> OfferScreenContent3(
            contentIndex = 29,
        )(scope) }
    }
}
