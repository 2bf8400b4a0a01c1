package app.renvavan.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One lambda type serves many fixed pieces of UI, and index picks which one is drawn. Index 29,
 * and any value not listed in the when, falls to the else branch and draws "Store name".
 */
class OfferScreenContent2(@JvmField val index: Int) {
    @Composable
    operator fun invoke() {
        // Each branch must emit a whole group, or emit nothing (indices 9 and 20). Either way unit
        // is returned so the caller sees the same result.
        when (index) {
            0 -> Text("Disconnect Gmail?")
            1 -> Text("Let RenvaVan read Gmail?")
            2 -> Text(
                "Google’s read-only permission allows reading your mailbox. RenvaVan searches promotional and coupon-related messages, extracts offers on this device, and saves them in your encrypted wallet. It cannot send or delete email. Email content is not sent to RenvaVan servers or used for advertising. You can disconnect and delete imported offers at any time.",
            )
            3 -> Text(
                "Stop reading Gmail and revoke permission. Choose whether to keep the coupons already saved on this phone.",
            )
            4 -> Text("Leave blank if unknown. No deadline will be invented.")
            5 -> Text("Reminder date · YYYY-MM-DD")
            6 -> {
                // The search icon is built once and cached
                // Icons.Filled.Search builds the vector on first use and caches it. Later
                // compositions reuse that instance instead of rebuilding the path.
                val icon = Icons.Filled.Search
                // No description text is passed here, unlike the close, dismiss and cancel icons,
                // which pass a label as the second argument.
                Icon(imageVector = icon, contentDescription = null)
            }
            7 -> Text("Report an issue")
            8 -> Icon(Icons.Filled.Close, "Close panel")
            9 -> {}
            10 -> Text("Minimum purchase (USD)")
            11 -> {
                val alignment = Alignment.CenterVertically
                val arrangement = Arrangement.spacedBy(9.dp)
                Row(horizontalArrangement = arrangement, verticalAlignment = alignment) {
                    // Tinted with the theme's primary color. The add icon uses onPrimary
                    // instead.
                    Icon(imageVector = Icons.Filled.LocalOffer, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                    val titleWeight = FontWeight.SemiBold
                    val letterSpacing = (-0.7).sp
                    // Title text at size 23 with letter spacing -0.7. The plain labels leave these at
                    // their defaults.
                    Text("RenvaVan", fontSize = 23.sp, fontWeight = titleWeight, letterSpacing = letterSpacing)
                }
            }
            12 -> Text("Exact coupon code")
            13 -> Text("Report sponsored offer")
            14 -> Text("Latitude")
            15 -> Text("Type DELETE MY ACCOUNT")
            16 -> Text("Password")
            17 -> Text("Expiration · YYYY-MM-DD")
            18 -> Icon(Icons.Filled.Close, "Dismiss error")
            19 -> Icon(Icons.Filled.Close, "Cancel trip")
            20 -> {}
            21 -> {
                // The add icon is built once and cached
                val icon = Icons.Filled.Add
                Icon(imageVector = icon, contentDescription = "Add coupon", tint = MaterialTheme.colorScheme.onPrimary)
            }
            22 -> Icon(Icons.Filled.Refresh, "Refresh wallet")
            // Shown as plain text only. Nothing in this branch opens it.
            23 -> Text("https://www.target.com")
            24 -> Text("Maximum discount (USD)")
            25 -> {
                // The microphone icon is built once and cached
                val icon = Icons.Filled.Mic
                Icon(imageVector = icon, contentDescription = "Speak a question")
            }
            26 -> Text("Expiration time zone")
            27 -> Text("RenvaVan")
            28 -> Text("Original terms and exclusions")
            else -> Text("Store name")
        }
    }

    /**
     * Shared lambdas with one fixed index each. The name of each must match what its when branch
     * draws, so renumbering a branch changes what every user of that instance shows.
     */
    companion object {
        @JvmField val disconnectGmailPrompt: @Composable () -> Unit = { OfferScreenContent2(0)() }

        @JvmField val readGmailPrompt: @Composable () -> Unit = { OfferScreenContent2(1)() }

        @JvmField val gmailPermissionInfo: @Composable () -> Unit = { OfferScreenContent2(2)() }

        @JvmField val revokeGmailText: @Composable () -> Unit = { OfferScreenContent2(3)() }

        @JvmField val deadlineHint: @Composable () -> Unit = { OfferScreenContent2(4)() }

        @JvmField val reminderDateHint: @Composable () -> Unit = { OfferScreenContent2(5)() }

        @JvmField val searchIcon: @Composable () -> Unit = { OfferScreenContent2(6)() }

        @JvmField val reportIssueText: @Composable () -> Unit = { OfferScreenContent2(7)() }

        @JvmField val closePanelButton: @Composable () -> Unit = { OfferScreenContent2(8)() }

        @JvmField val emptyContent: @Composable () -> Unit = { OfferScreenContent2(9)() }

        @JvmField val minimumPurchaseLabel: @Composable () -> Unit = { OfferScreenContent2(10)() }

        @JvmField val renvaVanScreen: @Composable () -> Unit = { OfferScreenContent2(11)() }

        @JvmField val exactCouponLabel: @Composable () -> Unit = { OfferScreenContent2(12)() }

        @JvmField val reportSponsoredLabel: @Composable () -> Unit = { OfferScreenContent2(13)() }

        @JvmField val latitudeLabel: @Composable () -> Unit = { OfferScreenContent2(14)() }

        @JvmField val deleteAccountHint: @Composable () -> Unit = { OfferScreenContent2(15)() }

        @JvmField val passwordLabel: @Composable () -> Unit = { OfferScreenContent2(16)() }

        @JvmField val expirationDateHint: @Composable () -> Unit = { OfferScreenContent2(17)() }

        @JvmField val dismissErrorButton: @Composable () -> Unit = { OfferScreenContent2(18)() }

        @JvmField val cancelTripButton: @Composable () -> Unit = { OfferScreenContent2(19)() }

        @JvmField val emptyBlock: @Composable () -> Unit = { OfferScreenContent2(20)() }

        @JvmField val addCouponButton: @Composable () -> Unit = { OfferScreenContent2(21)() }

        @JvmField val refreshWalletButton: @Composable () -> Unit = { OfferScreenContent2(22)() }

        @JvmField val targetUrlLabel: @Composable () -> Unit = { OfferScreenContent2(23)() }

        @JvmField val maximumDiscountLabel: @Composable () -> Unit = { OfferScreenContent2(24)() }

        @JvmField val micIcon: @Composable () -> Unit = { OfferScreenContent2(25)() }

        @JvmField val expirationTimeZoneLabel: @Composable () -> Unit = { OfferScreenContent2(26)() }

        @JvmField val renvaVanLabel: @Composable () -> Unit = { OfferScreenContent2(27)() }

        @JvmField val originalTermsLabel: @Composable () -> Unit = { OfferScreenContent2(28)() }

        @JvmField val storeNameLabel: @Composable () -> Unit = { OfferScreenContent2(29)() }
    }
}
