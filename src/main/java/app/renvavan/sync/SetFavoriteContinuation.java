/*
 * Continuation frame for PocketRepository.setFavorite, which takes a boolean among its arguments.
 * The frame keeps a JSONObject, two strings, a Mutex and a boolean across a pause, and
 * invokeSuspend re-enters setFavorite with nulls, false and this frame.
 */
package app.renvavan.sync;

import org.json.JSONObject;

public final class SetFavoriteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public JSONObject L$1;
    public String L$2;
    public String L$3;
    public kotlinx.coroutines.sync.Mutex L$4;
    public boolean Z$0;
    public int label;
    public Object result;
    /**
     * Set once in the constructor; every resume goes back to this repository.
     */
    public final PocketRepository this$0;

    public SetFavoriteContinuation(PocketRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stores the resumed value before setFavorite is entered again.
        this.result = result;
        // ORing in Integer.MIN_VALUE sets only the sign bit. For example, label 2 becomes
        // 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.setFavorite(null, false, null, null, this);
    }
}
