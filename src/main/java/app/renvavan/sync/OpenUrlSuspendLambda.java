package app.renvavan.sync;

import android.content.Context;

/**
 * One-shot suspend block that opens url in context.
 */
public final class OpenUrlSuspendLambda extends W4.SuspendLambda implements e5.c_2 {
    public final Context context;
    public final String url;

    public OpenUrlSuspendLambda(Context context, String str, U4.Continuation continuation) {
        super(1, continuation);
        this.context = context;
        this.url = str;
    }

    @Override
    public final U4.Continuation create(U4.Continuation continuation) {
        // Each run gets a fresh instance bound to the given continuation.
        return new OpenUrlSuspendLambda(this.context, this.url, continuation);
    }

    @Override // e5.c_2
    public final Object invoke(Object obj) {
        OpenUrlSuspendLambda openUrlSuspendLambda = (OpenUrlSuspendLambda) create((U4.Continuation) obj);
        Q4.Unit unit2 = Q4.Unit.a;
        // invokeSuspend never suspends, so this always returns Unit.
        openUrlSuspendLambda.invokeSuspend(unit2);
        return unit2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V4.CoroutineSingletons coroutineSingletons = V4.CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.X(obj);
        OfferHelpers.openMerchantLink(this.context, this.url);
        return Q4.Unit.a;
    }
}
