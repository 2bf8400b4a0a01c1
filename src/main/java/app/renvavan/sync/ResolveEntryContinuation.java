/*
 * Continuation frame for PocketRepository.resolveEntry, tied to one repository through this$0 and
 * carrying a Coupon and one other value across a pause; ContinuationImpl delivers each resumed
 * value to invokeSuspend.
 */
package app.renvavan.sync;

public final class ResolveEntryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * L$0 and L$1 are not read here.
     */
    public Coupon L$0;
    public Object L$1;
    /**
     * Holds the last resumed value; a failure arrives here as a Result failure object, not as a
     * thrown exception.
     */
    public Object result;
    public int label;
    public final PocketRepository this$0;

    public ResolveEntryContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets bit 31 of label and leaves the rest.
        this.label |= Integer.MIN_VALUE;
        // Calls resolveEntry again with this object.
        return this.this$0.resolveEntry(null, this);
    }
}
