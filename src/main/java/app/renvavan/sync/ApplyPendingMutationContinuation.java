/*
 * A suspension frame for PocketRepository.applyPendingMutation. It holds the state slots and the
 * label that the repository method reads on each resume. On resume it stores the result and
 * re-enters that method with this frame.
 */
package app.renvavan.sync;

import app.renvavan.PendingMutation;

public final class ApplyPendingMutationContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public PendingMutation L$2;
    /**
     * Z$0 and the L$ slots are not used inside this class.
     */
    public boolean Z$0;
    public Object result;
    public int label;
    public final PocketRepository this$0;

    /**
     * The caller's frame is passed to the superclass as the completion, to be resumed after
     * applyPendingMutation finishes.
     */
    public ApplyPendingMutationContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before re-entering, so applyPendingMutation can read it from this
        // frame.
        this.result = result;
        // Only the top bit of label changes.
        this.label |= Integer.MIN_VALUE;
        // Calls applyPendingMutation again with null, false and this object.
        return this.this$0.applyPendingMutation(null, false, this);
    }
}
