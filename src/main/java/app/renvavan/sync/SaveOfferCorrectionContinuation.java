/*
 * Continuation frame for PocketRepository.saveOfferCorrection, tied at construction to one
 * repository and carrying a JSONObject and a Mutex across a pause; ContinuationImpl delivers each
 * resumed value to invokeSuspend.
 */
package app.renvavan.sync;

import org.json.JSONObject;

/**
 * L$0, L$1 and L$2 are not used within this class.
 */
public final class SaveOfferCorrectionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public JSONObject L$1;
    public kotlinx.coroutines.sync.Mutex L$2;
    public Object result;
    public int label;
    /**
     * Set once in the constructor, so every resume calls back into this same repository.
     */
    public final PocketRepository this$0;

    public SaveOfferCorrectionContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit goes on label and the low bits stay.
        this.label |= Integer.MIN_VALUE;
        // Calls saveOfferCorrection again with this object last.
        return this.this$0.saveOfferCorrection(null, null, this);
    }
}
