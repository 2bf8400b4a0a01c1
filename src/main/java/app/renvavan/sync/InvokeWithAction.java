/*
 * Callback that passes the stored coupon to the stored one-argument function and returns Unit. All
 * three switch branches do the same thing, so kind does not change the outcome.
 */
package app.renvavan.sync;

public final class InvokeWithAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 value;
    public final Coupon item;

    public InvokeWithAction(kotlin.jvm.functions.Function1 value, Coupon item, int kind) {
        this.kind = kind;
        this.value = value;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind){


            case 0:
                value.invoke(item);
                return kotlin.Unit.INSTANCE;

            case 1:
                value.invoke(item);
                return kotlin.Unit.INSTANCE;

            default:
                value.invoke(item);
                return kotlin.Unit.INSTANCE;
        }

    }
}
