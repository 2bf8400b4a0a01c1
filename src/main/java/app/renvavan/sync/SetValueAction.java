package app.renvavan.sync;

import java.util.List;

/**
 * Both kind values store the same mailbox into state, so kind has no effect here.
 */
public final class SetValueAction implements e5.a_2 {
    public final int kind;
    public final Mailbox value;
    public final S.Y_2 state;

    public SetValueAction(Mailbox mailbox, S.Y_2 mutableState, int i) {
        this.kind = i;
        this.value = mailbox;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Q4.o_2 unit = Q4.o_2.a;
        Mailbox mailbox = this.value;
        S.Y_2 mutableState = this.state;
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
