/*
 * Composes one of two header widgets from a stored message, an untyped value and a modifier. Kind
 * 0 treats value as a String and calls labeledSection; any other kind treats it as a Function0 and
 * calls dialogHeader.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ErrorMessageContent implements Function2 {
    public final int kind;
    public final String message;
    /**
     * Its type must match kind: a String for 0, a Function0 otherwise, or the cast in invoke
     * throws ClassCastException.
     */
    public final Object value;
    public final int flags;
    public final a0.d_2 modifier;

    public ErrorMessageContent(String message, Object value, a0.d_2 modifier, int flags, int kind) {
        this.kind = kind;
        this.message = message;
        this.value = value;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) this.value;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // The lowest bit of flags is forced on before S.b_2.w, so 2 becomes 3.
                int changed = S.b_2.w(this.flags | 1);
                OfferScreensKt.labeledSection(message, str, modifier, composer, changed);
                return Unit.INSTANCE;
            default:
                Object obj3 = this.value;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int changed2 = S.b_2.w(this.flags | 1);
                OfferScreensKt.dialogHeader(message, (Function0) obj3, modifier, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
