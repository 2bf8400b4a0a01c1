/*
 * Same resume pattern as the list loader, but for DataSource.load: invokeSuspend keeps the resume
 * value in result, sets the top bit of state and calls load with this frame.
 */
package app.renvavan.sync;

import data.DataSource;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public int state;
    public Object result;
    public final DataSource flow;

    public FlowContinuation(DataSource flow, ContinuationImpl continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= 0x80000000;
        return this.flow.load(this);
    }
}
