/*
 * Continuation frame for GmailImporter.saveState. The constructor fixes the importer and the
 * caller's continuation, and invokeSuspend stores each resumed value before calling saveState on
 * that importer.
 */
package app.renvavan.sync;

/**
 * Frame for saveState with no saved locals.
 */
public final class SaveStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final GmailImporter owner;

    public SaveStateContinuation(GmailImporter importer, kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure arrives here as a Result failure object, not as a thrown exception.
        this.result = result;
        // The sign bit tells saveState to resume here.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveState(this);
    }
}
