/*
 * Holds PocketRepository.loadBranches's state across a suspension. invokeSuspend stores the
 * delivered value, sets the resume bit in state and calls loadBranches again on the same
 * repository with this object.
 */
package app.renvavan.sync;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for repository.loadBranches. items and state stay on this object between the
 * suspended call and its resumption.
 */
public final class LoadBranchesContinuation extends ContinuationImpl {
    public final PocketRepository repository;
    public int state;
    public Object result;
    /**
     * The list being built before the suspension, kept here so that it is still there after
     * resumption.
     */
    public List items;

    /**
     * continuation is the caller's frame, which ContinuationImpl resumes once loadBranches
     * completes.
     */
    public LoadBranchesContinuation(PocketRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set on top of whatever state already holds, before loadBranches is
        // re-entered with this object.
        this.state |= Integer.MIN_VALUE;
        return this.repository.loadBranches(this);
    }
}
