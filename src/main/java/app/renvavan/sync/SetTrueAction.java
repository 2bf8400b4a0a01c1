package app.renvavan.sync;

import java.util.List;

public final class SetTrueAction implements e5.a_2 {
    public final S.Y_2 state;

    public SetTrueAction(S.Y_2 mutableState) {
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        List navItems = OfferScreensKt.navItems;
        Boolean bool = Boolean.TRUE;
        // Always stores TRUE. There is no branch that clears it.
        this.state.setValue(bool);
        return Q4.o_2.a;
    }
}
