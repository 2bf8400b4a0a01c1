/*
 * Callback that writes the stored text into the stored state and returns Unit. Both switch
 * branches do the same, so kind has no effect.
 */
package app.renvavan.sync;

public final class SetStringAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final String text;
    public final androidx.compose.runtime.MutableState state;

    /**
     * The same text is written on every call, so calling it again changes nothing further.
     */
    public SetStringAction(String text, androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.text = text;
        this.state = state;
    }

    @Override
    public final kotlin.Unit invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState state = this.state;
        String text = this.text;
        switch (kind) {
            case 0: {
                state.setValue(text);
                return unit;
            }
            default: {
                state.setValue(text);
                return unit;
            }
        }
    }
}
