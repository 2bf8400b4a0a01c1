package app.renvavan.sync;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body taking a scope and a continuation. It starts a coupon load only when the
 * AccountDeleter has a remote owner; otherwise it finishes at once with Unit.
 */
public final class ConditionalRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountDeleter scope;
    public final CouponsViewModel dispatcher;

    public ConditionalRunner(final Continuation completion, final CouponsViewModel dispatcher, final AccountDeleter scope) {
        super(2, completion);
        this.scope = scope;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ConditionalRunner(completion, this.dispatcher, this.scope);
    }

    @Override
    public final Object invoke(final Object who, final Object chip) {
        // Each call builds a fresh copy with the same dispatcher and AccountDeleter, so one runner
        // can be launched more than once.
        final ConditionalRunner runner = (ConditionalRunner) this.create((CoroutineScope) who, (Continuation) chip);
        runner.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(final Object data) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before the owner check runs.
        ResultKt.throwOnFailure(data);
        if (this.scope.hasRemoteOwner()) {
            final RefreshStoresContinuation refreshStoresContinuation = new RefreshStoresContinuation(this.scope);
            OfferScreensKt.loadCoupons(this.dispatcher, this.scope, null, refreshStoresContinuation);
        }
        return Unit.INSTANCE;
    }
}
