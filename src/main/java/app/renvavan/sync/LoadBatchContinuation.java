/*
 * Holds GmailImporter.loadBatch's state across suspensions. The public fields keep the values
 * loadBatch needs after resuming. invokeSuspend stores the resumed value, marks the frame and
 * calls loadBatch again on the same importer.
 */
package app.renvavan.sync;

import java.util.Iterator;

/**
 * Frame for loadBatch; iterator and key carry the loop position across suspensions.
 */
public final class LoadBatchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean active;
    public kotlinx.coroutines.sync.Mutex session;
    public Iterator iterator;
    public String key;
    public int label;
    public Object result;
    public final GmailImporter owner;

    public LoadBatchContinuation(GmailImporter owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored first so it is in place before loadBatch is re-entered.
        this.result = result;
        // The sign bit marks a resume so loadBatch picks up its loop.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadBatch(false, this);
    }
}
