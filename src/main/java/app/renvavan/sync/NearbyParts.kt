/*
 * Collects the Nearby tab's building blocks: its fixed list items, the screen entry point, the
 * list builder nearbyItems, click-handler factories and small suspend blocks. Control runs from
 * nearbyItems through NearbyListContent into NearbyCards, whose handlers come from the factories
 * here. Most factories cast loosely typed states and callbacks to concrete types and delegate to
 * action classes. Work that touches the repository is wrapped as suspend blocks and run by the
 * caller's work runner, which nearbyItems adapts into the untyped launch callback. Planned trips
 * reload whenever CouponsViewModel's refreshCount or the repository owner changes.
 */
package app.renvavan.sync

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlin.coroutines.Continuation
import org.json.JSONObject

/*
 * The Nearby tab: the pieces its code (NearbyScreen's nearbyItems →
 * NearbyListContent → NearbyCards, BranchListContent, StatusCardLambda) calls by these names.
 * The branch rows are StoreBranch; the states are NearbyScreen's, as NearbyListContent names them.
 */

/** The Nearby list's fixed items: the heading, the location notice, and the filter's empty notice. */
object ListScreenItems {
    val header: @Composable LazyItemScope.() -> Unit = OfferTextLambdas.NEARBY

    val sectionTitle: @Composable LazyItemScope.() -> Unit = {
        footnoteText("Location is used for this search, without keeping a travel history. Saved branch lists work offline; bundled coverage is limited to the Boston area.")
    }

    val noMatchesNotice: @Composable LazyItemScope.() -> Unit = OfferTextLambdas.NO_PERSONAL_OFFERS
}

/** The main screen's Nearby tab: NearbyScreen, with the busy runner [work] and the foreground permission request [permissions]. */
@Composable
fun permissionsPrompt(
    repository: PocketRepository,
    coupons: List<Coupon>,
    work: (suspend () -> Unit) -> Unit,
    permissions: () -> Unit,
    selected: (Coupon) -> Unit,
) = NearbyScreen(repository, ArrayList(coupons), work, permissions, selected)

/**
 * Loads what the Nearby tab shows before any search: the saved branch list into [places] and the
 * map's style URL into [status] (loadMapStyle). NearbyScreen keeps [places] in a state typed
 * List<String>; it holds StoreBranch rows.
 */
@Suppress("UNCHECKED_CAST")
suspend fun loadNearby(backend: PocketRepository, places: MutableState<out List<*>>, status: MutableState<out String?>) =
    loadMapStyle(backend, places as MutableState<List<StoreBranch>>, status as MutableState<String?>)

/**
 * The Nearby list (NearbyListContent) with NearbyScreen's states: [places] the branches shown,
 * [located] whether a lookup was made, [areaQuery] the area typed, [onlyMine] the "only stores with
 * my offers" filter, [styleUrl] the map's style, [latitude]/[longitude] the typed point. After it,
 * the background-location rationale, once a trip to a branch is planned while background location
 * is not granted.
 */
