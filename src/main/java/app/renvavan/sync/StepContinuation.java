/*
 * Resumes SyncStepper.step after a suspension. It keeps the stepper it was built for, stores the
 * value it resumes with, marks itself resumed and calls step on that same stepper with null and
 * itself.
 */
package app.renvavan.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public Object value;
    public int suspendState;
    public final SyncStepper stepper;

    public StepContinuation(final SyncStepper stepper, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.stepper = stepper;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        this.value = o;
        // flags the continuation as resumed before re-entering the suspend function
        this.suspendState |= Integer.MIN_VALUE;
        return stepper.step(null, this);
    }
}
