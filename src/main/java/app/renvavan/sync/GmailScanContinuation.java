/*
 * Suspension state for GmailScanWorker.doWork: it keeps an importer in L$0, the resumed value in
 * result and the resume position in label.
 */
package app.renvavan.sync;

import app.renvavan.GmailScanWorker;

public final class GmailScanContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GmailImporter L$0;
    public Object result;
    public int label;
    public final GmailScanWorker this$0;

    public GmailScanContinuation(GmailScanWorker gmailScanWorker, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.this$0 = gmailScanWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label follows the Kotlin coroutine convention that marks a
        // resumed call.
        this.label |= Integer.MIN_VALUE;
        // Calls doWork on the worker again with this object last.
        return this.this$0.doWork(this);
    }
}
