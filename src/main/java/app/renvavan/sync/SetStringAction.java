package app.renvavan.sync;

import java.util.List;

/**
 * Both kind values store text into state in the same way.
 */
public final class SetStringAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final String text;
    public final androidx.compose.runtime.MutableState state;

    public SetStringAction(String str, androidx.compose.runtime.MutableState mutableState, int i) {
        this.kind = i;
        this.text = str;
        this.state = mutableState;
    }

    @Override
    public final kotlin.Unit invoke() {
        int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.state;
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
