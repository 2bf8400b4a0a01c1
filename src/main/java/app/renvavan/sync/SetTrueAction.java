/*
 * Callback that sets the held state to Boolean.TRUE each time it runs and returns Unit, so
 * repeated calls leave it true.
 */
package app.renvavan.sync;

public final class SetTrueAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState state;

    public SetTrueAction(androidx.compose.runtime.MutableState state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        this.state.setValue(Boolean.TRUE);
        return kotlin.Unit.INSTANCE;
    }
}
