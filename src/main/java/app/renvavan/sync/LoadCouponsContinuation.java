/*
 * Holds PocketRepository.loadCoupons's state across a suspension; only the resume state and the
 * delivered result are kept.
 */
package app.renvavan.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for repository.loadCoupons. result holds the value passed back on resumption.
 */
public final class LoadCouponsContinuation extends ContinuationImpl {
    public final PocketRepository repository;
    public int state;
    public Object result;

    public LoadCouponsContinuation(PocketRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // 0x80000000 equals Integer.MIN_VALUE, the same sign bit that the other frames set before
        // they re-enter their function.
        this.state |= 0x80000000;
        return this.repository.loadCoupons(this);
    }
}
