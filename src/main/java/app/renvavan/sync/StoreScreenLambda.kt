/*
 * Packs three unrelated callbacks into one Function1, whose private fields are reused for each
 * kind and cast back in invoke. Kind 0 stores a picked image Uri and runs an ImageReadJob under
 * runBusy. Kind 1 fills a LazyListScope with a header, filter text, online offers and a footer.
 * Kind 2 passes a toggle's Boolean through partnerOffersToggle to a launcher. Each public
 * constructor fixes the kind.
 */
package app.renvavan.sync

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.renvavan.rows.StoreRowItems

// Several lambdas share this class; kind selects which one runs.
@Suppress("UNCHECKED_CAST")
class StoreScreenLambda private constructor(
    private val kind: Int,
    private val uriState: MutableState<*>,
    private val barcodeState: MutableState<*>,
    private val context: Any?,
    private val textState: Any?,
    private val repository: Any?,
    private val controller: Any?,
    private val editorOpen: Any?,
) : Function1<Any?, Any?> {

    /**
     * Builds kind 0, where every field holds what its name says.
     */
    constructor(
        uriState: MutableState<Uri?>,
        repository: PocketRepository,
        context: Context,
        controller: CouponsViewModel,
        barcodeState: MutableState<ScanResult?>,
        textState: MutableState<String>,
        editorOpen: MutableState<Boolean>,
    ) : this(0, uriState, barcodeState, context, textState, repository, controller, editorOpen)

    /**
     * Builds kind 2: context holds the launcher, uriState enabled, barcodeState offers, textState
     * status, controller message and editorOpen disclosure.
     */
    constructor(
        launcher: (Any?) -> Any?,
        repository: PocketRepository,
        enabled: MutableState<*>,
        offers: MutableState<*>,
        status: MutableState<*>,
        message: MutableState<*>,
        disclosure: MutableState<*>,
    ) : this(2, enabled, offers, launcher, status, repository, message, disclosure)

    /**
     * Builds kind 1, which fills a lazy list. Fields take other roles here: textState holds the
     * offers, repository the url, controller onUrlChange, editorOpen onSelect, uriState the filter
     * and barcodeState the message.
     */
    constructor(
        offers: ArrayList<*>,
        url: String,
        onUrlChange: (Any?) -> Any?,
        filterState: MutableState<String>,
        messageState: MutableState<String>,
        onSelect: (Any?) -> Any?,
        context: Context,
    ) : this(1, filterState, messageState, context, offers, url, onUrlChange, onSelect)

    /**
     * A value of the wrong type for the kind makes a cast fail, and every kind returns Unit.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val repository = repository as PocketRepository
                val context = context as Context
                val controller = controller as CouponsViewModel
                val textState = textState as MutableState<String>
                val editorOpen = editorOpen as MutableState<Boolean>
                // A null Uri changes no state and starts no job.
                val uri = value as Uri?
                if (uri != null) {
                    (uriState as MutableState<Uri?>).value = uri
                    // The uri state is set first, so it already holds the picked image while the
                    // job runs.
                    runBusy(
                        controller, repository, "Image read on this device. Check all details before saving.",
                        ImageReadJob(
                            repository, uri, context, controller,
                            barcodeState as MutableState<ScanResult?>, textState, editorOpen
                        )
                    )
                }
            }
            1 -> {
                val offers = textState as ArrayList<*>
                val url = repository as String
                val onUrlChange = controller as (Any?) -> Any?
                val onSelect = editorOpen as (Any?) -> Any?
                val context = context as Context
                val scope = value as LazyListScope
                // Items go in this fixed order: leading, search header, filter text, optional
                // message, online offers, optional footer, trailing.
                scope.item(content = StoreScreenSingletons.leadingItem)
                val filterState = uriState as MutableState<String>
                val messageState = barcodeState as MutableState<String>
                scope.item { SearchHeaderItem(url, onUrlChange, filterState, messageState)(this) }
                scope.item { StateTextItem(filterState, 10)(this) }
                // The message row is added only when the message is non-empty.
                if (messageState.value.isNotEmpty()) {
                    scope.item { StateTextItem(messageState, 11)(this) }
                }
                // Only offers tagged "online" are listed. An empty filter matches every such
                // offer; otherwise the group name must equal the filter exactly.
                val online = offers.filter { offer ->
                    (offer as Coupon).hasTag("online")
                            && (filterState.value.isEmpty() || offer.groupName() == filterState.value)
                }
                // Rows index the filtered list, so 5 offers with 2 matching give items 0 and 1
                // only; the match is case-sensitive, so "Food" does not match "food".
                scope.items(online.size) { index -> StoreRowItems(3, online, onSelect)(this, index) }
                // The footer gets the full, unfiltered offers and appears only while a filter is
                // set.
                if (filterState.value.isNotEmpty()) {
                    scope.item { FilterFooterItem(context, url, filterState, offers, messageState)(this) }
                }
                scope.item(content = StoreScreenSingletons.trailingItem)
            }
            else -> {
                // Kind 2 reads the launcher back from context, where its constructor stored it.
                val launcher = context as (Any?) -> Any?
                val repository = repository as PocketRepository
                val checked = value as Boolean
                // The launcher receives partnerOffersToggle's result, not the raw Boolean.
                launcher(
                    partnerOffersToggle(
                        repository, checked, uriState, barcodeState,
                        textState as MutableState<*>, controller as MutableState<*>, editorOpen as MutableState<*>
                    )
                )
            }
        }
    }

}
