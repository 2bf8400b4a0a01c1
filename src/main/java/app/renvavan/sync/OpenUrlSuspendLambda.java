/*
 * One-shot suspend lambda that opens url with OfferHelpers.openMerchantLink on the captured
 * Context. create copies context and url into a new instance bound to the given continuation, and
 * invoke runs that instance's invokeSuspend at once. The body has no suspension point, so invoke
 * returns Unit as soon as the link call returns.
 */
package app.renvavan.sync;

import android.content.Context;

public final class OpenUrlSuspendLambda extends W4.SuspendLambda implements kotlin.jvm.functions.Function1 {
    public final Context context;
    public final String url;

    public OpenUrlSuspendLambda(Context context, String str, kotlin.coroutines.Continuation continuation) {
        super(1, continuation);
        this.context = context;
        this.url = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(kotlin.coroutines.Continuation continuation) {
        return new OpenUrlSuspendLambda(this.context, this.url, continuation);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        OpenUrlSuspendLambda openUrlSuspendLambda = (OpenUrlSuspendLambda) create((kotlin.coroutines.Continuation) obj);
        kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
        // The return value of invokeSuspend is dropped; because the body never suspends, the work
        // is done before this line returns.
        openUrlSuspendLambda.invokeSuspend(unit2);
        return unit2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.X(obj);
        OfferHelpers.openMerchantLink(this.context, this.url);
        return kotlin.Unit.INSTANCE;
    }
}
