package app.renvavan.sync;

/**
 * Frame that keeps signInWithEmail's locals, including lock and cursor, alive between suspensions.
 */
public final class SignInWithEmailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object draftKey;
    public Object cursor;
    public kotlinx.coroutines.sync.Mutex lock;
    public int label;
    public Object result;
    public final PocketRepository owner;

    public SignInWithEmailContinuation(PocketRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, so the call reuses this frame instead of starting again.
        this.label |= Integer.MIN_VALUE;
        return this.owner.signInWithEmail(null, null, false, this);
    }
}
