package app.renvavan.sync;

import android.content.Context;

public final class ResumeObserver implements androidx.lifecycle.s_2 {
    public final CouponsViewModel launcher;
    public final AccountDeleter repository;
    public final Context context;

    public ResumeObserver(AccountDeleter repository, Context context, CouponsViewModel launcher) {
        this.repository = repository;
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public final void i(androidx.lifecycle.u_2 lifecycleOwner, androidx.lifecycle.o_2 event) {
        // Only ON_RESUME does anything, and every resume starts a new coupon load. A fresh
        // OfferSetupContinuation is built each time and passed with a null message.
        if (event == androidx.lifecycle.o_2.ON_RESUME) {
            CouponsViewModel launcherRef = this.launcher;
            AccountDeleter repo2 = this.repository;
            OfferSetupContinuation offerSetup = new OfferSetupContinuation(repo2, this.context, null);
            OfferScreensKt.loadCoupons(launcherRef, repo2, null, offerSetup);
        }
    }
}
