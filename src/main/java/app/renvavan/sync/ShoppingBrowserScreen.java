/*
 * Draws the shopping browser screen on a raw Composer. Kind 0 remembers three state holders: the
 * WebView, the page host seeded from the start URL, and the message line. It also remembers a back
 * handler tied to the activity and a one-time disposer, then hands the same holders to the top
 * bar, checkout panel and page content inside BrowserScaffold. Any other kind wraps a kind-0 copy
 * in offerTheme. Each remembered value follows the same steps (read the slot, compare it with the
 * composer's empty marker, then create and store), bracketed by start and end group calls that
 * must stay paired.
 */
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
public final class ShoppingBrowserScreen implements Function2 {
    // 0 draws the screen itself, any other kind wraps it in the theme
    public final int kind;
    /**
     * The activity given to the back action, the top bar and the checkout panel.
     */
    public final ShoppingActivity activity;
    /**
     * The start address; its host also seeds domain.
     */
    public final String url;
    /**
     * The store name given to the checkout panel and the page content.
     */
    public final String title;

    public ShoppingBrowserScreen(ShoppingActivity activity, String url, String title, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    /**
     * changed is the change mask, passed as a Number, and its low two bits decide whether the
     * whole body may be skipped.
     */
    @Override
    public final Object invoke(Object composerObj, Object changed) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObj;
                // When the low two bits of the mask are exactly 2 (mask & 3 == 2) and composer.getSkipping()
                // holds, only composer.skipToGroupEnd() runs and nothing is built.
                if (((((Number) changed).intValue() & 0x3) ^ 0x2) == 0 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Each remembered value sits in its own group. Every start must be matched by
                    // endReplaceGroup before the next one starts, or later slot reads fall out of
                    // step.
                    composer.startReplaceGroup(1849434622);
                    Object webViewSlot = composer.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // A state holder is created only when the slot reads back as the shared empty
                    // marker. Later reads keep the stored holder, so webView is not reset.
                    if (webViewSlot == empty) {
                        webViewSlot = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(webViewSlot);
                    }
                    androidx.compose.runtime.MutableState webView = (androidx.compose.runtime.MutableState) webViewSlot;
                    // The same steps for domain: close the webView group, open a new one, then
                    // read its slot.
                    composer.endReplaceGroup(); composer.startReplaceGroup(1849434622); Object domainSlot = composer.rememberedValue();
                    if (domainSlot == empty) {
                        // Uri.getHost() returns null for a URL with no host part. The fallback
                        // makes domain start as an empty string, never null.
                        domainSlot = Uri.parse(this.url).getHost();
                        if (domainSlot == null) {
                            domainSlot = "";
                        }
                        domainSlot = SnapshotStateKt.mutableStateOf(domainSlot, SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(domainSlot);
                    }
                    androidx.compose.runtime.MutableState domain = (androidx.compose.runtime.MutableState) domainSlot;
                    composer.endReplaceGroup(); composer.startReplaceGroup(1849434622); Object messageSlot = composer.rememberedValue();
                    if (messageSlot == empty) {
                        // message starts empty, so the page content's String cast holds and the
                        // line stays hidden until an action writes one.
                        messageSlot = SnapshotStateKt.mutableStateOf("", SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(messageSlot);
                    }
                    androidx.compose.runtime.MutableState message = (androidx.compose.runtime.MutableState) messageSlot;
                    composer.endReplaceGroup();
                    ShoppingActivity shoppingActivity = this.activity;
                    composer.startReplaceGroup(-1633490746);
                    // The back action is rebuilt when composer.changedInstance reports a changed activity, so it
                    // never refers to a stale activity. The disposer below is built only once.
                    boolean activityChanged = composer.changedInstance(shoppingActivity);
                    Object backActionSlot = composer.rememberedValue();
                    if (activityChanged || backActionSlot == empty) {
                        backActionSlot = new ActivityAction(6, shoppingActivity, webView);
                        composer.updateRememberedValue(backActionSlot);
                    }
                    composer.endReplaceGroup();
                    // Back presses go to the remembered ActivityAction, which is given the webView
                    // holder.
                    BackHandlerKt.BackHandler(false, (Function0) backActionSlot, composer, 0, 1);
                    composer.startReplaceGroup(5004770);
                    Object disposerSlot = composer.rememberedValue();
                    if (disposerSlot == empty) {
                        disposerSlot = new WebViewDisposer(webView);
                        composer.updateRememberedValue(disposerSlot);
                    }
                    Function1 webViewDisposer = (Function1) disposerSlot;
                    composer.endReplaceGroup();
                    // The constant Unit key means the effect starts once, when the screen enters
                    // composition. Its dispose, which destroys the WebView, runs only when the
                    // screen leaves, not on recomposition.
                    EffectsKt.DisposableEffect(Unit.INSTANCE, webViewDisposer, composer, 6);
                    // The top bar gets domain and the start url, the checkout panel gets the
                    // title, and the page content gets both, along with the shared holders.
                    String url = this.url;
                    // All three content lambdas get the same webView, message and domain
                    // holders, so a change made in one is seen by the others.
                    ShoppingBrowserKt.BrowserScaffold(null,
                            (Function2) ComposableLambdaKt.rememberComposableLambda(994347025, true, new BrowserTopBarLambda(domain, shoppingActivity, url, webView, message, 2), composer, 54),
                            (Function2) ComposableLambdaKt.rememberComposableLambda(-2015557742, true, new CheckoutSection(this.title, shoppingActivity, webView, message, 1), composer, 54),
                            null, null, 0, 0L, 0L, null,
                            (Function3) ComposableLambdaKt.rememberComposableLambda(-767088804, true, new BrowserSectionLambda(this.title, url, message, domain, webView), composer, 54),
                            composer, 805306800, 505);
                }
                // Both branches return Unit.INSTANCE, since invoke returns an Object.
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerObj;
                // The same skip rule as kind 0: low mask bits equal to 2, with a skipping
                // composer, draw nothing.
                if (((((Number) changed).intValue() & 0x3) ^ 0x2) == 0 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The wrapped copy gets the same activity, url and title but kind 0, so it
                    // draws the screen rather than wrapping it again.
                    OfferScreensKt.offerTheme((Function2) ComposableLambdaKt.rememberComposableLambda(971787597, true, new ShoppingBrowserScreen(this.activity, this.url, this.title, 0), composer2, 54), composer2, 6);
                }
                return Unit.INSTANCE;
        }
    }
}
