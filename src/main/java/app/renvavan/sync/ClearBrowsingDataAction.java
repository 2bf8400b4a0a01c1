package app.renvavan.sync;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.util.List;

/**
 * Kind 0 only sets two strings. Any other kind clears cookies, web storage and the cache.
 */
public final class ClearBrowsingDataAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableState statusState;
    public final androidx.compose.runtime.MutableState webViewState;

    public ClearBrowsingDataAction(androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, int i) {
        this.kind = i;
        this.statusState = mutableState;
        this.webViewState = mutableState2;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.webViewState;
        androidx.compose.runtime.MutableState mutableState2 = this.statusState;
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
