package app.renvavan.sync;

/**
 * Frame for getAuthToken, which holds only label and result.
 */
public final class RefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final AccountDeleter owner;

    public RefreshContinuation(AccountDeleter accountDeleter, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = accountDeleter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit makes getAuthToken resume this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAuthToken(false, this);
    }
}
