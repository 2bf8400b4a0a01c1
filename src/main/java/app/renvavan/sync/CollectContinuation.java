/*
 * Saved call frame for DataSource.loadList. When resumed, invokeSuspend stores the incoming value,
 * sets the top bit of state and calls loadList again with this same object.
 */
package app.renvavan.sync;

import java.util.Collection;
import java.util.List;

import data.DataSource;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    /**
     * The source whose loadList is re-entered on each resume.
     */
    public final DataSource flow;
    public int state;
    public int index;
    public Object result;
    public Collection collection;
    public List list;

    public CollectContinuation(DataSource flow, ContinuationImpl continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= 0x80000000;
        return this.flow.loadList(this);
    }
}
