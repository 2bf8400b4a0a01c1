/*
 * Draws the body of a padded screen slot: a progress bar, a pending-sync note and an error card at
 * the top, then the content for the tab named in selectedTab. Every piece of screen state comes in
 * as a State or MutableState holder, so a change to any of them redraws this body. Tab content
 * writes back through lambdas that set openedCoupon, spokenQuery or errorMessage, or that call the
 * view model and the activity-result launchers.
 */
package app.renvavan.sync

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State

internal class OfferScreenContent(private val activeCoupons: List<Coupon>, private val selectedTab: MutableState<String>, private val expiringSoon: List<Coupon>, private val context: Context, private val notifyLauncher: ManagedActivityResultLauncher<String, Boolean>, private val settingsOpen: MutableState<Boolean>, private val coupons: State<List<Coupon>>, private val searchText: MutableState<String>, private val editorOpen: MutableState<Boolean>, private val openedCoupon: MutableState<Coupon?>, private val repository: PocketRepository, private val viewModel: CouponsViewModel, private val nearbyList: MutableState<*>, private val shopUrl: MutableState<String>, private val foregroundLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, private val spokenQuery: MutableState<String>, private val speechLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>, private val errorMessage: MutableState<String>, private val loading: MutableState<Boolean>, private val pendingCount: MutableIntState, private val trips: MutableState<List<String>>, private val mailboxes: MutableState<List<String>>, private val lastSync: MutableState<String>, private val sourceOptions: MutableState<Map<String, String>>, private val selectedSources: MutableState<Set<String>>) : @Composable (PaddingValues) -> Unit {
  @Composable
  override fun invoke(innerPadding: PaddingValues) {
    // The caller's padding applies to the whole column, so the status rows and the tab content sit
    // inside it together.
    Column(Modifier.fillMaxSize().padding(innerPadding)) {
      if (loading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
      // The note appears only for a positive count. With a count of 3 it reads "3 changes saved on
      // this device · sync pending".
      if (pendingCount.intValue > 0) Text("${pendingCount.intValue} changes saved on this device · sync pending", Modifier.padding(horizontal = 20.dp, vertical = 6.dp), style = MaterialTheme.typography.bodySmall)
      // The card appears only while the message is non-empty. Setting it to "" hides the card, as
      // the Ask tab does before it starts speech input.
      if (errorMessage.value.isNotEmpty()) Card(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) { Text(errorMessage.value) }
      // The tab is chosen by exact string match. Any other value draws only the status rows above.
      when (selectedTab.value) {
        "Today" -> LazyColumn(contentPadding = PaddingValues(21.dp, 12.dp, 21.dp, 90.dp), verticalArrangement = Arrangement.spacedBy(18.dp), content = TodayListContent(ArrayList(activeCoupons.map { it.json }), context, ArrayList(expiringSoon.map { it.json }), selectedTab, trips as MutableState<List<JSONObject>>, notifyLauncher, mailboxes as MutableState<List<JSONObject>>, settingsOpen, coupons, viewModel.walletFilter as MutableState<String>, editorOpen, openedCoupon, repository, lastSync, viewModel))
        "Ask" -> askTabContent(repository, coupons.value, spokenQuery.value, { spokenQuery.value = it }, { viewModel.ask(repository, it) }, { openedCoupon.value = it }) { errorMessage.value = ""; launchSpeechRecognizer(speechLauncher, errorMessage) }
        "Nearby" -> permissionsPrompt(repository, activeCoupons, { runBusy(viewModel, repository, null, it) }, { foregroundLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) }) { openedCoupon.value = it }
        "Wallet" -> LazyColumn(contentPadding = PaddingValues(21.dp, 12.dp, 21.dp, 90.dp), verticalArrangement = Arrangement.spacedBy(15.dp), content = OfferListContent(viewModel.walletFilter as MutableState<String>, searchText, viewModel.walletStore as MutableState<String>, sourceOptions, coupons, expiringSoon, selectedSources, viewModel, repository, openedCoupon))
        "Shop" -> shopTabContent(activeCoupons, { openedCoupon.value = it }, viewModel.shopQuery.value) { viewModel.showShopTab() }
      }
    }
  }
}
