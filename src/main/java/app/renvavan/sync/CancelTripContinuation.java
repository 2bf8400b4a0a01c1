/*
 * Keeps the suspended state of PocketRepository.cancelTrip between resumptions. invokeSuspend
 * stores the delivered result and flags state, then calls cancelTrip again on the same repository
 * with this object as its continuation.
 */
package app.renvavan.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for repository.cancelTrip. value and flow stay on this object while the call is
 * suspended.
 */
public final class CancelTripContinuation extends ContinuationImpl {
    public int state;
    public Object value;
    public Object result;
    public kotlinx.coroutines.sync.Mutex flow;
    public final PocketRepository repository;

    public CancelTripContinuation(PocketRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in the top bit leaves the low bits intact, so state 1 becomes 0x80000001.
        this.state |= 0x80000000;
        // The first argument is null here, and this object is passed as the continuation.
        return this.repository.cancelTrip(null, this);
    }
}