@Suppress("UNCHECKED_CAST")
fun LazyListScope.nearbyItems(
    context: Context,
    permissions: () -> Unit,
    work: (suspend () -> Unit) -> Unit,
    backend: PocketRepository,
    places: MutableState<out List<*>>,
    located: MutableState<Boolean>,
    areaQuery: MutableState<String>,
    onlyMine: MutableState<Boolean>,
    coupons: List<Coupon>,
    styleUrl: MutableState<String>,
    latitude: MutableState<String>,
    longitude: MutableState<String>,
    selected: (Coupon) -> Unit,
) {
    // Every value passed to launch must be a suspend () -> Unit, such as the suspend blocks that
    // SectionLambda builds. The cast is unchecked, and work then runs the block.
    val launch: (Any?) -> Unit = { block -> work(block as suspend () -> Unit) }
    // The places cast does not check elements. ArrayList(coupons) copies the list, so
    // NearbyListContent sees the coupons as they were at this call.
    NearbyListContent(context, permissions, launch, backend, places as MutableState<List<StoreBranch>>, located, areaQuery,
        onlyMine, ArrayList(coupons), styleUrl, latitude, longitude, selected)(this)
    item {
        // rememberSaveable keeps the dismissal across activity recreation, so a hidden card stays
        // hidden after rotation.
        val shown = rememberSaveable { mutableStateOf(true) }
        // This state is not saveable; the effect below fills it again from the cached preferences.
        val preferences = remember { mutableStateOf(JSONObject()) }
        // Arrival alerts watch the planned trips' branches: the rationale comes once there is one.
        val viewModel: CouponsViewModel = viewModel()
        // Starts false, so the rationale card stays hidden until the first trip check completes.
        val branchTrip = remember { mutableStateOf(false) }
        // The effect restarts when refreshCount or the owner changes, cancelling any run in
        // progress, so the trip check and the preferences follow each busy run and each owner.
        LaunchedEffect(viewModel.refreshCount.intValue, backend.getOwner()) {
            // Only trips that carry a branchId key count; the flag is true when at least one trip
            // has it.
            branchTrip.value = backend.loadTrips().any { it.has("branchId") }
            preferences.value = backend.readCachedJson("preferences")
        }
        // The permission is read during composition and not observed, so a grant made in settings
        // shows here only when this item next recomposes.
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        // The card needs all three conditions: not dismissed, at least one branch trip, and
        // background location not granted.
        if (shown.value && branchTrip.value && !granted) {
            // The runner drops its String argument and hands the block to work.
            val runner: (String?, suspend () -> Unit) -> Unit = { _, block -> work(block) }
            // Kind 3 NearbyCards gets permissions as its onLater, so its first button asks for
            // foreground location.
            Card { NearbyCards(permissions, runner, backend, context, preferences, shown)(this) }
        }
    }
}

/** The area search under the location button: a typed area lists the directory's branches there (OfferHelpers.searchStores). */
@Composable
fun SectionLambda(
    query: MutableState<String>,
    branches: MutableState<List<StoreBranch>>,
    searched: MutableState<Boolean>,
    launch: (Any?) -> Unit,
    repository: PocketRepository,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // onValueChange writes each keystroke straight into query, so the search reads whatever
        // text is current when the button is pressed.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.weight(1f),
            label = { Text("Area") },
            singleLine = true,
        )
        // The click does no work itself: it hands a suspend block to launch, and searchStores
        // receives the query together with the branches and searched states.
        TextButton(onClick = { launch(suspend { OfferHelpers.searchStores(repository, query, branches, searched) }) }) {
            Text("Find branches")
        }
    }
}

/** "Use my location" (NearbyCards kind 0): LoadNearbyStoresAction with the branches and the lookup flag. */
@Suppress("UNCHECKED_CAST")
fun SubmitAction(
    context: Context,
    onPermissionDenied: () -> Unit,
    launch: (Any?) -> Unit,
    repository: PocketRepository,
    branches: MutableState<*>,
    located: MutableState<*>,
): () -> Unit = LoadNearbyStoresAction(context, onPermissionDenied, launch as (suspend () -> Unit) -> Unit, repository,
    branches as MutableState<List<StoreBranch>>, located as MutableState<Boolean>)

/**
 * "Search this area" (NearbyCards kind 1): LoadBranchesAction with the typed [latitude]
 * and [longitude], the branches and the lookup flag. LoadBranchesAction's slots carry other
 * names; BranchLoader hands them on to runBranchLoader in this order.
 */
@Suppress("UNCHECKED_CAST")
fun SubmitAction(
    launch: (Any?) -> Unit,
    repository: PocketRepository,
    latitude: MutableState<String>,
    longitude: MutableState<String>,
    branches: MutableState<*>,
    located: MutableState<*>,
): () -> Unit = LoadBranchesAction(launch as (suspend () -> Unit) -> Unit, repository, latitude as MutableState<StoreBranch?>,
    longitude as MutableState<String?>, branches as MutableState<Double?>, located as MutableState<Double?>)

