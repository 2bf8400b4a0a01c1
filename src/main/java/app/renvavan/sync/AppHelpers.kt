/*
 * Builds the Compose screens, sheets and small card helpers for browsing, editing and acting on
 * saved offers. MainScreen is the hub. It watches the repository's coupon flow for the current
 * owner, keeps its tab, sheet, busy and error flags in CouponsViewModel fields, and registers
 * activity-result launchers whose results go to helper functions. It then decides which sheet or
 * dialog to layer over the Scaffold. The tab screens and sheets hold their own short-lived state
 * in remember blocks and pass it into item-builder helpers. Background work goes through runBusy,
 * which drops a request while another is still marked busy.
 */
@file:JvmName("OfferScreensKt")

package app.renvavan.sync

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.time.LocalDate

@JvmField
val navItems: List<Pair<String, ImageVector>> = listOf(
    "Today" to Icons.Filled.Explore,
    "Wallet" to Icons.Filled.AccountBalanceWallet,
    "Nearby" to Icons.Filled.Place,
    "Shop" to Icons.Filled.Storefront,
    "Ask" to Icons.AutoMirrored.Filled.Chat,
)

/**
 * Runs nothing by itself. It hands storePreferences to the caller's work runner together with the
 * success message. The `in` projection on status lets callers pass a state typed to JSONObject or
 * to any supertype of it.
 */
fun savePreferences(
    work: (String, suspend () -> Unit) -> Unit,
    backend: PocketRepository,
    context: Context,
    status: MutableState<in JSONObject>,
    preferences: JSONObject,
) {
    work("Preferences saved") {
        storePreferences(backend, preferences, context, status)
    }
}

/**
 * Shared by the new-offer flow in MainScreen and the edit flow in CouponDetailSheet; the title
 * depends on editing. status and customMerchant start afresh each time the sheet enters
 * composition.
 */
@Composable
fun OfferEditorSheet(
    draft: OfferDraft,
    hasCapture: Boolean,
    photo: () -> Unit,
    camera: () -> Unit,
    close: () -> Unit,
    busy: Boolean = false,
    extraAction: () -> Unit = {},
    editing: Boolean = false,
    save: (OfferDraft) -> Unit,
) {
    val status = remember { mutableStateOf("") }
    // Computed once from the draft's merchantId at first composition. It is true only for a
    // non-empty id that is not a key of the known merchant names. For example, "" gives false, and
    // an id missing from that map gives true. Later changes to the draft do not recompute it.
    val customMerchant = remember {
        mutableStateOf(
            draft.getString("merchantId", "").isNotEmpty() &&
                !MerchantUrls.getMerchantNames().containsKey(draft.getString("merchantId", "")),
        )
    }
    BottomSheetFrame(if (editing) "Edit offer details" else "Add a useful offer", close) {
        OfferEditorFields(editing, hasCapture, draft, busy, save, extraAction, photo, camera, customMerchant, status)
    }
}

/**
 * query, results and pending live only while the screen is composed, so leaving the tab clears
 * them. The visible text and its change callback come from the caller instead.
 */
@Composable
fun SearchScreen(
    backend: PocketRepository,
    coupons: List<Coupon>,
    text: String,
    change: (String) -> Unit,
    work: (suspend () -> Unit) -> Unit,
    selected: (Coupon) -> Unit,
    speech: () -> Unit,
) {
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf(emptyList<Coupon>()) }
    val pending = remember { mutableStateOf<String?>(null) }
    LazyColumn(
        contentPadding = PaddingValues(21.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        searchItems(change, work, backend, coupons, query, results, pending, text, speech, selected)
    }
}

/**
 * skipPartiallyExpanded opens the sheet fully, with no half-height stop. A swipe or scrim tap
 * calls close, so the caller must clear its own open flag there or the sheet stays shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetFrame(title: String, close: () -> Unit, content: @Composable () -> Unit) {
    ModalBottomSheet(
        onDismissRequest = close,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        SheetBody(content, title, close)
    }
}

/**
 * The whole full-width card is the click target. The Int passed to RoundedCornerShape is a
 * percentage of the card's size, not dp.
 */
