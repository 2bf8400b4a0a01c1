/*
 * Builds the Shop tab and the small pieces its screens call by kind. The tab's address lives in
 * the view model's shopUrl state, seen here as shopQuery, and shopTabContent writes each edit
 * there before passing it on. shopItems lays out the store list, then the open buttons once a
 * merchant is chosen, then the partner offers. Followed-store changes run on one main-thread scope
 * and write back into the caller's states only after the server call finishes. The server address
 * check runs through a runner the caller supplies.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.renvavan.PocketApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// The Shop tab (OfferScreenContent's "Shop" → shopTabContent → AppHelpers' ShopScreen → shopItems) and
// the names ShoppingScreenContent's kinds call.

/** The Shop tab's address field: the view model's shop address (MainScreen's shopUrl, where a shared store link lands too). */
@Suppress("UNCHECKED_CAST")
val CouponsViewModel.shopQuery: MutableState<String> get() = shopUrl as MutableState<String>

/** Shows the Shop tab, as a shared store link does (IncomingShareHandler). */
@Suppress("UNCHECKED_CAST")
fun CouponsViewModel.showShopTab() {
    (tab as MutableState<Any?>).value = "Shop"
}

/**
 * The Shop tab: ShopScreen over the wallet's [coupons]. The typed address is kept in the view
 * model's [shopQuery] before [changeUrl] hears of it.
 */
@Composable
fun shopTabContent(coupons: List<Coupon>, selected: (Coupon) -> Unit, url: String, changeUrl: (String) -> Unit) {
    // viewModel() returns the instance held by the nearest owner, so this is the same
    // CouponsViewModel that other screens under that owner read.
    val viewModel: CouponsViewModel = viewModel()
    // The coupons are copied into an ArrayList for ShopScreen. shopQuery is updated first, so the
    // view model holds the text even if changeUrl throws.
    ShopScreen(ArrayList(coupons), selected, url) { text ->
        viewModel.shopQuery.value = text
        changeUrl(text)
    }
}

/**
 * The Shop tab's list (StoreScreenLambda kind 1: the address field, the chosen store and the
 * store's saved offers usable online), then, once a store is chosen, the buttons that open it, and
 * the partner offers section.
 */
@Suppress("UNCHECKED_CAST")
fun LazyListScope.shopItems(
    coupons: ArrayList<Coupon>,
    url: String,
    changeUrl: (String) -> Unit,
    merchantId: MutableState<String>,
    status: MutableState<String>,
    selected: (Coupon) -> Unit,
    context: Context,
) {
    // The store list comes first. The function-type casts only widen the callback parameters for
    // StoreScreenLambda and are not checked at runtime.
    StoreScreenLambda(coupons, url, changeUrl as (Any?) -> Any?, merchantId, status, selected as (Any?) -> Any?, context)(this)
    // An empty merchantId means no store is chosen yet, so the open buttons are left out; the
    // partner offers are added either way.
    if (merchantId.value.isNotEmpty()) {
        item { ShoppingSessionButtons(context, url, merchantId.value, coupons) }
    }
    item { ShopPartnerOffers(context) }
}

/**
 * "Open separate shopping session" (the in-app browser, with the code of the store's first saved
 * offer that has one) and "Open merchant externally" (the phone's browser), on the store's canonical
 * address.
 */
@Composable
fun ShoppingSessionButtons(context: Context, url: String, merchantId: String, coupons: List<Coupon>) {
    // Takes the first coupon for this merchant that is tagged online and has a non-blank code. For
    // example, [A: online, code ""; B: online, "SAVE10"] gives "SAVE10". When none matches, code
    // is null and the session opens without one.
    val code = coupons.firstOrNull { it.merchantId() == merchantId && it.hasTag("online") && it.code().isNotBlank() }?.code()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = { OfferHelpers.openShoppingSession(context, url, merchantId, code) }, modifier = Modifier.fillMaxWidth()) {
            Text("Open separate shopping session")
        }
        // When canonicalUrl returns null for this url and merchant, the click does nothing.
        OutlinedButton(
            onClick = { MerchantUrls.canonicalUrl(url, merchantId)?.let { OfferHelpers.openMerchantLink(context, it) } },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Open merchant externally")
        }
    }
}

/** The partner offers section on the Shop tab, its server actions run by the main screen's busy runner. */
@Composable
fun ShopPartnerOffers(context: Context) {
    // The application context must be a PocketApp, or this cast throws.
    val backend = (context.applicationContext as PocketApp).repository
    val viewModel: CouponsViewModel = viewModel()
    // Each server action the section starts goes to runBusy with this view model and repository,
    // and null as its third argument.
    PartnerOffersSection(backend) { block -> runBusy(viewModel, backend, null, block) }
}

