package app.renvavan.sync;

import android.content.Context;

public final class ResumeObserver implements androidx.lifecycle.LifecycleEventObserver {
    public final CouponsViewModel launcher;
    public final PocketRepository repository;
    public final Context context;

    public ResumeObserver(PocketRepository repository, Context context, CouponsViewModel launcher) {
        this.repository = repository;
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner lifecycleOwner, androidx.lifecycle.Lifecycle.Event event) {
        // Only ON_RESUME does anything, and every resume starts a new coupon load. A fresh
        // setupOffers block is built each time and passed with a null message.
        if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
            PocketRepository repository = this.repository;
            kotlin.jvm.functions.Function1 offerSetup = continuation -> OfferSetupContinuationKt.setupOffers(repository, this.context, (kotlin.coroutines.Continuation) continuation);
            OfferScreensKt.runBusy(this.launcher, repository, null, offerSetup);
        }
    }
}