@Composable
fun CouponCard(coupon: Coupon, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(17),
    ) {
        CouponCardBody(coupon)
    }
}

/**
 * Detail sheet for one coupon that can swap itself for the editor. The ViewModel key "edit:" plus
 * the coupon id gives each coupon its own OfferDraftHolder. Because editing is saveable, an edit
 * in progress survives configuration changes along with its draft.
 */
@Composable
fun CouponDetailSheet(
    coupon: Coupon,
    backend: PocketRepository,
    close: () -> Unit,
    work: (String, suspend () -> Unit) -> Unit,
    update: (OfferDraft) -> Unit,
) {
    val context = LocalContext.current
    val related = remember { mutableStateOf(emptyList<Coupon>()) }
    val expanded = remember { mutableStateOf(false) }
    val preview = remember { mutableStateOf<Bitmap?>(null) }
    val note = remember { mutableStateOf("") }
    val editing = rememberSaveable { mutableStateOf(false) }
    val holder: OfferDraftHolder = viewModel(key = "edit:" + coupon.id)
    // Seeds the draft only when the holder is empty, so recomposition never overwrites edits
    // already held there.
    if (holder.state == null) {
        holder.state = OfferDraft(coupon.data)
    }
    val merchant = remember { mutableStateOf(coupon.merchant) }
    val code = remember { mutableStateOf(coupon.code) }
    val message = remember { mutableStateOf("") }
    val reminderOn = remember { mutableStateOf(false) }
    // LocalDate.toString yields an ISO yyyy-MM-dd string, so the reminder defaults to tomorrow at
    // 09:00.
    val reminderDate = remember { mutableStateOf(LocalDate.now().plusDays(1L).toString()) }
    val reminderTime = remember { mutableStateOf("09:00") }
    val reminderNote = remember { mutableStateOf("") }

    // Keyed on the coupon id, so related offers reload only when a different coupon is shown.
    LaunchedEffect(coupon.id) {
        loadRelated(backend, coupon, related)
    }

    // Shown above the sheet until dismissed, which clears the bitmap.
    if (preview.value != null) {
        BitmapPreview(preview.value!!, onDismiss = { preview.value = null })
    }

    // In edit mode the editor replaces the detail sheet entirely, and the photo and camera actions
    // do nothing. Saving passes the edited draft to update first and only then leaves edit mode.
    if (editing.value) {
        OfferEditorSheet(
            draft = holder.state!!,
            hasCapture = false,
            photo = {},
            camera = {},
            close = { editing.value = false },
            editing = true,
            save = { edited ->
                update(edited)
                editing.value = false
            },
        )
        // Skips composing the detail sheet while the editor is up, so the two sheets never stack.
        return
    }

    BottomSheetFrame(coupon.title, close) {
        CouponDetailBody(
            coupon,
            context,
            work,
            backend,
            holder,
            editing,
            related,
            preview,
            expanded,
            update,
            reminderOn,
            reminderDate,
            reminderTime,
            reminderNote,
            note,
            message,
        )
    }
}

/**
 * The card shows the current label and opens the menu when tapped. The expanded flag is handed to
 * the option items so that picking one can close the menu.
 */
@Composable
fun optionPicker(label: String, value: String, options: Map<String, String>, change: (String) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    Box {
        Card(
            onClick = { expanded.value = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            DropdownFieldLabel(label, options, value)
        }
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            DropdownOptionItems(options, change, expanded)
        }
    }
}

@Composable
fun labeledSection(title: String, body: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16),
    ) {
        SectionCardBody(title, body, content)
    }
}

/**
 * The 12dp spacer is part of the label, so callers add no gap of their own below it.
 */
@Composable
fun sectionLabel(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp,
        letterSpacing = 1.3.sp,
    )
    Spacer(Modifier.height(12.dp))
}

/**
 * Takes its modifier from the caller instead of filling the width, so the caller sets the card's
 * size.
 */
