package app.renvavan.sync;

public final class ContentLookupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public int label;
    public Object result;
    public kotlinx.coroutines.sync.Mutex session;
    public Object value;
    public final Merchant owner;

    public ContentLookupContinuation(Merchant merchant, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = merchant;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.lookupContent(null, null, this);
    }
}
