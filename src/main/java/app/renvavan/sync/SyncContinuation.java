/*
 * Continuation that stores the resumed value, sets the sign bit of label and calls c on its owner
 * with null and itself.
 */
package app.renvavan.sync;

public final class SyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final C0.v1_2 this$0;

    public SyncContinuation(C0.v1_2 owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.c(null, this);
    }
}
