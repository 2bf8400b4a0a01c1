package app.renvavan.sync;

public final class StoreSearchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Turns on the sign bit of label.
        this.label |= Integer.MIN_VALUE;
        // Calls the static searchStores again with this object last.
        return OfferHelpers.searchStores(null, null, null, null, this);
    }

    public StoreSearchContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
