/*
 * Continuation frame for PocketRepository.searchStores, bound to this$0. ContinuationImpl hands
 * each resumed value to invokeSuspend, which keeps it in result and resumes the search on that
 * same repository.
 */
package app.renvavan.sync;

public final class SearchStoresContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    /**
     * Fixed at construction, so every resume calls the same repository.
     */
    public final PocketRepository this$0;

    public SearchStoresContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label.
        this.label |= Integer.MIN_VALUE;
        // Calls searchStores again with this object.
        return this.this$0.searchStores(null, this);
    }
}
