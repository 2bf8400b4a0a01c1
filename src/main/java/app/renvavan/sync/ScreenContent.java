/*
 * Composes the coupon edit screen: invoke takes a Composer and an Integer and calls
 * editCouponScreen with the stored route, repository, both callbacks, the content function and
 * adjusted flags. The kind field picks a branch, but both branches make the same call with the
 * same arguments, so any kind value renders alike.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {
    public final int kind;
    public final Coupon route;
    public final int flags;
    public final PocketRepository repository;
    public final Function1 content;
    public final Function0 onBack;
    public final Function2 onAction;

    /**
     * Parameters arrive in a different order than the fields are declared; kind is last and flags
     * second to last.
     */
    public ScreenContent(Coupon route, PocketRepository repository, Function0 onBack, Function2 onAction, Function1 content, int flags, int kind) {
        this.kind = kind;
        this.route = route;
        this.repository = repository;
        this.onBack = onBack;
        this.onAction = onAction;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // With flags 0 the value handed to S.b_2.w is 1.
                int changed = S.b_2.w(this.flags | 1);
                OfferScreensKt.editCouponScreen(route, repository, onBack, onAction, content, composer, changed);
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                int changed2 = S.b_2.w(this.flags | 1);
                OfferScreensKt.editCouponScreen(route, repository, onBack, onAction, content, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
