/*
 * Holds GmailImporter.loadPage's state across suspensions. invokeSuspend stores the resumed value,
 * marks the frame and calls loadPage again on the same importer.
 */
package app.renvavan.sync;

/**
 * Frame for loadPage; index, items and page persist between suspensions.
 */
public final class LoadPageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int index;
    public Object items;
    public Object page;
    public int label;
    public Object result;
    public final GmailImporter owner;

    public LoadPageContinuation(GmailImporter owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit set here makes loadPage resume with this frame.
        this.label |= Integer.MIN_VALUE;
        // Placeholder arguments null and 0 are passed on re-entry; the frame itself is the last
        // argument.
        return this.owner.loadPage(null, 0, this);
    }
}
