package app.renvavan.sync;

/**
 * Frame for syncAccount; sessionLock survives across its suspensions.
 */
public final class SyncAccountContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex sessionLock;
    public int label;
    public Object result;
    public final PocketRepository owner;

    public SyncAccountContinuation(PocketRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells syncAccount this is a resume of this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncAccount(this);
    }
}
