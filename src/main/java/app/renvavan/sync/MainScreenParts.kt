/*
 * Small composables and helpers that the main screen is built from: the top and bottom bars, sheet
 * and card layouts, dropdown pieces, error dialog parts, permission requests, and the lifecycle
 * and start-up hooks. The callers own the MutableState holders, and these functions only read or
 * write them. Several entries forward to shared content functions (CheckoutSection,
 * CouponScreenContent, OfferScreenContent) that take a number argument and loosely typed states;
 * the casts here adapt the typed holders to those parameters.
 */
package app.renvavan.sync

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import android.content.Context
import app.renvavan.CouponEntity
import org.json.JSONObject

/** The pieces of the main screen that AppHelpers' MainScreen and its sheets are built from. */

fun toCoupons(entities: List<CouponEntity>): List<Coupon> = entities.map { Coupon(JSONObject(it.body)) }

@Composable
fun MainTopBar(viewModel: CouponsViewModel, backend: PocketRepository, settingsOpen: MutableState<Boolean>, busy: MutableState<Boolean>) {
    // The holders are cast to MutableState<Any?> to fit CheckoutSection's parameters; the cast is
    // unchecked and does not copy the state.
    CheckoutSection(0, viewModel, backend, settingsOpen as MutableState<Any?>, busy as MutableState<Any?>)
}

/** The top bar's actions: sync the wallet now, and open the settings sheet. */
@Composable
fun WalletTopBarActions(viewModel: CouponsViewModel, repository: PocketRepository, settingsOpen: MutableState<Any?>, busy: MutableState<Any?>) {
    // The button is disabled only while busy is exactly true, so a false or null value enables it;
    // runBusy runs the sync and shows "Wallet refreshed".
    IconButton(onClick = { runBusy(viewModel, repository, "Wallet refreshed") { repository.sync() } }, enabled = busy.value != true) {
        Icon(Icons.Filled.Refresh, contentDescription = "Refresh wallet")
    }
    IconButton(onClick = { settingsOpen.value = true }) {
        Icon(Icons.Filled.Settings, contentDescription = "Settings")
    }
}

@Composable
fun MainBottomBar(tab: MutableState<String>) {
    // CouponScreenContent returns a function, and it is applied to NavigationBar's RowScope
    // receiver so that its items are laid out in the bar.
    NavigationBar { CouponScreenContent(tab as MutableState<Any?>, 5)(this) }
}

@Composable
fun ErrorDismissButton(errorMessage: MutableState<String>) {
    // An empty string clears the error.
    IconButton(onClick = { errorMessage.value = "" }) { Icon(Icons.Filled.Close, contentDescription = "Dismiss error") }
}

@Composable
fun ErrorDialogTitle() = Text("RenvaVan")

@Composable
fun ErrorDialogText(errorMessage: MutableState<String>) = Text(errorMessage.value)

/**
 * POST_NOTIFICATIONS is a runtime permission only from Android 13; on older versions the request
 * returns without asking the user.
 */
fun requestNotifications(launcher: ManagedActivityResultLauncher<String, Boolean>) = launcher.launch(Manifest.permission.POST_NOTIFICATIONS)

/**
 * Fine and coarse location are requested together, which lets the user grant either precise or
 * approximate location.
 */
fun requestForeground(launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>) =
    launcher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))

/** Opens the offer a notification named, once the wallet holds it, and marks the request handled. */
fun openSharedOffer(openOffer: String, coupons: androidx.compose.runtime.State<List<Coupon>>, clearShare: () -> Unit, openedCoupon: MutableState<Coupon?>) {
    // A blank id means there is no pending request.
    if (openOffer.isBlank()) return
    // If the wallet does not hold the offer yet, the function returns without clearing the
    // request, so a later call with updated coupons can still open it.
    val coupon = coupons.value.firstOrNull { it.id == openOffer } ?: return
    openedCoupon.value = coupon
    // The request is cleared only after the offer has been opened, so it is handled once.
    clearShare()
}

/** Syncs, delivers due reminders and runs the background task each time the screen resumes. */
fun DisposableEffectScope.refreshOnResume(lifecycle: Lifecycle, backend: PocketRepository, context: Context, viewModel: CouponsViewModel): DisposableEffectResult {
    val observer = ResumeObserver(backend, context, viewModel)
    lifecycle.addObserver(observer)
    // The observer is removed on dispose so that it never outlives the composable that added it.
    return onDispose { lifecycle.removeObserver(observer) }
}

/** A sheet's header (its title and a close button) above its content. */
@Composable
fun SheetBody(content: @Composable () -> Unit, title: String, close: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 21.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the title take the remaining width, which pushes the close button
            // to the end of the row.
            Text(title, modifier = Modifier.weight(1f))
            IconButton(onClick = close) { Icon(Icons.Filled.Close, contentDescription = "Close panel") }
        }
        content()
    }
}