@Composable
fun labeledValueRow(value: String, label: String, caption: String, modifier: Modifier, icon: ImageVector) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16),
    ) {
        StatCardBody(icon, value, label, caption)
    }
}

@Composable
fun footnoteText(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
        lineHeight = 19.sp,
    )
}

/**
 * Places load once each time the screen enters composition. query and category are saveable and
 * survive configuration changes, while the rest reset.
 */
@Composable
fun NearbyScreen(
    backend: PocketRepository,
    coupons: ArrayList<Coupon>,
    work: (suspend () -> Unit) -> Unit,
    permissions: () -> Unit,
    selected: (Coupon) -> Unit,
) {
    val context = LocalContext.current
    val places = remember { mutableStateOf(emptyList<String>()) }
    val locating = remember { mutableStateOf(false) }
    val address = remember { mutableStateOf("") }
    val filter = remember { mutableStateOf("") }
    val query = rememberSaveable { mutableStateOf("") }
    val category = rememberSaveable { mutableStateOf(false) }
    val status = remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        loadNearby(backend, places, status)
    }

    LazyColumn(
        contentPadding = PaddingValues(21.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        nearbyItems(
            context,
            permissions,
            work,
            backend,
            places,
            locating,
            query,
            category,
            coupons,
            status,
            address,
            filter,
            selected,
        )
    }
}

/**
 * State is reloaded whenever the repository owner changes.
 */
@Composable
fun AskScreen(backend: PocketRepository, work: (suspend () -> Unit) -> Unit) {
    val context = LocalContext.current
    val loading = remember { mutableStateOf(false) }
    val question = remember { mutableStateOf("") }
    val selectedIds = remember { mutableStateOf(emptySet<String>()) }
    val answers = remember { mutableStateOf(emptyList<String>()) }
    val answer = remember { mutableStateOf("") }
    val answerSource = remember { mutableStateOf("") }
    val confirmation = remember { mutableStateOf<String?>(null) }
    val confirmText = remember { mutableStateOf("") }

    LaunchedEffect(backend.getOwner()) {
        loadAskState(backend, loading, selectedIds)
    }

    Card {
        AskCardBody(
            work,
            backend,
            context,
            loading,
            answers,
            answer,
            answerSource,
            selectedIds,
            question,
            confirmation,
            confirmText,
        )
    }

    // A non-null confirmation opens the dialog, and dismissing it resets the value to null. The
    // dialog's confirm button receives the current answer and the work runner.
    if (confirmation.value != null) {
        AlertDialog(
            onDismissRequest = { confirmation.value = null },
            confirmButton = { AskConfirmButton(confirmText, confirmation, answer, work, backend) },
            dismissButton = { AskDismissButton(confirmation) },
            title = { AskDialogTitle() },
            text = { AskDialogText(confirmText) },
        )
    }
}

/**
 * Changing refreshCount's value rebuilds the coupon flow through the remember key, which
 * re-queries the DAO for the current owner. collectAsState starts from an empty list, so the first
 * frames show no coupons until the flow emits.
 */
