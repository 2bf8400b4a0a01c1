/*
 * Holds the state of OfferHelpers.loadReminders across a suspension. loadReminders is called
 * statically, so unlike the importer frames there is no final receiver; the owner field holds
 * whatever loadReminders saves in it.
 */
package app.renvavan.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for OfferHelpers.loadReminders. Only owner and result are carried, so nothing else
 * survives the suspension.
 */
public final class LoadRemindersContinuation extends ContinuationImpl {
    public int suspendState;
    public Object owner;
    public Object result;

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // flags the continuation as resumed before re-entering the suspend function
        this.suspendState |= Integer.MIN_VALUE;
        return OfferHelpers.loadReminders(null, this);
    }

    /**
     * completion is resumed by ContinuationImpl once loadReminders completes.
     */
    public LoadRemindersContinuation(final Continuation completion) {
        super(completion);
    }
}
