/*
 * Carries state for the suspend function OfferHelpers.saveReminderList. On resume it records the
 * result, marks itself resumed and re-enters that function with null for the other two arguments
 * and itself as continuation. It does not touch scope or json.
 */
package app.renvavan.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONObject;

public final class JsonParseContinuation extends ContinuationImpl {
    public PocketRepository scope;
    public int suspendState;
    public JSONObject json;
    public Object result;

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // flags the continuation as resumed before re-entering the suspend function
        this.suspendState |= Integer.MIN_VALUE;
        return OfferHelpers.saveReminderList(null, null, this);
    }

    public JsonParseContinuation(final Continuation completion) {
        super(completion);
    }
}