@Composable
fun MainScreen(
    backend: PocketRepository,
    shareText: String,
    sharedUri: Uri?,
    openOffer: String,
    clearShare: () -> Unit,
    viewModel: CouponsViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val refreshCount = viewModel.refreshCount
    val couponFlow = remember(refreshCount.intValue) {
        backend.dao.observeCoupons(backend.getOwner()).map(::toCoupons)
    }
    val coupons = couponFlow.collectAsState(emptyList())
    val tab = viewModel.tab as MutableState<String>
    val settingsOpen = viewModel.settingsOpen as MutableState<Boolean>
    val editorOpen = viewModel.editorOpen as MutableState<Boolean>
    val openedCoupon = viewModel.openedCoupon as MutableState<Coupon?>
    val errorMessage = viewModel.errorMessage as MutableState<String>
    val busy = viewModel.busy as MutableState<Boolean>
    val nearbyList = viewModel.nearbyList
    val searchText = viewModel.searchText as MutableState<String>
    val shopUrl = viewModel.shopUrl as MutableState<String>
    val selectedSources = remember { mutableStateOf(emptySet<String>()) }
    val sourceOptions = remember {
        mutableStateOf(mapOf("all" to "All sources", "manual" to "Manual, images & forwarded"))
    }
    val sourceItems = remember { mutableStateOf(emptyList<String>()) }
    val sourceCounts = remember { mutableStateOf(emptyList<String>()) }
    val capture = viewModel.capture
    val imageRequest = viewModel.imageRequest
    val imageResult = viewModel.imageResult
    val spokenQuery = viewModel.spokenQuery as MutableState<String>
    val snackbarHostState = remember { SnackbarHostState() }

    // Reloads the saved draft when the owner changes. The loader is invoked with this effect's
    // coroutine scope.
    LaunchedEffect(backend.getOwner()) {
        DraftLoaderCoroutine(viewModel, backend)(this)
    }
    // Keyed on the draft's JSON text, so every edit cancels the running effect and starts a new
    // one. If the save step suspends, only the run for the latest draft can complete.
    LaunchedEffect(viewModel.currentDraft().getDraft().toString(), backend.getOwner()) {
        DraftSaveDelay(viewModel, backend)
    }
    // Re-runs each time the notice value changes.
    LaunchedEffect(viewModel.notice.value) {
        ErrorStateReset(viewModel, snackbarHostState).reset()
    }

    // Back is intercepted only when no sheet is open and the tab is not "Today". For example, on
    // "Shop" with nothing open, back returns to "Today". On "Today" the press falls through to the
    // system.
    BackHandler(
        enabled = !editorOpen.value && !settingsOpen.value && openedCoupon.value == null && tab.value != "Today",
    ) {
        tab.value = "Today"
    }

    // GetContent hands back a null uri when the user cancels, and onImagePicked receives it as is.
    val photoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(uri, imageRequest, backend, context, viewModel, capture, imageResult, editorOpen)
    }
    // Remembered once, so every capture reuses and overwrites the same cache file. mkdirs creates
    // the shared folder before the camera writes to it. The authority must match a FileProvider
    // declared for this package, or getUriForFile throws.
    val captureUri = remember {
        val authority = context.packageName + ".files"
        val file = File(context.cacheDir, "shared/capture.jpg")
        file.parentFile?.mkdirs()
        FileProvider.getUriForFile(context, authority, file)
    }
    // TakePicture reports only whether the image was written to captureUri, so the handler needs
    // the uri as well.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        onPhotoTaken(saved, captureUri, imageRequest, backend, context, viewModel, capture, imageResult, editorOpen)
    }
    val notifyLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        viewModel.onNotificationPermission(granted)
    }
    val foregroundLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            viewModel.onForegroundPermission(result)
        }
    val speechLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSpeechResult(result, spokenQuery, tab)
        }

    // Runs again whenever the shared text or uri changes. clearShare is passed along so the
    // handled share can be cleared.
    LaunchedEffect(shareText, sharedUri) {
        handleShare(
            sharedUri,
            clearShare,
            shareText,
            viewModel,
            imageRequest,
            backend,
            context,
            capture,
            imageResult,
            editorOpen,
            tab,
        )
    }
    // Source filters are rebuilt whenever a refresh happens or the coupon list changes.
    LaunchedEffect(refreshCount.intValue, coupons.value) {
        updateSources(backend, sourceCounts, sourceItems, selectedSources, coupons, sourceOptions)
    }
    // Also keyed on the coupon list, so a requested offer that is not loaded yet is looked up
    // again once coupons arrive.
    LaunchedEffect(openOffer, coupons.value) {
        openSharedOffer(openOffer, coupons, clearShare, openedCoupon)
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // refreshOnResume must return the DisposableEffectResult that removes whatever it registers on
    // the lifecycle. The effect restarts if the lifecycle object changes.
    DisposableEffect(lifecycle) {
        refreshOnResume(lifecycle, backend, context, viewModel)
    }

    // Runs once per composition of MainScreen.
    LaunchedEffect(Unit) {
        checkPending(viewModel, backend)
    }

    val activeCoupons = coupons.value.filter { it.isActive() }
    val summary = remember { mutableStateOf("") }
    val summaryCount = remember { mutableIntStateOf(0) }
    // The summary reloads only on refresh, not on every coupon emission.
    LaunchedEffect(refreshCount.intValue) {
        loadSummary(backend, summary, summaryCount)
    }
    // 259200000 ms is 3 × 24 × 3600 × 1000. A coupon expiring in 2 days is included and one
    // expiring in 4 days is not. Coupons with no expiry are never counted.
    val expiringSoon = activeCoupons.filter { coupon ->
        // expiring within the next three days
        coupon.expiresAt != null && coupon.expiresAt!! < System.currentTimeMillis() + 259200000L
    }

    Scaffold(
        topBar = { MainTopBar(viewModel, backend, settingsOpen, busy) },
        bottomBar = { MainBottomBar(tab) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = { AddOfferButton(editorOpen, tab) },
    ) { padding ->
        MainContent(
            padding,
            activeCoupons,
            tab,
            expiringSoon,
            context,
            notifyLauncher,
            settingsOpen,
            coupons,
            searchText,
            editorOpen,
            openedCoupon,
            backend,
            viewModel,
            nearbyList,
            shopUrl,
            foregroundLauncher,
            spokenQuery,
            speechLauncher,
            errorMessage,
            busy,
            summaryCount,
            sourceItems,
            sourceCounts,
            summary,
            sourceOptions,
            selectedSources,
        )
    }

    // hasCapture is true only while a captured image is held in the view model. The extra action
    // clears the saved draft.
    if (editorOpen.value) {
        OfferEditorSheet(
            draft = viewModel.currentDraft(),
            hasCapture = capture.value != null,
            photo = { launchImagePicker(photoLauncher) },
            camera = { launchCamera(cameraLauncher, captureUri, errorMessage) },
            close = { editorOpen.value = false },
            busy = busy.value,
            extraAction = { clearDraft(viewModel, backend, editorOpen) },
            save = { draft -> saveDraft(backend, viewModel, editorOpen, draft) },
        )
    }

    // Work from the detail sheet goes through runBusy, so it shares the screen-wide busy flag.
    if (openedCoupon.value != null) {
        CouponDetailSheet(
            coupon = openedCoupon.value!!,
            backend = backend,
            close = { openedCoupon.value = null },
            work = { message, block -> runBusy(viewModel, backend, message, block) },
            update = { edited -> updateCoupon(openedCoupon, backend, viewModel, edited) },
        )
    }

    if (settingsOpen.value) {
        SettingsSheet(
            backend = backend,
            refreshCount = refreshCount.intValue,
            close = { settingsOpen.value = false },
            work = { message, block -> runBusy(viewModel, backend, message, block) },
            notify = { requestNotifications(notifyLauncher) },
            foreground = { requestForeground(foregroundLauncher) },
        )
    }

    // The dialog appears only while a sheet is open. Otherwise errorMessage is left to
    // MainContent, which also receives it.
    if (errorMessage.value.isNotEmpty() &&
        (settingsOpen.value || editorOpen.value || openedCoupon.value != null)
    ) {
        AlertDialog(
            onDismissRequest = { errorMessage.value = "" },
            confirmButton = { ErrorDismissButton(errorMessage) },
            title = { ErrorDialogTitle() },
            text = { ErrorDialogText(errorMessage) },
        )
    }
}

/**
 * Returns at once if work is already marked busy. Because busy is set before the launch, a second
 * call in the same frame is dropped. The block runs in viewModelScope, so it outlives the
 * composable that started it. It is wrapped to return a JSONObject, as GuardedSaveSuspend expects.
 */
fun runBusy(viewModel: CouponsViewModel, repo: PocketRepository, message: String?, block: suspend () -> Unit) {
    if (viewModel.busy.value as Boolean) {
        return
    }
    viewModel.busy.value = true
    viewModel.viewModelScope.launch {
        GuardedSaveSuspend(viewModel, { block(); JSONObject() }, message)
    }
}

/**
 * Night mode is read from the UI-mode bits of the current configuration. Each scheme overrides
 * only the listed colour roles, and every other role keeps the Material default for that scheme.
 */
@Composable
fun offerTheme(content: @Composable () -> Unit) {
    val colorScheme =
        if ((LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            darkColorScheme(
                primary = Color(0xFFACD4A6),
                onPrimary = Color(0xFF133B2C),
                secondaryContainer = Color(0xFF30442F),
                background = Color(0xFF152019),
                surface = Color(0xFF1E2B23),
            )
        } else {
            lightColorScheme(
                primary = Color(0xFF194D3D),
                onPrimary = Color.White,
                secondaryContainer = Color(0xFFEAF0E2),
                onSecondaryContainer = Color(0xFF34523A),
                background = Color(0xFFF8F9F3),
                surface = Color(0xFFFFFEFA),
                outlineVariant = Color(0xFFDFE5D6),
            )
        }
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography(),
        content = content,
    )
}

/**
 * Initial values are read from the stored preferences once, when the sheet enters composition. A
 * missing endpoint falls back to the loopback address shown. Forwarding is stored under a key per
 * owner. Biometric is on only when the stored text is exactly "true".
 */
@Composable
fun SettingsSheet(
    backend: PocketRepository,
    refreshCount: Int,
    close: () -> Unit,
    work: (String, suspend () -> Unit) -> Unit,
    notify: () -> Unit,
    foreground: () -> Unit,
) {
    val settings = backend.preferences
    val context = LocalContext.current
    val importText = remember { mutableStateOf("") }
    val importStatus = remember { mutableStateOf("") }
    val endpoint = remember { mutableStateOf(settings.get("endpoint") ?: "http://127.0.0.1:4310") }
    val sponsorEndpoint = remember { mutableStateOf(settings.get("sponsor-endpoint") ?: "http://127.0.0.1:4311") }
    val preferences = remember { mutableStateOf(JSONObject()) }
    val retailers = remember { mutableStateOf(emptyList<String>()) }
    val checking = remember { mutableStateOf(false) }
    val checkStatus = remember { mutableStateOf("") }
    val lastSync = remember { mutableStateOf("Never") }
    val history = remember { mutableStateOf(emptyList<String>()) }
    val showAdvanced = rememberSaveable { mutableStateOf(false) }
    val forwardingStatus = remember { mutableStateOf("") }
    val forwarding = remember { mutableStateOf(settings.get("forwarding:" + backend.getOwner()) ?: "") }
    val destinations = remember { mutableStateOf(emptyList<String>()) }
    val providers = remember { mutableStateOf(emptyList<String>()) }
    val biometric = remember { mutableStateOf(settings.get("biometric") == "true") }

    // Lists reload when the owner changes or the refresh count passed in from MainScreen changes.
    LaunchedEffect(backend.getOwner(), refreshCount) {
        loadSettings(backend, preferences, retailers, lastSync, providers, history, destinations)
    }

    BottomSheetFrame("You\u2019re in control.", close) {
        SettingsBody(
            backend,
            work,
            close,
            refreshCount,
            showAdvanced,
            context,
            notify,
            importText,
            importStatus,
            retailers,
            forwarding,
            preferences,
            history,
            forwardingStatus,
            checking,
            foreground,
            lastSync,
            providers,
            destinations,
            biometric,
            checkStatus,
        )
    }
}

/**
 * The merchant is re-detected from the url each time it changes, replacing any earlier value. It
 * is empty when no merchant matches.
 */
@Composable
fun ShopScreen(
    coupons: ArrayList<Coupon>,
    selected: (Coupon) -> Unit,
    url: String,
    changeUrl: (String) -> Unit,
) {
    val context = LocalContext.current
    val merchantId = remember(url) { mutableStateOf(MerchantUrls.findMerchant(url) ?: "") }
    val status = remember { mutableStateOf("") }
    LazyColumn(
        contentPadding = PaddingValues(21.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        shopItems(coupons, url, changeUrl, merchantId, status, selected, context)
    }
}
