/*
 * Suspending Room data access for coupons, pending mutations and metadata rows, each operation one
 * query object run against the shared database. Keyed reads and deletes use SingleKeyQuery or
 * PairKeyQuery, with a kind number picking the statement. Saves pass a CallbackDispatcher built
 * from a kind number, this repository and the entity. Write methods turn any non-suspended result
 * into Unit, while reads return whatever performSuspending yields, the suspension marker included.
 * observeCoupons is the one method that returns a Flow instead of suspending.
 */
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
 * Every operation goes through DBUtil.performSuspending on the one database. Writes pass false, true and return
 * Unit; reads pass true, false and return the raw result.
 */
public final class CouponRepository {
    public final RoomDatabase database;
    public final EntityUpsertAdapter<Object> mutationsAdapter;
    public final EntityUpsertAdapter<Object> couponsAdapter;
    public final EntityUpsertAdapter<Object> metadataAdapter;

    /**
     * Each upsert adapter pairs a RowInsertAdapter and a RowUpdateAdapter of the same kind number:
     * 0 for couponsAdapter, 1 for mutationsAdapter, 2 for metadataAdapter.
     */
    public CouponRepository(RoomDatabase appDatabase) {
        this.database = appDatabase;
        this.couponsAdapter = new EntityUpsertAdapter<>(new RowInsertAdapter(0), new RowUpdateAdapter(0));
        this.mutationsAdapter = new EntityUpsertAdapter<>(new RowInsertAdapter(1), new RowUpdateAdapter(1));
        this.metadataAdapter = new EntityUpsertAdapter<>(new RowInsertAdapter(2), new RowUpdateAdapter(2));
    }

    /**
     * SingleKeyQuery kinds used here are 5 (shared by observeCoupons and loadCoupons), 7
     * (loadMutations) and 8 (this delete); CallbackDispatcher kinds are 7 (saveMetadata), 8
     * (saveCoupon) and 9 (enqueueMutation).
     */
    public final Object deleteMutation(String key, Continuation<? super kotlin.Unit> continuation) {
        // Returning the COROUTINE_SUSPENDED marker unchanged lets the caller suspend; any other
        // value means the delete finished, and it is reported as Unit.
        Object result = DBUtil.performSuspending(this.database, false, true, new SingleKeyQuery(key, 8), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object deleteMetadata(String owner, String name, Continuation<? super kotlin.Unit> continuation) {
        // PairKeyQuery kind 2 here, 1 in markMetadata, 0 in loadMetadata; the same two strings key
        // all three.
        Object result = DBUtil.performSuspending(this.database, false, true, new PairKeyQuery(owner, name, 2), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object enqueueMutation(PendingMutation pendingMutation, Continuation<? super kotlin.Unit> continuation) {
        Object result = DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(9, this, pendingMutation), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * No mapping to Unit: the caller receives the query's String result, or the suspension marker,
     * exactly as performSuspending returns it.
     */
    public final Object loadMetadata(String owner, String name, Continuation<? super String> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new PairKeyQuery(owner, name, 0), (Continuation) continuation);
    }

    /**
     * Keyed by the owner string alone, unlike the metadata reads, which need owner and name.
     */
    public final Object loadMutations(String owner, Continuation<? super List<PendingMutation>> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new SingleKeyQuery(owner, 7), (Continuation) continuation);
    }

    public final Object saveCoupon(CouponEntity couponEntity, Continuation<? super kotlin.Unit> continuation) {
        Object result = DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(8, this, couponEntity), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object markMetadata(String owner, String name, Continuation<? super kotlin.Unit> continuation) {
        Object result = DBUtil.performSuspending(this.database, false, true, new PairKeyQuery(owner, name, 1), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object saveMetadata(Metadata metadata, Continuation<? super kotlin.Unit> continuation) {
        Object result = DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(7, this, metadata), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    /** The owner's coupons, again each time the table changes. */
    public final Flow<List<CouponEntity>> observeCoupons(String owner) {
        // Uses the same SingleKeyQuery kind 5 as loadCoupons but through FlowUtil.createFlow with
        // no transaction (false), re-running whenever Room reports a change to the "coupons"
        // table; nothing runs until the flow is collected.
        return (Flow) FlowUtil.createFlow(this.database, false, new String[]{"coupons"}, new SingleKeyQuery(owner, 5));
    }

    public final Object loadCoupons(String owner, Continuation<? super List<CouponEntity>> continuation) {
        return DBUtil.performSuspending(this.database, true, false, new SingleKeyQuery(owner, 5), (Continuation) continuation);
    }

    /**
     * Keyed by owner and id with PairKeyQuery kind 3, so PairKeyQuery kinds 0, 1 and 2 serve the
     * metadata methods and kind 3 serves this coupon delete.
     */
    public final Object deleteCoupon(String owner, String id, Continuation<? super kotlin.Unit> continuation) {
        Object result = DBUtil.performSuspending(this.database, false, true, new PairKeyQuery(owner, id, 3), (Continuation) continuation);
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }
}
