/*
 * Holds suspended state for PushWorker.doWork: on each resume it stores the result, sets label's
 * sign bit to mark a resumption and calls doWork with this frame, which keeps the PocketRepository
 * across suspensions.
 */
package app.renvavan.sync;

import app.renvavan.PushWorker;

public final class PushWorkContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public PocketRepository repository;
    public int label;
    public Object result;
    public final PushWorker worker;

    public PushWorkContinuation(PushWorker pushWorker, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.worker = pushWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
