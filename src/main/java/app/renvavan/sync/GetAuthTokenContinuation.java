/*
 * Holds the suspended state of PocketRepository.getAuthToken. Each time the awaited step resumes,
 * it calls getAuthToken on owner again with false and this object.
 */
package app.renvavan.sync;

/**
 * Frame for getAuthToken, which holds only label and result.
 */
public final class GetAuthTokenContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final PocketRepository owner;

    public GetAuthTokenContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is written before the call, so it is already on this object when getAuthToken
        // runs again.
        this.result = result;
        // The sign bit makes getAuthToken resume this frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAuthToken(false, this);
    }
}
