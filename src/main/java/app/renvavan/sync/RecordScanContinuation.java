/*
 * Continuation frame for the static OfferHelpers.recordScan. Unlike the repository frames, it
 * keeps no owner reference, so invokeSuspend re-enters the call with null arguments and this
 * frame.
 */
package app.renvavan.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds email and repository for OfferHelpers.recordScan. Both fields are null until set from
 * outside this class.
 */
public final class RecordScanContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public String email;
    public PocketRepository repository;

    public RecordScanContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label 0 becomes Integer.MIN_VALUE and 1 becomes 0x80000001; a state already flagged
        // stays unchanged.
        this.state |= Integer.MIN_VALUE;
        return OfferHelpers.recordScan(null, null, this);
    }
}
