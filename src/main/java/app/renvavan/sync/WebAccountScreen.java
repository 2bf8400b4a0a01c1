package app.renvavan.sync;

import android.net.Uri;

import actions.ActivityAction;
import app.renvavan.ShoppingActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * invoke takes the composer and an int mask. Kind 0 builds the account web screen; any other kind
 * draws a kind-0 copy inside offerTheme.
 */
public final class WebAccountScreen implements Function2 {
    // 0 draws the screen itself, any other kind wraps it in the theme
    public final int kind;
    public final ShoppingActivity activity;
    public final String url;
    public final String title;

    public WebAccountScreen(ShoppingActivity activity, String url, String title, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // When the low two bits of the mask are exactly 2 (mask & 3 == 2) and composer.B()
                // holds, only composer.R() runs and nothing is built.
                if (((((Number) obj2).intValue() & 0x3) ^ 0x2) == 0 && composer.B()) {
                    composer.R();
                } else {
                    composer.W(1849434622);
                    Object nextSlot2 = composer.L();
                    S.T_2 empty = S.k_2.a;
                    // A state holder is created only when the slot reads back as the shared empty
                    // marker. Later reads keep the stored holder, so canGoBack is not reset.
                    if (nextSlot2 == empty) {
                        nextSlot2 = S.b_2.q(null);
                        composer.g0(nextSlot2);
                    }
                    androidx.compose.runtime.MutableState canGoBack = (androidx.compose.runtime.MutableState) nextSlot2;
                    Object nextSlot3 = B2.a_2.h(composer, false, 1849434622);
                    if (nextSlot3 == empty) {
                        // Uri.getHost() returns null for a URL with no host part. The fallback
                        // makes domain start as an empty string, never null.
                        nextSlot3 = Uri.parse(this.url).getHost();
                        if (nextSlot3 == null) {
                            nextSlot3 = "";
                        }
                        nextSlot3 = S.b_2.q(nextSlot3);
                        composer.g0(nextSlot3);
                    }
                    androidx.compose.runtime.MutableState domain = (androidx.compose.runtime.MutableState) nextSlot3;
                    Object nextSlot4 = B2.a_2.h(composer, false, 1849434622);
                    if (nextSlot4 == empty) {
                        nextSlot4 = S.b_2.q("");
                        composer.g0(nextSlot4);
                    }
                    androidx.compose.runtime.MutableState pageUrl = (androidx.compose.runtime.MutableState) nextSlot4;
                    composer.p(false);
                    ShoppingActivity shoppingActivity = this.activity;
                    composer.W(-1633490746);
                    // The back action is rebuilt when composer.i reports a changed activity, so it
                    // never refers to a stale activity. The toggle below is built only once.
                    boolean changed2 = composer.i(shoppingActivity);
                    Object nextSlot32 = composer.L();
                    if (changed2 || nextSlot32 == empty) {
                        nextSlot32 = new ActivityAction(6, shoppingActivity, canGoBack);
                        composer.g0(nextSlot32);
                    }
                    composer.p(false);
                    x3.b_2.a(false, (Function0) nextSlot32, composer, 0, 1);
                    composer.W(5004770);
                    Object nextSlot5 = composer.L();
                    if (nextSlot5 == empty) {
                        nextSlot5 = new ToggleAction(canGoBack, 24);
                        composer.g0(nextSlot5);
                    }
                    Function1 boolBranch = (Function1) nextSlot5;
                    composer.p(false);
                    S.b_2.c(Unit.INSTANCE, boolBranch, composer);
                    String url = this.url;
                    // All three content lambdas get the same canGoBack, pageUrl and domain
                    // holders, so a change made in one is seen by the others.
                    P.t2_2.a(null,
                            a0.j.d(994347025, new ScreenContentLambda(domain, shoppingActivity, url, canGoBack, pageUrl, 2), composer),
                            a0.j.d(-2015557742, new CheckoutSection(this.title, shoppingActivity, canGoBack, pageUrl, 1), composer),
                            null, null, 0, 0L, 0L, null,
                            a0.j.d(-767088804, new SectionLambda(this.title, url, pageUrl, domain, canGoBack), composer),
                            composer, 805306800, 505);
                }
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if (((((Number) obj2).intValue() & 0x3) ^ 0x2) == 0 && composer2.B()) {
                    composer2.R();
                } else {
                    String title = this.title;
                    // The wrapped copy gets the same activity, url and title but kind 0, so it
                    // draws the screen rather than wrapping it again.
                    OfferScreensKt.offerTheme(a0.j.d(971787597, new WebAccountScreen(this.activity, this.url, title, 0), composer2), composer2, 6);
                }
                return Unit.INSTANCE;
        }
    }
}
