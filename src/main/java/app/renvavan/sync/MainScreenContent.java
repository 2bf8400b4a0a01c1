/*
 * Draws the offer editor by forwarding every captured value to offerEditor, along with the
 * Composer given to invoke. Three booleans and four callbacks come straight from the constructor;
 * only flags is changed on the way, while extraFlags passes through untouched.
 */
package app.renvavan.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainScreenContent implements Function2 {
    public final OfferDraft state;
    public final Function0 onRecover;
    public final Function0 onSignIn;
    public final Function0 onCreate;
    public final boolean showFooter;
    public final Function0 onDisconnect;
    public final boolean showHeader;
    public final int flags;
    public final boolean showBanner;
    public final int extraFlags;
    public final Function1 onRetry;

    /**
     * Argument order differs from field order, so callers must follow this list: showBanner comes
     * second and the two int values come last, flags before i3.
     */
    public MainScreenContent(OfferDraft state, boolean showBanner, Function0 onSignIn, Function0 onCreate, Function0 onRecover, boolean showHeader, Function0 onDisconnect, boolean showFooter, Function1 onRetry, int flags, int i3) {
        this.state = state;
        this.showBanner = showBanner;
        this.onSignIn = onSignIn;
        this.onCreate = onCreate;
        this.onRecover = onRecover;
        this.showHeader = showHeader;
        this.onDisconnect = onDisconnect;
        this.showFooter = showFooter;
        this.onRetry = onRetry;
        this.flags = flags;
        this.extraFlags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // flags | 1 sets the low bit, so 8 goes in as 9.
        int changed = S.b_2.w(this.flags | 1);
        OfferScreensKt.offerEditor(state, showBanner, onSignIn, onCreate, onRecover, showHeader, onDisconnect, showFooter, onRetry, composer, changed, extraFlags);
        return Unit.INSTANCE;
    }
}
