package app.renvavan.sync;

public final class ContentLookupContinuation extends W4.ContinuationImpl {
    public String key;
    public int label;
    public Object result;
    public x5.a_2 session;
    public Object value;
    public final Merchant owner;

    public ContentLookupContinuation(Merchant merchant, W4.ContinuationImpl continuationImpl) {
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
