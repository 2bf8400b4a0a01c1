/*
 * Keeps the suspended state of PocketRepository.fetchBranches. That call takes only its
 * continuation, so besides the repository reference this frame carries just state and result.
 */
package app.renvavan.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for repository.fetchBranches. The top bit of state is set before fetchBranches
 * is re-entered with this object.
 */
public final class FetchBranchesContinuation extends ContinuationImpl {
    public int state;
    public Object result;
    public final PocketRepository repository;

    public FetchBranchesContinuation(PocketRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Bit 31 is set and the rest is kept, so state 2 becomes 0x80000002.
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchBranches(this);
    }
}
