/*
 * Holds suspended state for GmailImporter.lookupContent: on resume it stores the result in value,
 * sets label's sign bit and re-enters lookupContent with null arguments and this frame, which
 * carries key, session and label across suspensions.
 */
package app.renvavan.sync;

public final class ContentLookupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public int label;
    public Object result;
    public kotlinx.coroutines.sync.Mutex session;
    public Object value;
    public final GmailImporter owner;

    public ContentLookupContinuation(GmailImporter owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.lookupContent(null, null, this);
    }
}
