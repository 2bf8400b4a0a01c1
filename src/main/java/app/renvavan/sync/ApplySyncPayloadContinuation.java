/*
 * A suspension frame for PocketRepository.applySyncPayload. When resumed, it stores the incoming
 * result and calls back into that method with itself.
 */
package app.renvavan.sync;

/**
 * Frame for applySyncPayload; lock and session persist across suspensions.
 */
public final class ApplySyncPayloadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex lock;
    public int label;
    public Object result;
    public Object session;
    public final PocketRepository owner;

    /**
     * repository is the instance whose applySyncPayload is re-entered; completion is the caller's
     * frame.
     */
    public ApplySyncPayloadContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result must be stored before the call so the method can read it on re-entry.
        this.result = result;
        // The sign bit makes applySyncPayload reuse this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.applySyncPayload(null, this);
    }
}
