/*
 * Holds suspended state for GmailImporter.lookupProduct: on resume it stores the result, sets
 * label's sign bit and re-enters lookupProduct with null and 0 plus this frame, which keeps code
 * across the suspension.
 */
package app.renvavan.sync;

public final class ProductLookupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String code;
    public int label;
    public Object result;
    public final GmailImporter owner;

    public ProductLookupContinuation(GmailImporter importer, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = importer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.lookupProduct(null, 0, this);
    }
}
