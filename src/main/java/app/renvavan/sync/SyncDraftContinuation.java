package app.renvavan.sync;

/**
 * Frame that keeps signInWithEmail's locals, including job and cursor, alive between suspensions.
 */
public final class SyncDraftContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object draftKey;
    public Object cursor;
    public kotlinx.coroutines.sync.Mutex job;
    public int label;
    public Object result;
    public final AccountDeleter owner;

    public SyncDraftContinuation(AccountDeleter accountDeleter, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = accountDeleter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so the call reuses this frame instead of starting again.
        this.label |= Integer.MIN_VALUE;
        return this.owner.signInWithEmail(null, null, false, this);
    }
}
