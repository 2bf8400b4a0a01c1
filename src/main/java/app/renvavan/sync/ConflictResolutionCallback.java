/*
 * Runs as a zero-argument callback that reports one of two outcomes for a PendingMutation. It
 * passes sink a message together with a job built from the repository, mutation and queue it
 * captured at construction, then returns Unit.
 */
package app.renvavan.sync;

import app.renvavan.PendingMutation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConflictResolutionCallback implements Function0 {
    public final int branch;
    public final Function2 sink;
    public final PocketRepository repository;
    public final PendingMutation mutation;
    public final androidx.compose.runtime.MutableState queue;

    public ConflictResolutionCallback(final Function2 sink, final PocketRepository repository, final PendingMutation mutation, final androidx.compose.runtime.MutableState queue, final int branch) {
        this.branch = branch;
        this.sink = sink;
        this.repository = repository;
        this.mutation = mutation;
        this.queue = queue;
    }

    @Override
    public final Object invoke() {
        // A branch of 0 selects the server-version message with RefreshPendingMutations. Every
        // other value, negative ones included, falls to default and selects
        // ForceRefreshPendingMutations. Each call builds a fresh job, so two calls hand the sink
        // two separate objects.
        switch (branch) {
            default:
                sink.invoke("Local change applied", new ForceRefreshPendingMutations(repository, mutation, queue, null));
                break;
            case 0:
                sink.invoke("Using the server version", new RefreshPendingMutations(repository, mutation, queue, null));
                break;
        }
        return Unit.INSTANCE;
    }
}
