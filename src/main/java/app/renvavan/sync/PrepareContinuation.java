package app.renvavan.sync;

public final class PrepareContinuation extends W4.c_2 {
    public Object L$0;
    public S.Y_2 L$1;
    public S.Y_2 L$2;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        // Calls the static scanGmail again with this object last.
        return OfferHelpers.scanGmail(null, null, null, null, null, this);
    }

    public PrepareContinuation(U4.d_2 continuation) {
        super(continuation);
    }
}
