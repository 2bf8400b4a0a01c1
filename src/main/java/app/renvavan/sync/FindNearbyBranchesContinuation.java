/*
 * Holds the suspended state of PocketRepository.findNearbyBranches. invokeSuspend saves the result
 * and marks label, then calls findNearbyBranches on this$0 again with this object as the
 * continuation.
 */
package app.renvavan.sync;

import org.json.JSONObject;

public final class FindNearbyBranchesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * D$0, D$1 and L$0 are neither read nor written in this class.
     */
    public double D$0;
    public double D$1;
    public JSONObject L$0;
    public Object result;
    public int label;
    public final PocketRepository this$0;

    public FindNearbyBranchesContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The value is negative afterwards: label 0 becomes Integer.MIN_VALUE and label 3 becomes
        // 0x80000003.
        this.label |= Integer.MIN_VALUE;
        // Calls findNearbyBranches again with 0.0 for both doubles and this object last.
        return this.this$0.findNearbyBranches(0.0d, 0.0d, this);
    }
}
