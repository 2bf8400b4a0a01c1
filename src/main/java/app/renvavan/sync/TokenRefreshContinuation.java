package app.renvavan.sync;

/**
 * Frame for syncAccount; session survives across its suspensions.
 */
public final class TokenRefreshContinuation extends W4.ContinuationImpl {
    public x5.a_2 session;
    public int label;
    public Object result;
    public final AccountDeleter owner;

    public TokenRefreshContinuation(AccountDeleter accountDeleter, W4.ContinuationImpl continuationImpl) {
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
