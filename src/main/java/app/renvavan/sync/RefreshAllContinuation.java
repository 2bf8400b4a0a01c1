/*
 * Continuation frame for GmailImporter.refreshAll. owner is fixed at construction, and each resume
 * stores its value in result and calls refreshAll on that importer with this frame.
 */
package app.renvavan.sync;

/**
 * Frame for refreshAll with no saved locals.
 */
public final class RefreshAllContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final GmailImporter owner;

    public RefreshAllContinuation(GmailImporter importer, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // High bit flags the resume for refreshAll.
        this.label |= Integer.MIN_VALUE;
        // The value returned, unless it is the suspension marker, becomes the result of the
        // continuation passed in as completion.
        return this.owner.refreshAll(this);
    }
}