/** The pieces of the Shop tab's address field (ShoppingScreenContent kind 5). */
object ShoppingSlots {
    val fieldLabel: @Composable () -> Unit = { Text("Merchant website") }
    val fieldPlaceholder: @Composable () -> Unit = { Text("https://www.target.com") }
    val submitLabel: @Composable RowScope.() -> Unit = { Text("Find my offers") }

    /** Kind 3's actions: reload the followed stores, and add one. */
    val busyAction: @Composable () -> Unit = { Icon(Icons.Filled.Refresh, contentDescription = "Refresh") }
    val toggleAction: @Composable () -> Unit = { Icon(Icons.Filled.Add, contentDescription = "Follow store") }
}

/** A small note under a figure (ShoppingScreenContent kind 1). */
@Composable
fun HintText(text: String) = footnoteText(text)


// ShoppingScreenContent kind 2 (NearbyListContent): the Nearby map of the branches, kept to those a
// saved offer matches when the filter is on (Coupon.matches and StoreBranch.merchantId/id).

/** The Nearby map of [tasks] on the map style [styleUrl] (OfferHelpers.MapSection). */
@Composable
fun BranchMap(tasks: List<StoreBranch>, styleUrl: String) = OfferHelpers.MapSection(ArrayList(tasks), styleUrl)

// ShoppingScreenContent kinds 3 and 4: the followed stores (PreferencesFetch's "merchants").

/** The followed stores' ids. */
typealias FollowedStores = MutableState<List<String>>

/** The stores' display names, by merchant id. */
val displayNames: Map<String, String> get() = MerchantUrls.getMerchantNames()

/** Runs the followed stores' server calls; a failure's message goes to the caller's state. */
private val storeScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/** Reloads the followed stores from the server (kind 3's refresh). */
class FollowedStoresReload(private val repository: PocketRepository, private val followed: FollowedStores) : () -> Unit {
    override fun invoke() {
        // A fresh false flag is handed to PreferencesFetch, so no screen watches this reload's
        // busy state, and the fetched list lands in followed. Because storeScope has a
        // SupervisorJob, one failed call does not cancel the others.
        storeScope.launch { PreferencesFetch(repository, mutableStateOf(false), followed)() }
    }
}

/** Stops following [merchantId] (kind 4's button); a refusal's message goes to [status]. */
internal fun unfollowStore(repository: PocketRepository, merchantId: String, status: MutableState<*>, followed: FollowedStores) {
    storeScope.launch {
        try {
            // List minus removes the first matching id. For example, ["a", "b"] minus "a" sends
            // {"merchants": ["b"]}, and an id that is not in the list sends the list unchanged.
            val remaining = followed.value - merchantId
            // followed changes only after the request returns, so a refusal leaves the shown list
            // as it was.
            repository.sendRequest("/v1/preferences", JSONObject().put("merchants", JSONArray(remaining)), "PATCH")
            followed.value = remaining
        } catch (e: Exception) {
            @Suppress("UNCHECKED_CAST")
            (status as MutableState<Any?>).value = e.message ?: "Service unavailable"
        }
    }
}

/** Kind 4's button: stop following the store [key]. */
fun KeyedIconContent(kind: Int, key: String, state: MutableState<*>): @Composable () -> Unit = {
    Icon(Icons.Filled.Close, contentDescription = "Unfollow " + (displayNames[key] ?: key))
}

// ShoppingScreenContent kind 0: a server address with its check.

/** Checks the typed server address (PocketRepository.checkServer, which keeps it once the server answers) through [runner]; editing ends then. */
class AsyncStep(
    private val runner: Function1<*, *>,
    private val repository: PocketRepository,
    private val editing: MutableState<*>,
    private val address: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    /**
     * The cast to a runner of suspend blocks is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (runner as (suspend () -> Unit) -> Unit) {
            // checkServer gets the typed address and the stored sponsor endpoint, or an empty
            // string when none is stored. Editing is turned off only after checkServer returns, so
            // a throwing check leaves the field open.
            repository.checkServer(address.value as String, repository.preferences.get("sponsor-endpoint") ?: "")
            (editing as MutableState<Any?>).value = false
        }
    }
}

/** Kind 0's button label. */
fun StateButtonContent(state: MutableState<*>, kind: Int): @Composable RowScope.() -> Unit = { Text("Check server") }
