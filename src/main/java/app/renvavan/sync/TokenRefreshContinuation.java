package app.renvavan.sync;

/**
 * Frame for syncAccount; session survives across its suspensions.
 */
public final class TokenRefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex session;
    public int label;
    public Object result;
    public final AccountDeleter owner;

    public TokenRefreshContinuation(AccountDeleter accountDeleter, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = accountDeleter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells syncAccount this is a resume of this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncAccount(this);
    }
}
