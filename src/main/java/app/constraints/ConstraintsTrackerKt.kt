package app.constraints

import androidx.work.Logger
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@JvmField
val tag: String = Logger.tagWithPrefix("WorkConstraintsTracker")

/**
 * Runs until the returned Job is cancelled; only controllers whose hasConstraint accepts workSpec
 * contribute a flow.
 */
fun WorkConstraintsTracker.launchTracking(
    workSpec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: OnConstraintsStateChangedListener,
): Job =
    CoroutineScope(dispatcher).launch {
        // One flow per controller that applies to this work spec, combined by track(); the
        // controller list is private in work-runtime 2.9.1
        val flows =
            track(workSpec)
        // The listener fires only when the combined state differs from the previous one.
        flows
            .distinctUntilChanged()
            .collect { listener.onConstraintsStateChanged(workSpec, it) }
    }
