package app.renvavan.sync

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.app.NotificationManagerCompat
import org.json.JSONObject

internal class TodayListContent(
        private val activeOffers: ArrayList<JSONObject>,
        private val context: Context,
        private val expiringSoon: ArrayList<JSONObject>,
        private val tab: MutableState<String>,
        private val trips: MutableState<List<JSONObject>>,
        private val notificationLauncher: ActivityResultLauncher<String>,
        private val mailboxes: MutableState<List<JSONObject>>,
        private val settingsOpen: MutableState<Boolean>,
        private val coupons: State<List<Coupon>>,
        private val walletFilter: MutableState<String>,
        private val editorOpen: MutableState<Boolean>,
        private val openedCoupon: MutableState<Coupon?>,
        private val repository: PocketRepository,
        private val lastSync: MutableState<String>,
        private val viewModel: CouponsViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item { WalletHeader() }
        scope.item { WalletSummaryPanel(activeOffers, tab) }
        scope.item { PlannedOffersPanel(expiringSoon, trips) }
        // The permission prompt is shown only when there are active offers and notifications
        // are disabled for the app.
        if (activeOffers.isNotEmpty() && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            scope.reminderSettingsContent(notificationLauncher, context)
        }
        scope.item { FavoriteStoresSection() }
        // Connected sources with nothing processing or quarantined are hidden.
        val pendingMailboxes = mailboxes.value.filterNot { item ->
            item.optString("status") == "connected" && item.optInt("processing") <= 0 && item.optInt("quarantined") <= 0
        }
        scope.items(pendingMailboxes) { item ->
            MailboxStatusRow(item, settingsOpen)
        }

        // The review notice is added when at least one entry in review is not yet acknowledged.
        if (coupons.value.any { entry -> Coupon.statusOf(entry) == "review" && !entry.isAcknowledged() }) {
            scope.item { ReviewNoticeContent(tab, walletFilter, coupons) }
        }
        if (coupons.value.isEmpty()) {
            scope.item { EmptyStateContent(editorOpen) }
        }

        // Recent rows come from the offers expiring soon when any exist, otherwise from active offers,
        // capped at five.
        val recentSource = if (expiringSoon.isNotEmpty()) expiringSoon else activeOffers
        val recentOffers = recentSource.take(5)
        // Rows are keyed by "id". Compose throws if two of the five share a key, so ids must be
        // distinct.
        scope.items(recentOffers, key = { item -> item.optString("id") }) { item ->
            RecentOfferRow(item, openedCoupon)
        }
        scope.item { PrivacySyncCard(repository, settingsOpen, lastSync) }
        // The header checks the whole trip list, but the rows below keep only status "planned".
        // The header can therefore appear with no rows under it.
        if (trips.value.isNotEmpty()) {
            scope.item { PlannedOffersHeader() }
        }
        val plannedTrips = trips.value.filter { item ->
            item.optString("status") == "planned"
        }
        scope.items(plannedTrips) { item ->
            PlannedTripRow(item, viewModel, repository)
        }
    }
}
