/*
 * Opens a store page in the app's own WebView screen. onCreate reduces the extras to a canonical
 * URL for the merchant and closes when there is none. The companion builds the launching intent
 * with the same canonicalization, so the URL is checked on both sides.
 */
package app.renvavan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.renvavan.sync.MerchantUrls
import app.renvavan.sync.ShoppingBrowserScreen

/**
 * The in-app shopping browser: a separate shopping session on a store's site. Its content is
 * ShoppingBrowserScreen (a WebView with back, forward and reload, the store's sign-in and cart pages, a
 * reset that clears the session's cookies and storage, and the offer's code to copy).
 *
 * Extras: "url" (an address on the store's site), "merchant" (the store's id in MerchantUrls) and
 * "code" (the offer's code, copied to the clipboard on request). The page opened is the address's
 * canonical form (https, tracking parameters dropped), or the store's home page when the address is
 * not on its site; with no known store, the activity closes.
 */
class ShoppingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val merchant = intent.getStringExtra("merchant").orEmpty()
        // Missing extras become empty strings, so a launch with no "merchant" reaches canonicalUrl
        // with "" and, when that returns null, the activity closes.
        val url = MerchantUrls.canonicalUrl(intent.getStringExtra("url").orEmpty(), merchant)
        if (url == null) {
            // finish() followed by return ensures no content is set for a page that cannot be
            // opened.
            finish()
            return
        }
        // Kind 1 draws the screen inside the app's theme.
        val screen = ShoppingBrowserScreen(this, url, merchant, 1)
        @Suppress("UNCHECKED_CAST")
        setContent { (screen as Function2<Composer, Int, Any?>)(currentComposer, 0) }
    }

    companion object {
        /** The intent that opens [url] of the store [merchant] in the shopping browser, with the offer's [code] to copy. */
        @JvmStatic
        fun intent(context: Context, url: String, merchant: String, code: String?): Intent {
            // When canonicalUrl returns null, the raw url is stored instead, and onCreate checks
            // it again on launch.
            val intent = Intent(context, ShoppingActivity::class.java)
                .putExtra("url", MerchantUrls.canonicalUrl(url, merchant) ?: url)
                .putExtra("merchant", merchant)
            // A null, empty or whitespace-only code adds no "code" extra, so the browser has
            // nothing to copy.
            if (!code.isNullOrBlank()) intent.putExtra("code", code)
            return intent
        }
    }
}
