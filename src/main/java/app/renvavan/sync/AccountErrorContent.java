/*
 * Renders one line of offer-screen text from a stored message. invoke is called with a Composer
 * and an Integer, and kind chooses footnoteText for 0 or sectionLabel for any other value.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountErrorContent implements Function2 {
    public final int kind;
    public final String message;
    public final int flags;

    public AccountErrorContent(String message, int flags, int kind) {
        this.kind = kind;
        this.message = message;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // The stored flags get their lowest bit set before S.b_2.w, so 4 becomes 5 while 5
                // stays 5.
                int changed = S.b_2.w(this.flags | 1);
                OfferScreensKt.footnoteText(message, composer, changed);
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int changed2 = S.b_2.w(this.flags | 1);
                OfferScreensKt.sectionLabel(message, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
