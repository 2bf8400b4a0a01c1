/*
 * Holds the suspended state of OfferHelpers.deliverDueReminders. invokeSuspend records the
 * delivered result and flags suspendState, then calls the static helper again with null and this
 * object as its continuation.
 */
package app.renvavan.sync;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONObject;

/**
 * Carries the locals of OfferHelpers.deliverDueReminders across a suspension. Resumption passes
 * null in place of its argument, so any state needed afterwards must be stored in these fields.
 */
public final class DeliverDueRemindersContinuation extends ContinuationImpl {
    public Object first;
    public int suspendState;
    public PocketRepository scope;
    public Object second;
    public JSONObject json;
    public Object result;
    public Map map;
    public kotlinx.coroutines.sync.Mutex source;
    public Object third;

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // flags the continuation as resumed before re-entering the suspend function
        this.suspendState |= Integer.MIN_VALUE;
        return OfferHelpers.deliverDueReminders(null, this);
    }

    /**
     * Unlike the repository frames, this one keeps no final owner reference. scope is a plain
     * mutable field that the constructor does not set.
     */
    public DeliverDueRemindersContinuation(final Continuation completion) {
        super(completion);
    }
}
