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

internal class WalletListContent(
        private val connectedOffers: ArrayList<JSONObject>,
        private val context: Context,
        private val plannedOffers: ArrayList<JSONObject>,
        private val statusState: MutableState<String>,
        private val plannedState: MutableState<List<JSONObject>>,
        private val dialogLauncher: ActivityResultLauncher<String>,
        private val offersState: MutableState<List<JSONObject>>,
        private val selectionState: MutableState<Boolean>,
        private val reviewState: State<List<Coupon>>,
        private val errorState: MutableState<String>,
        private val listState: MutableState<Boolean>,
        private val scrollState: MutableState<Coupon?>,
        private val repository: AccountDeleter,
        private val actionState: MutableState<String>,
        private val mutationQueue: MutationQueue
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item { WalletHeader() }
        scope.item { OfferSettingsPanel(connectedOffers, statusState) }
        scope.item { PlannedOffersPanel(plannedOffers, plannedState) }
        // The permission prompt is shown only when there are connected offers and notifications
        // are disabled for the app.
        if (connectedOffers.isNotEmpty() && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            scope.reminderSettingsContent(dialogLauncher, context)
        }
        scope.item { FavoriteStoresSection() }
        // Connected sources with nothing processing or quarantined are hidden.
        val currentoffers = offersState.value.filterNot { item ->
            item.optString("status") == "connected" && item.optInt("processing") <= 0 && item.optInt("quarantined") <= 0
        }
        scope.items(currentoffers) { item ->
            OfferRow(item, selectionState)
        }

        // The review notice is added when at least one entry in review is not yet acknowledged.
        if (reviewState.value.any { entry -> Coupon.statusOf(entry) == "review" && !entry.isAcknowledged() }) {
            scope.item { ReviewNoticeContent(statusState, errorState, reviewState) }
        }
        if (reviewState.value.isEmpty()) {
            scope.item { EmptyStateContent(listState) }
        }

        // Recent rows come from planned offers when any exist, otherwise from connected offers,
        // capped at five.
        val currentsource2 = if (plannedOffers.isNotEmpty()) plannedOffers else connectedOffers
        val currentoffers2 = currentsource2.take(5)
        // Rows are keyed by "id". Compose throws if two of the five share a key, so ids must be
        // distinct.
        scope.items(currentoffers2, key = { item -> item.optString("id") }) { item ->
            RecentOfferRow(item, scrollState)
        }
        scope.item { CouponsViewModel(repository, selectionState, actionState) }
        // The header checks the whole planned list, but the rows below keep only status "planned".
        // The header can therefore appear with no rows under it.
        if (plannedState.value.isNotEmpty()) {
            scope.item { PlannedOffersHeader() }
        }
        val currentoffers3 = plannedState.value.filter { item ->
            item.optString("status") == "planned"
        }
        scope.items(currentoffers3) { item ->
            PlannedOfferRow(item, mutationQueue, repository)
        }
    }
}
