package app.renvavan.sync;

import org.json.JSONObject;

public final class ParseJsonContinuation extends W4.c_2 {
    public Object L$0;
    public JSONObject L$1;
    public String L$2;
    public String L$3;
    public x5.c_2 L$4;
    public boolean Z$0;
    public int label;
    public Object result;
    public final AccountDeleter this$0;

    public ParseJsonContinuation(AccountDeleter accountDeleter, W4.c_2 continuation) {
        super(continuation);
        this.this$0 = accountDeleter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value before setFavorite is entered again.
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit. For example, label 2 becomes
        // 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.setFavorite(null, false, null, null, this);
    }
}
