/*
 * Continuation frame for the static OfferHelpers.scanGmail, so it keeps no repository reference.
 * It carries two MutableState references across a pause, and ContinuationImpl hands each resumed
 * value to invokeSuspend.
 */
package app.renvavan.sync;

public final class ScanGmailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public androidx.compose.runtime.MutableState L$1;
    public androidx.compose.runtime.MutableState L$2;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        // Calls the static scanGmail again with this object last.
        return OfferHelpers.scanGmail(null, null, null, null, null, this);
    }

    /**
     * completion receives scanGmail's final value once the call returns anything but the
     * suspension marker.
     */
    public ScanGmailContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
