/*
 * Callback that writes one fixed Coupon into a MutableState each time it is invoked and returns
 * Unit.
 */
package app.renvavan.sync;

/**
 * Both kind values store the same offer into state, so kind has no effect here.
 */
public final class SetValueAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Coupon value;
    public final androidx.compose.runtime.MutableState state;

    /**
     * offer is captured once at construction, so every call writes that same object reference.
     */
    public SetValueAction(Coupon offer, androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.value = offer;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Coupon offer = this.value;
        androidx.compose.runtime.MutableState state = this.state;
        switch (kind) {
            case 0: {
                state.setValue(offer);
                break;
            }
            default: {
                state.setValue(offer);
                break;
            }
        }
        return unit;
    }
}