@Composable
fun DropdownFieldLabel(label: String, options: Map<String, String>, value: String) {
    Column(Modifier.padding(14.dp)) {
        sectionLabel(label)
        // A value missing from options is shown as the raw value.
        Text(options[value] ?: value)
    }
}

@Composable
fun DropdownOptionItems(options: Map<String, String>, change: (String) -> Unit, expanded: MutableState<Boolean>) {
    for ((key, name) in options) {
        // The menu closes before change runs, so a change that recomposes the screen finds the
        // menu already closed.
        DropdownMenuItem(text = { Text(name) }, onClick = {
            expanded.value = false
            change(key)
        })
    }
}

@Composable
fun ColumnScope.SectionCardBody(title: String, subtitle: String, content: @Composable () -> Unit) {
    Column(Modifier.padding(18.dp)) {
        sectionLabel(title)
        footnoteText(subtitle)
        content()
    }
}

@Composable
fun ColumnScope.StatCardBody(icon: ImageVector, value: String, label: String, caption: String) {
    Column(Modifier.padding(16.dp)) {
        Icon(icon, contentDescription = null)
        Text(value)
        sectionLabel(label)
        footnoteText(caption)
    }
}

/** The add-offer button, on the Today and Wallet tabs: opens the offer editor. */
@Composable
fun AddOfferButton(editorOpen: MutableState<Boolean>, tab: MutableState<String>) {
    // The button is shown only on these two tabs; on any other tab it is not drawn at all.
    if (tab.value == "Today" || tab.value == "Wallet") {
        FloatingActionButton(onClick = { editorOpen.value = true }) { Icon(Icons.Filled.Add, contentDescription = "Add coupon") }
    }
}

/** Saves [preferences] (locally, and queued for the account), then shows them and applies the background work they decide. */
suspend fun storePreferences(backend: PocketRepository, preferences: JSONObject, context: Context, status: MutableState<in JSONObject>) {
    // The save comes first; if it throws, the shown preferences and the background work stay as
    // they were.
    PreferencePatchSuspend(backend, preferences)
    status.value = preferences
    // Runs after the save, so that it starts only once the new preferences have been stored.
    app.renvavan.tasks.BackgroundTask(context, backend).run()
}

/** A permission answer can change what the screens offer: recompose them. */
fun CouponsViewModel.onNotificationPermission(granted: Boolean) {
    // Either answer bumps the counter, and any composable that reads refreshCount recomposes.
    refreshCount.intValue = refreshCount.intValue + 1
}

fun CouponsViewModel.onForegroundPermission(result: Map<String, Boolean>) {
    refreshCount.intValue = refreshCount.intValue + 1
}

/** Syncs once at start when an account is connected (ConditionalRunner). */
@Suppress("UNCHECKED_CAST")
suspend fun kotlinx.coroutines.CoroutineScope.checkPending(viewModel: CouponsViewModel, backend: PocketRepository) =
    (ConditionalRunner(null, viewModel, backend) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)(this)

/** The main screen's body below the top bar: status rows and the selected tab (OfferScreenContent). */
@Composable
fun MainContent(
    padding: androidx.compose.foundation.layout.PaddingValues, activeCoupons: List<Coupon>, tab: MutableState<String>,
    expiringSoon: List<Coupon>, context: Context, notifyLauncher: ManagedActivityResultLauncher<String, Boolean>,
    settingsOpen: MutableState<Boolean>, coupons: androidx.compose.runtime.State<List<Coupon>>, searchText: MutableState<String>,
    editorOpen: MutableState<Boolean>, openedCoupon: MutableState<Coupon?>, backend: PocketRepository, viewModel: CouponsViewModel,
    nearbyList: MutableState<*>, shopUrl: MutableState<String>,
    foregroundLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, spokenQuery: MutableState<String>,
    speechLauncher: ManagedActivityResultLauncher<android.content.Intent, androidx.activity.result.ActivityResult>,
    errorMessage: MutableState<String>, busy: MutableState<Boolean>, summaryCount: androidx.compose.runtime.MutableIntState,
    sourceItems: MutableState<List<String>>, sourceCounts: MutableState<List<String>>, summary: MutableState<String>,
    sourceOptions: MutableState<Map<String, String>>, selectedSources: MutableState<Set<String>>,
) = OfferScreenContent(activeCoupons, tab, expiringSoon, context, notifyLauncher, settingsOpen, coupons, searchText, editorOpen,
    openedCoupon, backend, viewModel, nearbyList, shopUrl, foregroundLauncher, spokenQuery, speechLauncher, errorMessage, busy,
    summaryCount, sourceItems, sourceCounts, summary, sourceOptions, selectedSources)(padding)
