package app.renvavan.sync;

import app.renvavan.PendingMutation;

/**
 * Frame for AccountDeleter.sync; the PendingMutation in progress and its related values persist
 * between suspensions.
 */
public final class PendingSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex session;
    public String key;
    public int label;
    public Object result;
    public final AccountDeleter owner;
    public Object first;
    public Object second;
    public String name;
    public Object third;
    public Object fourth;
    public Object fifth;
    public PendingMutation mutation;

    public PendingSyncContinuation(AccountDeleter accountDeleter, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = accountDeleter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // High bit set so sync resumes this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.sync(this);
    }
}