/** The lookup of a typed point: runBranchLoader with the latitude and longitude texts, the branches and the lookup flag. */
@Suppress("UNCHECKED_CAST")
fun BranchLoader(
    repository: PocketRepository,
    latitude: MutableState<*>,
    longitude: MutableState<*>,
    branches: MutableState<*>,
    located: MutableState<*>,
): suspend () -> Unit = {
    runBranchLoader(repository, latitude as MutableState<String>, longitude as MutableState<String>,
        branches as MutableState<List<Any?>>, located as MutableState<Boolean>)
}

/**
 * Keeps the directory row [store] among the trip destinations ("destination-branches", where
 * trips and arrival alerts find their branch) and shows it as the chosen [place], clearing the
 * message [text] and giving its distance in metres to [distance].
 */
fun StoreSaver(
    repository: PocketRepository,
    store: JSONObject,
    place: MutableState<StoreBranch?>,
    text: MutableState<String?>,
    distance: MutableState<Double?>,
): suspend () -> Unit = {
    val destinations = repository.readCachedJson("destination-branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
        .filter { it.optString("id") != store.optString("id") }
    repository.dao.saveMetadata(Metadata(repository.getOwner(), "destination-branches",
        JSONObject().put("branches", org.json.JSONArray(destinations + store)).toString()))
    place.value = StoreBranch(store)
    text.value = null
    distance.value = StoreBranch(store).distanceMeters.takeIf { it >= 0 }?.toDouble()
}

/** A text field's change: writes the text into [state] (ToggleAction). */
@Suppress("UNCHECKED_CAST")
fun StateSetter(state: MutableState<String>, kind: Int): (String) -> Unit = ToggleAction(state as MutableState<Any?>, kind)

/** A button that sets [state] as StateUpdateAction's [kind] says (20: false, which hides a card). */
@Suppress("UNCHECKED_CAST")
fun StateReset(state: MutableState<*>, kind: Int): () -> Unit = StateUpdateAction(state as MutableState<Any?>, kind) as () -> Unit


/** The mailbox status card's button (StatusCardLambda kind 1), which opens Settings. */
val StoreScreenSingletons.cardButtonContent: @Composable RowScope.() -> Unit
    get() = { Text("Review email connection") }

/**
 * Forwards to sectionLabel unchanged; NearbyCards kind 2 uses it for the distance or selected-area
 * line.
 */
@Composable
fun SectionLabel(text: String) = sectionLabel(text)

/** "Directions" (kind 0 of TripCancelAction): [launch] runs MapLauncher for [store]. */
@Suppress("UNCHECKED_CAST")
fun StoreAction(launch: (Any?) -> Unit, context: Context, store: StoreBranch, kind: Int): () -> Unit =
    TripCancelAction(launch, context, store, kind) as () -> Unit

/** "Plan trip" of a branch card: LaunchAction, which plans the trip to the branch and prepares its arrival alert. */
@Suppress("UNCHECKED_CAST")
fun StoreSaveAction(launch: (Any?) -> Unit, repository: PocketRepository, store: StoreBranch, context: Context): () -> Unit =
    LaunchAction(launch, repository, store, context) as () -> Unit

/** A saved offer under a branch: clicking it hands the offer to [onClick] (the detail sheet). */
@Suppress("UNUSED_PARAMETER")
fun CouponAction(onClick: (Any?) -> Unit, coupon: Coupon, kind: Int): () -> Unit = { onClick(coupon) }

/**
 * The button text is the coupon's title, or its label when the title is empty or only whitespace;
 * for a title of two spaces the label is shown.
 */
@Composable
fun RowScope.CouponButtonContent(coupon: Coupon) {
    Text(coupon.title().ifBlank { coupon.label() })
}

/**
 * "Open Android location settings" of the background-location rationale: hides the card
 * ([shown]) and opens the app's page in Android's settings, where location is allowed all the
 * time. The other slots are the rationale's own ([preferences], the runner, the repository).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun BackgroundLocationRequest(
    preferences: MutableState<*>,
    shown: MutableState<*>,
    context: Context,
    onRequest: Function2<*, *, *>,
    repository: PocketRepository,
): () -> Unit = {
    (shown as MutableState<Any?>).value = false
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        // FLAG_ACTIVITY_NEW_TASK was added above for non-Activity contexts, which Android requires
        // when starting an activity from outside one. If no activity handles the intent, the
        // exception is dropped; the card is already hidden either way.
        context.startActivity(intent)
    } catch (_: android.content.ActivityNotFoundException) {
    }
}

/** One branch card of the Nearby list (NearbyCards kind 2): Directions, Plan trip and the matching saved offers. */
@Suppress("UNCHECKED_CAST")
@Composable
fun BranchCard(
    branch: StoreBranch,
    coupons: ArrayList<Coupon>,
    launch: (String) -> Unit,
    context: Context,
    repository: PocketRepository,
    onCouponClick: (Coupon) -> Unit,
) {
    // Casts between generic function types are unchecked. The trailing lambda casts each clicked
    // value back to Coupon, which CouponAction always supplies, and null is passed as invoke's
    // scope.
    NearbyCards(branch, coupons, launch as (Any?) -> Unit, context, repository) { onCouponClick(it as Coupon) }(null)
}

/**
 * The planned trips at the end of the Nearby list (StatusCardLambda kind 0): each with its title
 * and branch, and "Cancel trip" (TripCancelAction kind 1, through the busy runner). They reload
 * after every busy run.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StoreOverview(repository: PocketRepository, launch: (Any?) -> Any?) {
    // viewModel() supplies the CouponsViewModel whose refreshCount drives the reload below.
    val viewModel: CouponsViewModel = viewModel()
    // Starts empty, so nothing is drawn until the first load finishes.
    val trips = remember { mutableStateOf(emptyList<JSONObject>()) }
    // Reloads when refreshCount or the owner changes; a change during a load cancels it and starts
    // again.
    LaunchedEffect(viewModel.refreshCount.intValue, repository.getOwner()) {
        trips.value = repository.loadTrips()
    }
    // With no trips, the whole section, heading included, is left out.
    if (trips.value.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Your next stops", fontWeight = FontWeight.SemiBold)
        for (trip in trips.value) {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(start = 18.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(trip.optString("title"))
                        // The branch line appears only for trips that hold a branch object. Its
                        // name and address come from two StoreBranch instances built from the same
                        // JSON.
                        trip.optJSONObject("branch")?.let { footnoteText(StoreBranch(it).name + " · " + StoreBranch(it).address) }
                    }
                    // remember here is positional. Keying it on the trip id rebuilds the handler
                    // when a different trip lands in this slot after a reload. The handler
                    // captures the repository, the trip and the view model.
                    val cancel = remember(trip.optString("id")) { TripCancelAction(repository, trip, viewModel, 1) as () -> Unit }
                    IconButton(onClick = cancel) { Icon(Icons.Filled.Close, contentDescription = "Cancel trip") }
                }
            }
        }
    }
}

/** The store names by merchant id, as SaveTripCoroutine titles a trip. */
val branchNames: Map<String, String> get() = MerchantUrls.getMerchantNames()

/** Directions to a branch as a suspend block (TripCancelAction kind 0 builds it): launchMap. */
@Suppress("UNUSED_PARAMETER")
class MapLauncher(private val context: Context, private val point: StoreBranch, completion: Continuation<*>?) : suspend () -> Unit {
    // Each run calls launchMap with the captured context and branch.
    override suspend fun invoke() = launchMap(context, point)
}

/** "Plan trip" of a branch as a suspend block (LaunchAction builds it): planTripToBranch. */
@Suppress("UNUSED_PARAMETER")
class PlanTripCoroutine(
    private val repository: PocketRepository,
    private val branch: StoreBranch,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend () -> Unit {
    /**
     * Each run plans the trip with the captured repository, branch and context.
     */
    override suspend fun invoke() = planTripToBranch(repository, branch, context)
}

/** A trip to the store of an offer ("Trip saved"): TripTitleUpload. */
fun SaveTripSuspend(repository: PocketRepository, offer: Coupon): suspend () -> Unit = { TripTitleUpload(repository, offer) }
