package app.renvavan.sync;

import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import app.renvavan.CouponEntity;
import app.renvavan.PendingMutation;
import app.ui.CallbackDispatcher;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every operation goes through t2.f_2.B on the one database. Writes pass false, true and return
 * Unit; reads pass true, false and return the raw result.
 */
public final class CouponRepository {
    public final RoomDatabase database;
    public final EntityUpsertAdapter<Object> mutationsFlow;
    public final EntityUpsertAdapter<Object> couponsFlow;
    public final EntityUpsertAdapter<Object> detailsFlow;

    public CouponRepository(RoomDatabase appDatabase) {
        this.database = appDatabase;
        // The three flows differ only in factory index 0, 1 and 2.
        this.couponsFlow = new EntityUpsertAdapter<>(new FlowFactory(0), new FlowFactoryCallback(0));
        this.mutationsFlow = new EntityUpsertAdapter<>(new FlowFactory(1), new FlowFactoryCallback(1));
        this.detailsFlow = new EntityUpsertAdapter<>(new FlowFactory(2), new FlowFactoryCallback(2));
    }

    public final Object archiveCoupon(String str, Continuation<? super kotlin.Unit> continuationImpl) {
        Object obj = DBUtil.performSuspending(this.database, false, true, new m5.MutationAction(str, 8), (Continuation) continuationImpl);
        // COROUTINE_SUSPENDED must pass through unchanged so the caller suspends; any finished
        // result is dropped for Unit.
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object deleteDraft(String str, String str2, Continuation<? super kotlin.Unit> continuationImpl) {
        // CouponSaveAction kind 2 here, 1 in saveDraft, 0 in loadDraft; the same two strings key
        // all three.
        Object obj = DBUtil.performSuspending(this.database, false, true, new CouponSaveAction(str, str2, 2), (Continuation) continuationImpl);
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object enqueueMutation(PendingMutation pendingMutation, Continuation<? super kotlin.Unit> continuationImpl) {
        Object obj = DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(9, this, pendingMutation), (Continuation) continuationImpl);
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object loadDraft(String str, String str2, Continuation<? super String> continuationImpl) {
        // Returned as is, COROUTINE_SUSPENDED included, so callers get the action's own result.
        return DBUtil.performSuspending(this.database, true, false, new CouponSaveAction(str, str2, 0), (Continuation) continuationImpl);
    }

    public final Object observeCoupon(String str, Continuation<? super List<PendingMutation>> continuationImpl) {
        return DBUtil.performSuspending(this.database, true, false, new m5.MutationAction(str, 7), (Continuation) continuationImpl);
    }

    public final Object saveCoupon(CouponEntity couponEntity, Continuation<? super kotlin.Unit> continuationImpl) {
        Object obj = DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(8, this, couponEntity), (Continuation) continuationImpl);
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object saveDraft(String str, String str2, Continuation<? super kotlin.Unit> continuationImpl) {
        Object obj = DBUtil.performSuspending(this.database, false, true, new CouponSaveAction(str, str2, 1), (Continuation) continuationImpl);
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object saveOffer(Metadata apiRequest, Continuation<? super kotlin.Unit> continuation) {
        Object obj = DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(7, this, apiRequest), (Continuation) continuation);
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }

    /** The owner's coupons, again each time the table changes. */
    public final Flow<List<CouponEntity>> observeCoupons(String owner) {
        return (Flow) FlowUtil.createFlow(this.database, false, new String[]{"coupons"}, new m5.MutationAction(owner, 5));
    }

    public final Object loadCoupons(String owner, Continuation<? super List<CouponEntity>> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new m5.MutationAction(owner, 5), (Continuation) continuation);
    }

    public final Object deleteCoupon(String owner, String id, Continuation<? super kotlin.Unit> continuation) {
        Object obj = DBUtil.performSuspending(this.database, false, true, new CouponSaveAction(owner, id, 3), (Continuation) continuation);
        if (obj == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return kotlin.Unit.INSTANCE;
    }
}
