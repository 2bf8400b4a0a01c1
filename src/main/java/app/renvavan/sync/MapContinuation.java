package app.renvavan.sync;

/**
 * Frame for applySyncPayload; lock and session persist across suspensions.
 */
public final class MapContinuation extends W4.ContinuationImpl {
    public x5.c_2 lock;
    public int label;
    public Object result;
    public Object session;
    public final AccountDeleter owner;

    public MapContinuation(AccountDeleter accountDeleter, W4.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = accountDeleter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit makes applySyncPayload reuse this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.applySyncPayload(null, this);
    }
}
