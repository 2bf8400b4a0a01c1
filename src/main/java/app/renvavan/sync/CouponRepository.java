package app.renvavan.sync;

import app.renvavan.CouponEntity;
import app.renvavan.PendingMutation;
import app.ui.CallbackDispatcher;

/**
 * Every operation goes through t2.f_2.B on the one database. Writes pass false, true and return
 * Unit; reads pass true, false and return the raw result.
 */
public final class CouponRepository {
    public final T1.w_2 database;
    public final t2.e_2 mutationsFlow;
    public final t2.e_2 couponsFlow;
    public final t2.e_2 detailsFlow;

    public CouponRepository(T1.w_2 appDatabase) {
        this.database = appDatabase;
        // The three flows differ only in factory index 0, 1 and 2.
        this.couponsFlow = new t2.e_2(7, new FlowFactory(0), new FlowFactoryCallback(0));
        this.mutationsFlow = new t2.e_2(7, new FlowFactory(1), new FlowFactoryCallback(1));
        this.detailsFlow = new t2.e_2(7, new FlowFactory(2), new FlowFactoryCallback(2));
    }

    public final Object archiveCoupon(String str, W4.ContinuationImpl continuationImpl) {
        Object obj = t2.f_2.B(this.database, continuationImpl, new m5.MutationAction(str, 8), false, true);
        // COROUTINE_SUSPENDED must pass through unchanged so the caller suspends; any finished
        // result is dropped for Unit.
        if (obj == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Q4.Unit.a;
    }

    public final Object deleteDraft(String str, String str2, W4.ContinuationImpl continuationImpl) {
        // CouponSaveAction kind 2 here, 1 in saveDraft, 0 in loadDraft; the same two strings key
        // all three.
        Object obj = t2.f_2.B(this.database, continuationImpl, new CouponSaveAction(str, str2, 2), false, true);
        if (obj == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Q4.Unit.a;
    }

    public final Object enqueueMutation(PendingMutation pendingMutation, W4.ContinuationImpl continuationImpl) {
        Object obj = t2.f_2.B(this.database, continuationImpl, new CallbackDispatcher(9, this, pendingMutation), false, true);
        if (obj == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Q4.Unit.a;
    }

    public final Object loadDraft(String str, String str2, W4.ContinuationImpl continuationImpl) {
        // Returned as is, COROUTINE_SUSPENDED included, so callers get the action's own result.
        return t2.f_2.B(this.database, continuationImpl, new CouponSaveAction(str, str2, 0), true, false);
    }

    public final Object observeCoupon(String str, W4.ContinuationImpl continuationImpl) {
        return t2.f_2.B(this.database, continuationImpl, new m5.MutationAction(str, 7), true, false);
    }

    public final Object saveCoupon(CouponEntity couponEntity, W4.ContinuationImpl continuationImpl) {
        Object obj = t2.f_2.B(this.database, continuationImpl, new CallbackDispatcher(8, this, couponEntity), false, true);
        if (obj == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Q4.Unit.a;
    }

    public final Object saveDraft(String str, String str2, W4.ContinuationImpl continuationImpl) {
        Object obj = t2.f_2.B(this.database, continuationImpl, new CouponSaveAction(str, str2, 1), false, true);
        if (obj == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Q4.Unit.a;
    }

    public final Object saveOffer(ApiRequest apiRequest, U4.Continuation continuation) {
        Object obj = t2.f_2.B(this.database, continuation, new CallbackDispatcher(7, this, apiRequest), false, true);
        if (obj == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Q4.Unit.a;
    }
}
