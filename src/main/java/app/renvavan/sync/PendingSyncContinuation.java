/*
 * Each resume stores the result, sets label's sign bit and calls PocketRepository.sync again with
 * this frame, so sync goes on from the step recorded in label, using the session, key, name,
 * mutation and generic slots held here.
 */
package app.renvavan.sync;

import app.renvavan.PendingMutation;

/**
 * Frame for PocketRepository.sync; the PendingMutation in progress and its related values persist
 * between suspensions.
 */
public final class PendingSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex session;
    public String key;
    public int label;
    public Object result;
    public final PocketRepository owner;
    public Object first;
    public Object second;
    public String name;
    public Object third;
    public Object fourth;
    public Object fifth;
    public PendingMutation mutation;

    public PendingSyncContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption rather than a fresh call to sync.
        this.label |= Integer.MIN_VALUE;
        return this.owner.sync(this);
    }
}
