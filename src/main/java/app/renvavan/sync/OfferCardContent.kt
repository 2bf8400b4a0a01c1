/*
 * Produces composable lambdas for one offer: the outlined card body, plus the labels for the pin,
 * used, hide and title buttons. Each lambda reads the Coupon when it is composed. Button text
 * therefore switches between pairs like Pin/Unpin based on the "pinned" attribute, a status of
 * "used" and isHidden(). The card body is laid out top to bottom: a header row, a large headline,
 * a terms footnote, a divider and an expiry row.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Body of an offer's outlined card: header with badge and pin state, title, terms and expiry row.
fun offerCardContent(offer: Coupon): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(21.dp)) {
        // The header row holds, in order, the badge, a label column and the pin icon at the far
        // end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                shape = RoundedCornerShape(11),
                color = MaterialTheme.colorScheme.secondaryContainer,
                content = offerBadgeContent(offer),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) lets this column take all leftover width, which pushes the pin icon to
            // the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(offer.label(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // Only the exact channel value "both" is reworded. Any other channel string is
                // shown unchanged.
                footnoteText(if (offer.channel().equals("both")) { "Online & in store" } else { offer.channel() })
            }
            // optBoolean yields false when "pinned" is absent, so offers without that key get the
            // outlined icon.
            if (offer.attributes.optBoolean("pinned")) {
                Icon(Icons.Filled.PushPin, "Pinned", tint = Color(0xFFAD8D43))
            } else {
                // A null content description marks the unpinned icon as decorative for
                // accessibility services. Only the pinned state is announced.
                Icon(Icons.Outlined.PushPin, null, tint = MaterialTheme.colorScheme.outline)
            }
        }
        Spacer(modifier = Modifier.height(21.dp))
        // searchText() is used both as the card headline here and as the title button label.
        Text(offer.searchText(), fontSize = 25.sp, letterSpacing = (-0.7).sp, lineHeight = 30.sp)
        Spacer(modifier = Modifier.height(8.dp))
        // A missing "membershipRequired" key reads as false, so the generic terms note is shown.
        footnoteText(if (offer.attributes.optBoolean("membershipRequired")) { "For eligible members. Check original terms." } else { "For eligible purchases. Terms apply." })
        Spacer(modifier = Modifier.height(18.dp))
        HorizontalDivider()
        Spacer(modifier = Modifier.height(14.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.Schedule, null, modifier = Modifier.size(14.dp))
            Spacer(modifier = Modifier.width(5.dp))
            // Review kind takes precedence over expiry. A review offer with expiry "May 3" still
            // reads "Check details". For any other offer, an empty expiry shows "Check
            // expiration", and a non-empty one shows "Ends " plus the value.
            Text(if (Coupon.kind(offer) == "review") { "Check details" } else if (offer.expiry().length > 0) { "Ends ${offer.expiry()}" } else { "Check expiration" }, modifier = Modifier.weight(1f), fontSize = 11.sp)
            Text("View offer", color = MaterialTheme.colorScheme.primary, fontSize = 11.sp)
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, modifier = Modifier.size(16.dp))
        }
    }
}

/**
 * The icon is always the outlined pin, whatever the state. Only the text changes, and its leading
 * space separates it from the icon.
 */
fun pinButtonContent(offer: Coupon): @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.PushPin, null, modifier = Modifier.size(16.dp))
    Text(if (offer.attributes.optBoolean("pinned")) { " Unpin" } else { " Pin" })
}

/**
 * This needs an exact status match. Any status other than "used" offers "Mark used".
 */
fun usedButtonContent(offer: Coupon): @Composable RowScope.() -> Unit = {
    Text(if (offer.status().equals("used")) { "Undo used" } else { "Mark used" })
}

fun hideButtonContent(offer: Coupon): @Composable RowScope.() -> Unit = {
    Text(if (offer.isHidden()) { "Unhide" } else { "Hide" })
}

fun titleButtonContent(offer: Coupon): @Composable RowScope.() -> Unit = {
    Text(offer.searchText())
}
