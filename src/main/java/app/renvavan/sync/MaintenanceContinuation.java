/*
 * Suspension state for MaintenanceWorker's c method. It holds a repository in L$0, the resumed
 * value in result and the position in label, and on resume it calls c again with itself.
 */
package app.renvavan.sync;

import app.renvavan.MaintenanceWorker;

public final class MaintenanceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public PocketRepository L$0;
    public Object result;
    public int label;
    public final MaintenanceWorker this$0;

    public MaintenanceContinuation(MaintenanceWorker maintenanceWorker, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = maintenanceWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.c(this);
    }
}
