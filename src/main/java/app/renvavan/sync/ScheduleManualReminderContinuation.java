/*
 * Continuation frame for the static OfferHelpers.scheduleManualReminder with no owner reference.
 * ContinuationImpl hands each resumed value to invokeSuspend, and its return value, unless it is
 * the suspension marker, completes the continuation given to the constructor.
 */
package app.renvavan.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONObject;

/**
 * Saved state for one suspension of OfferHelpers.scheduleManualReminder. On resumption that call
 * receives only nulls, so these fields are what carries its locals across the pause.
 */
public final class ScheduleManualReminderContinuation extends ContinuationImpl {


    public Object value;
    /**
     * Its sign bit is set on each resume, so 3 becomes 0x80000003, and setting it again changes
     * nothing.
     */
    public int suspendState;
    public PocketRepository session;
    public Object target;
    public JSONObject json;
    public String name;
    public Object payload;
    public Object response;

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        // flags the continuation as resumed before re-entering the suspend function
        this.suspendState |= Integer.MIN_VALUE;
        return OfferHelpers.scheduleManualReminder(null, null, null, this);
    }

    public ScheduleManualReminderContinuation(final Continuation completion) {
        super(completion);
    }
}
