package app.renvavan.sync;

import java.util.List;

/**
 * Both kind values store the same mailbox into state, so kind has no effect here.
 */
public final class SetValueAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Coupon value;
    public final androidx.compose.runtime.MutableState state;

    public SetValueAction(Coupon mailbox, androidx.compose.runtime.MutableState mutableState, int i) {
        this.kind = i;
        this.value = mailbox;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Coupon mailbox = this.value;
        androidx.compose.runtime.MutableState mutableState = this.state;
        switch (i) {
            case 0: {
                // Touching navItems forces OfferScreensKt class initialization first. The value is
                // discarded.
                List navItems = OfferScreensKt.navItems;
                mutableState.setValue(mailbox);
                break;
            }
            default: {
                List navItems = OfferScreensKt.navItems;
                mutableState.setValue(mailbox);
                break;
            }
        }
        return unit;
    }
}
