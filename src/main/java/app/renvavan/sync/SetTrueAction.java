package app.renvavan.sync;

import java.util.List;

public final class SetTrueAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState state;

    public SetTrueAction(androidx.compose.runtime.MutableState mutableState) {
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        List navItems = OfferScreensKt.navItems;
        Boolean bool = Boolean.TRUE;
        // Always stores TRUE. There is no branch that clears it.
        this.state.setValue(bool);
        return kotlin.Unit.INSTANCE;
    }
}
