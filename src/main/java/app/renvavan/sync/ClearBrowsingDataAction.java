/*
 * Runs one of two UI actions, chosen by kind. Kind 0 writes two fixed strings into the two states.
 * Any other kind removes all WebView cookies and web storage, clears the held WebView's cache and
 * posts a confirmation text.
 */
package app.renvavan.sync;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

public final class ClearBrowsingDataAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableState webViewState;
    public final androidx.compose.runtime.MutableState messageState;

    public ClearBrowsingDataAction(androidx.compose.runtime.MutableState webViewState, androidx.compose.runtime.MutableState messageState, int kind) {
        this.kind = kind;
        this.webViewState = webViewState;
        this.messageState = messageState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState messageState = this.messageState;
        androidx.compose.runtime.MutableState webViewState = this.webViewState;
        switch (kind) {
            case 0: {
                // In kind 0 webViewState receives a String, while the default branch casts its
                // value to WebView, so a kind that does not match the state's contents fails with
                // ClassCastException.
                webViewState.setValue("Wallet");
                messageState.setValue("Review");
                break;
            }
            default: {
                // Passing null means no completion callback is used, and the flush that follows
                // writes the cookie store to persistent storage so the removal persists.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                // deleteAllData clears the WebStorage data for all origins, separately from the
                // cookie removal above.
                WebStorage.getInstance().deleteAllData();
                // In this branch webViewState holds the WebView. When it is null, only the cache
                // clear is skipped.
                WebView webView = (WebView) webViewState.getValue();
                if (webView != null) {
                    webView.clearCache(true);
                }
                // The confirmation text goes into messageState.
                messageState.setValue("Shopping cookies and cache cleared");
                break;
            }
        }
        return unit;
    }
}
