package app.renvavan.sync;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body taking a scope and a continuation. It starts a coupon load only when the
 * PocketRepository has a remote owner; otherwise it finishes at once with Unit.
 */
public final class ConditionalRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PocketRepository repository;
    public final CouponsViewModel viewModel;

    public ConditionalRunner(final Continuation completion, final CouponsViewModel viewModel, final PocketRepository repository) {
        super(2, completion);
        this.repository = repository;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ConditionalRunner(completion, this.viewModel, this.repository);
    }

    @Override
    public final Object invoke(final Object coroutineScope, final Object completion) {
        // Each call builds a fresh copy with the same viewModel and PocketRepository, so one runner
        // can be launched more than once.
        final ConditionalRunner runner = (ConditionalRunner) this.create((CoroutineScope) coroutineScope, (Continuation) completion);
        runner.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed result is rethrown here, before the owner check runs.
        ResultKt.throwOnFailure(result);
        if (this.repository.hasRemoteOwner()) {
            final SyncWalletJob refreshStoresContinuation = new SyncWalletJob(this.repository);
            OfferScreensKt.runBusy(this.viewModel, this.repository, null, refreshStoresContinuation);
        }
        return Unit.INSTANCE;
    }
}
