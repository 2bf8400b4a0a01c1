/*
 * Continuation frame for PocketRepository.readCachedJson, bound to one repository at construction;
 * ContinuationImpl calls invokeSuspend with the value a paused call resumes with, and result keeps
 * it on the frame.
 */
package app.renvavan.sync;

public final class ReadCachedJsonContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final PocketRepository this$0;

    public ReadCachedJsonContinuation(PocketRepository repository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    /**
     * A returned value other than the suspension marker completes the continuation passed to the
     * constructor.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its lower bits.
        this.label |= Integer.MIN_VALUE;
        // Calls readCachedJson again with this object as the last argument.
        return this.this$0.readCachedJson(null, this);
    }
}
