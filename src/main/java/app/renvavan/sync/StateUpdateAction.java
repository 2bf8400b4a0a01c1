/*
 * Maps an integer kind to one fixed change on a single MutableState. Kinds 0 to 6 go through the
 * OfferHelpers toggle or switch setters, 7 to 20 write a constant or flip a Boolean, and 21 upward
 * drive a WebView held in the state. The state must hold the type its kind expects.
 */
package app.renvavan.sync;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Small state updates used by button handlers, selected by {@code kind}.
 */
public final class StateUpdateAction implements Function0 {
    public final int kind;
    /**
     * One holder per instance; its value type depends on kind: String, Boolean or WebView, or
     * whatever OfferHelpers accepts for kinds 0 to 6.
     */
    public final androidx.compose.runtime.MutableState state;

    public StateUpdateAction(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Several kinds share an effect: 0 and 4 both set the toggle on, 2 and 5 set it off, 3 and
        // 6 set the switch off, and 9, 11 and 20 all store FALSE.
        switch (this.kind) {
            case 0:
                OfferHelpers.setToggleState(state, true);
                return unit;
            case 1:
                OfferHelpers.setSwitchState(state, true);
                return unit;
            case 2:
                OfferHelpers.setToggleState(state, false);
                return unit;
            case 3:
                OfferHelpers.setSwitchState(state, false);
                return unit;
            case 4:
                OfferHelpers.setToggleState(state, true);
                return unit;
            case 5:
                OfferHelpers.setToggleState(state, false);
                return unit;
            case 6:
                OfferHelpers.setSwitchState(state, false);
                return unit;
            case 7:
                state.setValue("Today");
                return unit;
            case 8:
                state.setValue(null);
                return unit;
            case 9:
                state.setValue(Boolean.FALSE);
                return unit;
            case 10:
                state.setValue(Boolean.TRUE);
                return unit;
            case 11:
                state.setValue(Boolean.FALSE);
                return unit;
            case 12:
                state.setValue(null);
                return unit;
            case 13:
                // Unboxing a null value throws NullPointerException here; a TRUE value becomes
                // FALSE and a FALSE value becomes TRUE.
                state.setValue(!(Boolean) state.getValue());
                return unit;
            case 14:
                state.setValue(!(Boolean) state.getValue());
                return unit;
            case 15:
                state.setValue(null);
                return unit;
            case 16:
                state.setValue(Boolean.TRUE);
                return unit;
            case 17:
                state.setValue("");
                return unit;
            case 18:
                state.setValue("Wallet");
                return unit;
            case 19:
                state.setValue(Boolean.TRUE);
                return unit;
            case 20:
                state.setValue(Boolean.FALSE);
                return unit;
            case 21:
                // A null holder value makes this branch and the next two do nothing instead of
                // failing.
                WebView webView = (WebView) state.getValue();
                if (webView != null) {
                    webView.reload();
                }
                return unit;
            case 22:
                webView = (WebView) state.getValue();
                if (webView != null) {
                    webView.goBack();
                }
                return unit;
            // Every kind not listed (23, any negative number or any number above 23) calls
            // goForward.
            default:
                webView = (WebView) state.getValue();
                if (webView != null) {
                    webView.goForward();
                }
                return unit;
        }
    }
}
