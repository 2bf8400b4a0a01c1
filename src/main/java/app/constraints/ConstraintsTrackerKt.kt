/*
 * Launches a coroutine on the given dispatcher that keeps the entries of b whose c accepts the
 * work spec and asks each of them for a flow. It wraps those flows in CombinedConstraintsFlow and
 * passes each emitted state for the work spec to the listener.
 */
package app.constraints

import Y3.c_2
import k2.v_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import t2.o_2

@JvmField
val tag: String = v_2.f("WorkConstraintsTracker")

fun c_2.launchTracking(
    workSpec: o_2,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintsListener,
): Job =
    CoroutineScope(dispatcher).launch {
        // One flow per controller that applies to this work spec
        val flows =
            b
                .filter { it.c(workSpec) }
                .map { it.a(workSpec.j) }
                .toList()
                .toTypedArray()
        // distinctUntilChanged drops consecutive equal states, so the listener only hears changes.
        // Cancelling the returned Job stops the collection.
        CombinedConstraintsFlow(flows, 0)
            .distinctUntilChanged()
            .collect { listener.onConstraintsStateChanged(workSpec, it) }
    }
