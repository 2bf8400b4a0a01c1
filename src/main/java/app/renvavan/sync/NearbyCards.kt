/*
 * Renders four different Nearby-tab sections from one class. Each public constructor packs its
 * arguments into the same seven slots with a kind tag, and invoke casts them back by that tag, so
 * a constructor and its branch in invoke must change together. Click handlers come from factory
 * functions such as SubmitAction, StoreAction and BackgroundLocationRequest. Each is wrapped in
 * remember, so it is rebuilt only when one of its keys changes. The callback slot usually carries
 * the caller's launcher, which the handlers use to run suspend work rather than running it here.
 */
package app.renvavan.sync

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each kind stores its arguments in different slots. Kind 0: first=context, second=onDone,
 * third/fourth=states. Kind 1: first/second=thirdState/fourthState,
 * third/fourth=firstState/secondState. Kind 2: first=context, second=store, third=coupons,
 * fourth=onCouponClick. Kind 3: first=context, second=onLater, third/fourth=states.
 */
class NearbyCards private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val callback: Function<*>,
    private val repository: PocketRepository,
    private val third: Any?,
    private val fourth: Any?,
) {

    /**
     * Kind 0, the location button: onResult is the launcher that SubmitAction casts to a runner of
     * suspend blocks. NearbyListContent passes the branch list and the lookup flag as firstState
     * and secondState.
     */
    constructor(
        context: Context,
        onDone: () -> Unit,
        onResult: (Any?) -> Unit,
        repository: PocketRepository,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
    ) : this(0, context, onDone, onResult, repository, firstState, secondState)

    /**
     * Kind 3, the background-location card: onLater becomes the first button's click handler as it
     * is, and onRequest is passed on to BackgroundLocationRequest. nearbyItems passes the
     * preferences state and the card's visibility flag as firstState and secondState.
     */
    constructor(
        onLater: () -> Unit,
        onRequest: Function2<*, *, *>,
        repository: PocketRepository,
        context: Context,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
    ) : this(3, context, onLater, onRequest, repository, firstState, secondState)

    /**
     * Kind 1, the typed-point search: firstState and secondState back the two text fields as
     * String states. thirdState and fourthState are the branch list and lookup flag handed on to
     * SubmitAction.
     */
    constructor(
        onResult: (Any?) -> Unit,
        repository: PocketRepository,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
    ) : this(1, thirdState, fourthState, onResult, repository, firstState, secondState)

    /**
     * Kind 2, one branch card built by BranchCard: coupons is the whole saved list, and invoke
     * keeps only the entries that belong to this store.
     */
    constructor(
        store: StoreBranch,
        coupons: ArrayList<*>,
        onStoreAction: (Any?) -> Unit,
        context: Context,
        repository: PocketRepository,
        onCouponClick: (Any?) -> Unit,
    ) : this(2, context, store, onStoreAction, repository, coupons, onCouponClick)

    // One instance renders one of four screen sections, chosen by kind.
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any?) {
        // The casts below depend on the slot layout chosen by the matching constructor. Reading a
        // slot under the wrong kind throws ClassCastException. Kind 3, and any other value not
        // listed, takes the else branch.
        when (kind) {
            // The handler is rebuilt when the context, onDone, the launcher or the repository
            // changes. The two states in third and fourth are captured when it is built and are
            // not keys.
            0 -> {
                val context = first as Context
                val onDone = second as () -> Unit
                val onResult = callback as (Any?) -> Unit
                Button(
                    onClick = remember(context, onDone, onResult, repository) {
                        SubmitAction(
                            context,
                            onDone,
                            onResult,
                            repository,
                            third as MutableState<*>,
                            fourth as MutableState<*>,
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletons.itemButtonLabel,
                )
            }

            1 -> {
                // Kind 1 keeps the field states in third and fourth, and the extra two states in
                // first and second. This is the reverse of the constructor's parameter order.
                val firstState = third as MutableState<String>
                val secondState = fourth as MutableState<String>
                // Each field has weight 1f, so the two share the row's width equally after the
                // 10dp gap.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The setters are remembered without keys, so each is built on the first
                    // composition and reused afterwards.
                    OutlinedTextField(
                        value = firstState.value,
                        onValueChange = remember { StateSetter(firstState, 6) },
                        modifier = Modifier.weight(1f),
                        label = ComposableSingletons.firstFieldLabel,
                    )
                    OutlinedTextField(
                        value = secondState.value,
                        onValueChange = remember { StateSetter(secondState, 7) },
                        modifier = Modifier.weight(1f),
                        label = ComposableSingletons.secondFieldLabel,
                    )
                }
                val onResult = callback as (Any?) -> Unit
                // The first argument is a function rather than a Context, so this call picks the
                // SubmitAction overload that runs LoadBranchesAction. It receives latitude and
                // longitude, then the branch list from first and the lookup flag from second.
                TextButton(
                    onClick = remember(onResult, repository) {
                        SubmitAction(
                            onResult,
                            repository,
                            firstState,
                            secondState,
                            first as MutableState<*>,
                            second as MutableState<*>,
                        )
                    },
                    content = ComposableSingletons.fieldsActionLabel,
                )
            }

            2 -> {
                val store = second as StoreBranch
                val coupons = third as ArrayList<*>
                val onStoreAction = callback as (Any?) -> Unit
                val context = first as Context
                val onCouponClick = fourth as (Any?) -> Unit
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    val distance = store.distanceMeters
                    // A negative distance means the store was picked from a chosen area.
                    SectionLabel(
                        if (distance < 0) {
                            "SELECTED AREA"
                        } else {
                            // Shown in kilometres to one decimal place, so 1234 m gives "1.2 KM
                            // AWAY" and 0 m gives "0.0 KM AWAY". String.format uses the default
                            // locale, so the decimal separator may be a comma.
                            String.format("%.1f", distance / 1000.0) + " KM AWAY"
                        }
                    )
                    Text(store.name, fontSize = 22.sp)
                    BodyText(store.address)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Directions gets StoreAction kind 0. Every captured value is a remember
                        // key, so a different branch at this position rebuilds the handler.
                        OutlinedButton(
                            onClick = remember(onStoreAction, context, store) {
                                StoreAction(onStoreAction, context, store, 0)
                            },
                            content = ComposableSingletons.storeOutlinedButtonLabel,
                        )
                        // Plan trip goes through StoreSaveAction, which receives the launcher,
                        // repository, branch and context; all four are remember keys.
                        Button(
                            onClick = remember(onStoreAction, repository, store, context) {
                                StoreSaveAction(onStoreAction, repository, store, context)
                            },
                            content = ComposableSingletons.storeButtonLabel,
                        )
                    }
                    // Every element must be a Coupon, or the cast throws. A coupon is kept only if
                    // its group key matches the store's and its "store" value equals the store id.
                    // If nothing matches, no coupon buttons appear. The filter runs again on every
                    // recomposition.
                    val storeCoupons = coupons.filter {
                        val coupon = it as Coupon
                        coupon.groupKey() == store.groupKey && coupon.hasValue("store", store.id)
                    }
                    for (item in storeCoupons) {
                        // This cast cannot fail, because every element kept by the filter above
                        // already passed the same cast.
                        val coupon = item as Coupon
                        TextButton(
                            onClick = remember(onCouponClick, coupon) {
                                CouponAction(onCouponClick, coupon, 1)
                            },
                        ) {
                            CouponButtonContent(coupon)
                        }
                    }
                }
            }

            else -> {
                val onLater = second as () -> Unit
                val onRequest = callback as Function2<*, *, *>
                val context = first as Context
                Column(
                    modifier = Modifier.padding(17.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text("Allow location in the background?", fontWeight = FontWeight.Bold)
                    BodyText(
                        "RenvaVan uses location when the app is closed to remind you about your personal coupons near saved stores. It does not keep a travel history or use these boundaries for ads. First grant precise foreground location; then choose Allow all the time in Android settings."
                    )
                    // onLater is used directly as the handler and is not wrapped in remember,
                    // since it is already a single function value.
                    TextButton(
                        onClick = onLater,
                        content = ComposableSingletons.backgroundFirstLabel,
                    )
                    // BackgroundLocationRequest sets the visibility flag in fourth to false and
                    // then opens the app's page in Android settings, so the card disappears even
                    // if no settings screen opens.
                    Button(
                        onClick = remember(onRequest, repository, context) {
                            BackgroundLocationRequest(
                                third as MutableState<*>,
                                fourth as MutableState<*>,
                                context,
                                onRequest,
                                repository,
                            )
                        },
                        content = ComposableSingletons.backgroundRequestLabel,
                    )
                    // This button only clears the same visibility flag, so the card hides without
                    // opening settings. The remember has no keys, so the handler keeps the state
                    // captured on first composition.
                    TextButton(
                        onClick = remember { StateReset(fourth as MutableState<*>, 20) },
                        content = ComposableSingletons.backgroundLastLabel,
                    )
                }
            }
        }
    }
}
