package app.renvavan.sync;

import android.net.Uri;

import actions.ActivityAction;
import app.renvavan.ShoppingActivity;
import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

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
                if (((((Number) obj2).intValue() & 0x3) ^ 0x2) == 0 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1849434622);
                    Object nextSlot2 = composer.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // A state holder is created only when the slot reads back as the shared empty
                    // marker. Later reads keep the stored holder, so canGoBack is not reset.
                    if (nextSlot2 == empty) {
                        nextSlot2 = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(nextSlot2);
                    }
                    androidx.compose.runtime.MutableState canGoBack = (androidx.compose.runtime.MutableState) nextSlot2;
                    composer.endReplaceGroup(); composer.startReplaceGroup(1849434622); Object nextSlot3 = composer.rememberedValue();
                    if (nextSlot3 == empty) {
                        // Uri.getHost() returns null for a URL with no host part. The fallback
                        // makes domain start as an empty string, never null.
                        nextSlot3 = Uri.parse(this.url).getHost();
                        if (nextSlot3 == null) {
                            nextSlot3 = "";
                        }
                        nextSlot3 = SnapshotStateKt.mutableStateOf(nextSlot3, SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(nextSlot3);
                    }
                    androidx.compose.runtime.MutableState domain = (androidx.compose.runtime.MutableState) nextSlot3;
                    composer.endReplaceGroup(); composer.startReplaceGroup(1849434622); Object nextSlot4 = composer.rememberedValue();
                    if (nextSlot4 == empty) {
                        nextSlot4 = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(nextSlot4);
                    }
                    androidx.compose.runtime.MutableState pageUrl = (androidx.compose.runtime.MutableState) nextSlot4;
                    composer.endReplaceGroup();
                    ShoppingActivity shoppingActivity = this.activity;
                    composer.startReplaceGroup(-1633490746);
                    // The back action is rebuilt when composer.i reports a changed activity, so it
                    // never refers to a stale activity. The toggle below is built only once.
                    boolean changed2 = composer.changedInstance(shoppingActivity);
                    Object nextSlot32 = composer.rememberedValue();
                    if (changed2 || nextSlot32 == empty) {
                        nextSlot32 = new ActivityAction(6, shoppingActivity, canGoBack);
                        composer.updateRememberedValue(nextSlot32);
                    }
                    composer.endReplaceGroup();
                    BackHandlerKt.BackHandler(false, (Function0) nextSlot32, composer, 0, 1);
                    composer.startReplaceGroup(5004770);
                    Object nextSlot5 = composer.rememberedValue();
                    if (nextSlot5 == empty) {
                        nextSlot5 = new WebViewDisposer(canGoBack);
                        composer.updateRememberedValue(nextSlot5);
                    }
                    Function1 boolBranch = (Function1) nextSlot5;
                    composer.endReplaceGroup();
                    EffectsKt.DisposableEffect(Unit.INSTANCE, boolBranch, composer, 6);
                    String url = this.url;
                    // All three content lambdas get the same canGoBack, pageUrl and domain
                    // holders, so a change made in one is seen by the others.
                    ShoppingBrowserKt.BrowserScaffold(null,
                            (Function2) ComposableLambdaKt.rememberComposableLambda(994347025, true, new ScreenContentLambda(domain, shoppingActivity, url, canGoBack, pageUrl, 2), composer, 54),
                            (Function2) ComposableLambdaKt.rememberComposableLambda(-2015557742, true, new CheckoutSection(this.title, shoppingActivity, canGoBack, pageUrl, 1), composer, 54),
                            null, null, 0, 0L, 0L, null,
                            (Function3) ComposableLambdaKt.rememberComposableLambda(-767088804, true, new BrowserSectionLambda(this.title, url, pageUrl, domain, canGoBack), composer, 54),
                            composer, 805306800, 505);
                }
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if (((((Number) obj2).intValue() & 0x3) ^ 0x2) == 0 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    String title = this.title;
                    // The wrapped copy gets the same activity, url and title but kind 0, so it
                    // draws the screen rather than wrapping it again.
                    OfferScreensKt.offerTheme((Function2) ComposableLambdaKt.rememberComposableLambda(971787597, true, new WebAccountScreen(this.activity, this.url, title, 0), composer2, 54), composer2, 6);
                }
                return Unit.INSTANCE;
        }
    }
}
