/*
 * Implements the shopping browser's back press as a plain function object. It reads the WebView
 * from the shared Compose state on every call, so a view that is made after this object exists is
 * still found.
 */
package actions

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.renvavan.ShoppingActivity

/**
 * The shopping browser's back action (ShoppingBrowserScreen's BackHandler): back in the page history
 * while the WebView has one, otherwise the browser closes. [webView] holds the page's WebView (null
 * until it is made). The leading kind is the only one the browser uses.
 */
class ActivityAction(
    private val kind: Int,
    private val activity: ShoppingActivity,
    private val webView: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        // A view that is not made yet and a view with an empty history both lead to finish().
        val view = webView.value as WebView?
        if (view != null && view.canGoBack()) view.goBack() else activity.finish()
    }
}
