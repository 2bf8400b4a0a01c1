package app.renvavan.sync;

import java.util.List;

/**
 * Both kind values store text into state in the same way.
 */
public final class SetStringAction implements e5.a_2 {
    public final int kind;
    public final String text;
    public final S.Y_2 state;

    public SetStringAction(String str, S.Y_2 mutableState, int i) {
        this.kind = i;
        this.text = str;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Q4.o_2 unit = Q4.o_2.a;
        S.Y_2 mutableState = this.state;
        String str = this.text;
        switch (i) {
            case 0: {
                // Reading the static field forces OfferScreensKt to be initialized before the
                // write. The value itself is unused.
                List navItems = OfferScreensKt.navItems;
                mutableState.setValue(str);
                return unit;
            }
            default: {
                List navItems = OfferScreensKt.navItems;
                mutableState.setValue(str);
                return unit;
            }
        }
    }
}
