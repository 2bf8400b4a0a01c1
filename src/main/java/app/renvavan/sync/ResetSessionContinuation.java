/*
 * Continuation frame bound to one repository at construction; invokeSuspend saves the resumed
 * value in result and re-enters resetSession on that repository with this frame.
 */
package app.renvavan.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for repository.resetSession. flow stays on this object while the call is
 * suspended.
 */
public final class ResetSessionContinuation extends ContinuationImpl {
    public int state;
    public kotlinx.coroutines.sync.Mutex flow;
    public Object result;
    public final PocketRepository repository;

    public ResetSessionContinuation(PocketRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing the sign bit twice changes nothing, so a repeated resume leaves the lower bits of
        // state as they were.
        this.state |= Integer.MIN_VALUE;
        return this.repository.resetSession(this);
    }
}
