package app.renvavan.sync;

import app.renvavan.PendingMutation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Applies one side of a conflict. sink receives a user message together with the matching refresh
 * job, so the text always matches the action passed.
 */
public final class ConflictResolutionCallback implements Function0 {
    public final int branch;
    public final Function2 sink;
    public final AccountDeleter scope;
    public final PendingMutation mutation;
    public final androidx.compose.runtime.MutableState callback;

    public ConflictResolutionCallback(final Function2 sink, final AccountDeleter scope, final PendingMutation mutation, final androidx.compose.runtime.MutableState callback, final int branch) {
        this.branch = branch;
        this.sink = sink;
        this.scope = scope;
        this.mutation = mutation;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Only 0 keeps the server version. Any other branch value applies the local change through
        // ForceRefreshPendingMutations.
        switch (branch) {
            default:
                sink.invoke("Local change applied", new ForceRefreshPendingMutations(scope, mutation, callback, null));
                break;
            case 0:
                sink.invoke("Using the server version", new RefreshPendingMutations(scope, mutation, callback, null));
                break;
        }
        return Unit.INSTANCE;
    }
}
