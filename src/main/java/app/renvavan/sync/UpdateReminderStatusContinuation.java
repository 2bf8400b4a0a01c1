package app.renvavan.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the locals of OfferHelpers.updateReminderStatus while it is suspended. Resumption passes
 * only nulls, so these fields are the only carrier of that state.
 */
public final class UpdateReminderStatusContinuation extends ContinuationImpl {
    public String key;
    public Object source;
    public String label;
    public kotlinx.coroutines.sync.Mutex lock;
    public int suspendState;
    public Object result;

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // flags the continuation as resumed before re-entering the suspend function
        this.suspendState |= Integer.MIN_VALUE;
        return OfferHelpers.updateReminderStatus(null, null, null, this);
    }

    public UpdateReminderStatusContinuation(final Continuation completion) {
        super(completion);
    }
}
