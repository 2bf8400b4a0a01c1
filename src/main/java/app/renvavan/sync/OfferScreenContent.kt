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

internal class OfferScreenContent(private val coupons: List<Coupon>, private val selectedTab: MutableState<String>, private val offers: List<Coupon>, private val context: Context, private val onRedeem: ManagedActivityResultLauncher<String, Boolean>, private val searchQuery: MutableState<Boolean>, private val askItems: State<List<Coupon>>, private val shopItems: MutableState<String>, private val sortState: MutableState<Boolean>, private val filterState: MutableState<Coupon?>, private val repository: AccountDeleter, private val viewModel: CouponsViewModel, private val caseIndex: MutableState<*>, private val statusFilter: MutableState<String>, private val navigate: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, private val selection: MutableState<String>, private val openLink: ManagedActivityResultLauncher<Intent, ActivityResult>, private val errorMessage: MutableState<String>, private val loading: MutableState<Boolean>, private val pendingCount: MutableIntState, private val category: MutableState<List<String>>, private val note: MutableState<List<String>>, private val message: MutableState<String>, private val merchantFilter: MutableState<Map<String, String>>, private val title: MutableState<Set<String>>) : @Composable (PaddingValues) -> Unit {
  @Composable
  override fun invoke(innerPadding: PaddingValues) {
    // Progress bar, pending banner and error card stack above the tab body in this order on every
    // tab.
    Column(Modifier.fillMaxSize().padding(innerPadding)) {
      if (loading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
      // A count of zero hides the banner.
      if (pendingCount.intValue > 0) Text("${pendingCount.intValue} changes saved on this device · sync pending", Modifier.padding(horizontal = 20.dp, vertical = 6.dp), style = MaterialTheme.typography.bodySmall)
      // An empty string means no error. Setting errorMessage to "" removes the card.
      if (errorMessage.value.isNotEmpty()) Card(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) { Text(errorMessage.value) }
      // A tab value not listed here shows only the status rows above, with no body.
      when (selectedTab.value) {
        "Today" -> LazyColumn(contentPadding = PaddingValues(21.dp, 12.dp, 21.dp, 90.dp), verticalArrangement = Arrangement.spacedBy(18.dp), content = WalletListContent(ArrayList(coupons.map { it.json }), context, ArrayList(offers.map { it.json }), selectedTab, category as MutableState<List<JSONObject>>, onRedeem, note as MutableState<List<JSONObject>>, searchQuery, askItems, viewModel.sort as MutableState<String>, sortState, filterState, repository, message, viewModel))
        "Ask" -> couponList(repository, askItems.value, selection.value, { selection.value = it }, { viewModel.ask(repository, it) }, { filterState.value = it }) { errorMessage.value = ""; launchSpeechRecognizer(openLink, errorMessage) }
        "Nearby" -> permissionsPrompt(repository, coupons, { loadCoupons(viewModel, repository, null, it) }, { navigate.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) }) { filterState.value = it }
        "Wallet" -> LazyColumn(contentPadding = PaddingValues(21.dp, 12.dp, 21.dp, 90.dp), verticalArrangement = Arrangement.spacedBy(15.dp), content = OfferListContent(viewModel.sort as MutableState<String>, shopItems, viewModel.walletStore as MutableState<String>, merchantFilter, askItems, offers, title, viewModel, repository, filterState))
        "Shop" -> urlPicker(coupons, { filterState.value = it }, viewModel.shopQuery.value) { viewModel.openMenu() }
      }
    }
  }
}
