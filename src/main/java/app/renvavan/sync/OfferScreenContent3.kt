/*
 * Draws one of 30 fixed pieces of Compose UI, chosen only by contentIndex. Most pieces are a
 * single Text label; a few combine Text with footnoteText, sectionLabel, labeledSection, Spacer or
 * an Icon. The three invoke arguments are never read, so the output depends on nothing but the
 * index. The companion holds one preset instance for each index from 0 to 29, so callers can pass
 * a named instance as a ContentSlot3 instead of a bare number.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
) : ContentSlot3 {
    /**
     * p1, p2 and p3 are accepted to satisfy ContentSlot3 but play no part in what is drawn.
     */
    @Composable
    override fun invoke(p1: Any, p2: Any, p3: Any) {
        // Indexes 0 to 28 have their own branches. Every other value, including 29, 30 or -1,
        // falls to the else branch.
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
                // This branch uses footnoteText instead of Text. Its text is fixed and does not
                // change with any permission or location state.
                footnoteText(
                    text = "Location is used for this search, without keeping a travel history. Saved branch lists work offline; bundled coverage is limited to the Boston area.",
                )
            }
            12 -> {
                Text(
                    text = "Refresh",
                )
            }
            13 -> {
                // labeledSection takes a title, a body line and an icon, here a shared lambda from
                // ComposableSingletons.
                labeledSection(
                    label = "Nothing in this view yet",
                    body = "Try another filter, or save a coupon.",
                    icon = ComposableSingletons.emptyStateIcon,
                )
            }
            14 -> {
                Text(
                    text = "Open separate shopping session",
                )
            }
            15 -> {
                // This branch emits two sibling nodes without a wrapping Column or Row. How they
                // stack depends on the layout of whatever parent invokes the slot.
                Text(
                    text = "Worth a look",
                    fontSize = 22.sp,
                    letterSpacing = (-0.5).sp,
                )
                footnoteText(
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
                // A null contentDescription leaves the icon without a label for accessibility
                // services. The Text beside it carries the meaning.
                Icon(
                    imageVector = t0.c_2.x(),
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                )
                // The leading space in the text gives a gap after the 17dp icon, because no Spacer
                // is placed between them.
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
                // The date is read with the system default time zone each time this branch
                // composes, so the day changes only on recomposition. DayOfWeek prints its enum
                // name, so on a Monday the label reads "MONDAY · YOUR EVERYDAY WALLET".
                sectionLabel(
                    label = "${LocalDate.now().dayOfWeek} \u00b7 YOUR EVERYDAY WALLET",
                )
                // The embedded newline forces the headline onto two lines. lineHeight 38sp spaces
                // them at the 33sp font size.
                Text(
                    text = "Make room for\na good find.",
                    fontSize = 33.sp,
                    letterSpacing = (-1.3).sp,
                    lineHeight = 38.sp,
                )
                // This 8dp gap sits only between the headline and the footnote. Like the other
                // siblings here, it relies on the caller's layout being vertical.
                Spacer(Modifier.height(8.dp))
                footnoteText(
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
                sectionLabel(
                    label = "A BETTER START TO CHECKOUT",
                )
                // Unlike the headlines at indexes 15 and 23, this one sets no letterSpacing.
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
                // Reached by index 29 and by any index that no branch above matches.
                Text(
                    text = "Discard queued change",
                )
            }
        }
    }

    /**
     * Each preset is created once, when the companion is first touched, and is reused. The same
     * label therefore always comes from the same object, and no two presets share an index.
     */
    companion object {
        val `findOffersButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 0,
        )

        val `copySponsoredCodeButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 1,
        )

        val `showPartnerOffersButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 2,
        )

        val `openLocationSettingsButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 3,
        )

        val `directionsButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 4,
        )

        val `enlargeForCheckoutButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 5,
        )

        val `deleteAccountButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 6,
        )

        val `discardDraftButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 7,
        )

        val `hidePartnerButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 8,
        )

        val `reviewImportedOffersButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 9,
        )

        val `addFirstCouponButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 10,
        )

        val `locationNotice`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 11,
        )

        val `refreshButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 12,
        )

        val `emptyStateNotice`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 13,
        )

        val `openShoppingSessionButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 14,
        )

        val `worthALookItem`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 15,
        )

        val `createAccountButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 16,
        )

        val `viewSourceEvidenceButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 17,
        )

        val `openOriginalEmailButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 18,
        )

        val `notNowButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 19,
        )

        val `remindMeButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 20,
        )

        val `reportOfferButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 21,
        )

        val `connectionsPrivacyButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 22,
        )

        val `walletIntroItem`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 23,
        )

        val `reviewEmailConnectionButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 24,
        )

        val `cancelButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 25,
        )

        val `checkoutStartItem`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 26,
        )

        val `disconnectCouponsButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 27,
        )

        val `grantForegroundLocationButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 28,
        )

        /**
         * Index 29 has no branch of its own and is drawn through the else case in invoke.
         */
        val `discardQueuedChangeButton`: OfferScreenContent3 = OfferScreenContent3(
            contentIndex = 29,
        )
    }
}
