/*
 * Returns composable lambdas instead of composing directly. One lambda renders the empty-state
 * list item. The other picks a notification button label from the app's current notification
 * permission.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.core.app.NotificationManagerCompat

/**
 * The Boolean state is not read here. It is only passed to emptyStateActions when the item is
 * composed.
 */
fun emptyStateContent(state: androidx.compose.runtime.MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    labeledSection(
        "A fresh start for your offers",
        "Save a code, photograph a coupon, or connect email in Settings. Start on this device without an account. Example: a 20% discount stays with its terms and expiration; it is not counted as cash.",
        emptyStateActions(state),
    )
}

// Button label depends on whether notifications are currently allowed for the app.
fun notificationButtonContent(context: Context): @Composable RowScope.() -> Unit = {
    Text(if (NotificationManagerCompat.from(context).areNotificationsEnabled()) { "Notification settings" } else { "Enable notifications" })
}
