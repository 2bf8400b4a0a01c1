package app.renvavan.sync;

import java.time.ZoneId;

public final class ShowOfferNotificationContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * Ten object slots, including a ZoneId in L$9, are declared here. None are read in this class.
     */
    public Object L$0;
    public PocketRepository L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public String L$6;
    public Object L$7;
    public Object L$8;
    public ZoneId L$9;
    public Object result;
    public int label;
    public final OfferNotifier this$0;

    public ShowOfferNotificationContinuation(OfferNotifier offerNotifier, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = offerNotifier;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label.
        this.label |= Integer.MIN_VALUE;
        // Calls showOfferNotification again with eight nulls and this object last.
        return this.this$0.showOfferNotification(null, null, null, null, null, null, null, null, this);
    }
}
