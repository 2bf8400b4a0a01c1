package app.renvavan.sync;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.util.List;

/**
 * Kind 0 only sets two strings. Any other kind clears cookies, web storage and the cache.
 */
public final class ClearBrowsingDataAction implements e5.a_2 {
    public final int kind;
    public final S.Y_2 statusState;
    public final S.Y_2 webViewState;

    public ClearBrowsingDataAction(S.Y_2 mutableState, S.Y_2 mutableState2, int i) {
        this.kind = i;
        this.statusState = mutableState;
        this.webViewState = mutableState2;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Q4.o_2 unit = Q4.o_2.a;
        S.Y_2 mutableState = this.webViewState;
        S.Y_2 mutableState2 = this.statusState;
        switch (i) {
            case 0: {
                List navItems = OfferScreensKt.navItems;
                mutableState2.setValue("Wallet");
                mutableState.setValue("Review");
                break;
            }
            default: {
                // The cookies are removed with a null callback, then flush persists the cookie
                // store.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                WebStorage.getInstance().deleteAllData();
                // In this branch statusState holds the WebView. When it is null, only the cache
                // clear is skipped.
                WebView webView = (WebView) mutableState2.getValue();
                if (webView != null) {
                    webView.clearCache(true);
                }
                // The confirmation text goes into webViewState.
                mutableState.setValue("Shopping cookies and cache cleared");
                break;
            }
        }
        return unit;
    }
}
