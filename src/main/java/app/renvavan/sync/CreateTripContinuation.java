/*
 * Holds the suspended state of PocketRepository.createTrip. invokeSuspend stores the delivered
 * result and marks label, then calls createTrip on this$0 again with null arguments and this
 * object as the continuation.
 */
package app.renvavan.sync;

import org.json.JSONObject;

public final class CreateTripContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * The four L$ slots are untouched here.
     */
    public Object L$0;
    public Object L$1;
    public JSONObject L$2;
    public kotlinx.coroutines.sync.Mutex L$3;
    public Object result;
    public int label;
    public final PocketRepository this$0;

    /**
     * completion goes to the base class, and this$0 fixes which repository instance is re-entered.
     */
    public CreateTripContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in MIN_VALUE sets only bit 31. For example, label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        // Calls createTrip again with this object last.
        return this.this$0.createTrip(null, null, null, this);
    }
}
