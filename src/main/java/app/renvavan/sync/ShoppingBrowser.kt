/*
 * Kotlin pieces of the in-app shopping browser, which the Java screen composes. Three shared
 * states tie them together: webView holds the page's WebView once AndroidView's factory makes it
 * and is cleared on dispose, domain follows the host of each page that starts loading, and message
 * carries a line shown above the page. Each content class builds its composable once, at
 * construction. When invoked with a composer and change mask, it runs that composable through
 * callComposable, or as a three-argument ComposableLambda for the page. Page actions read webView
 * at click time and do nothing while it is null.
 */
package app.renvavan.sync

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.renvavan.ShoppingActivity

// The shopping browser's pieces (ShoppingActivity, whose content is ShoppingBrowserScreen): its top bar,
// its page, its checkout panel (CheckoutSection kind 1) and the actions these call. The browser's
// states, made by ShoppingBrowserScreen: the page's WebView (null until it is made), the page's host,
// and a message line (what the last action did).

/** Runs [content] with the caller's composer: how a Java-made content class (Function2) draws a composable lambda. */
@Suppress("UNCHECKED_CAST")
internal fun callComposable(content: @Composable () -> Unit, composer: Composer, changed: Int) =
    (content as Function2<Composer, Int, Unit>)(composer, changed)

/**
 * A state that CheckoutSection hands on: the browser's WebView and message (kind 1), or the main
 * screen's flags (kind 0).
 */
typealias BrowserStateValue = Any?

/** The stores' display names, by merchant id. */
internal val merchantNames: Map<String, String> get() = MerchantUrls.getMerchantNames()

/** Copies the code the browser was opened with: ActivityCallback's copy kind. */
fun copyCouponCode(activity: ShoppingActivity) = ActivityCallback(activity, 1)()

/** Opens the store's account (sign-in) page in the browser's WebView. */
fun openSignInPage(webView: MutableState<BrowserStateValue>) = openStorePage(webView, "/account")

/** Opens the store's cart page in the browser's WebView. */
fun openCartPage(webView: MutableState<BrowserStateValue>) = openStorePage(webView, "/cart")

/** Loads [path] on the host of the page shown (the store's site). */
private fun openStorePage(webView: MutableState<BrowserStateValue>, path: String) {
    // Any missing piece ends the call silently: no WebView yet or already disposed, no current
    // URL, or a URL without a host.
    val view = webView.value as WebView? ?: return
    val host = Uri.parse(view.url ?: return).host ?: return
    view.loadUrl("https://$host$path")
}

/** "Reset": clears the session's cookies, web storage and cache (ClearBrowsingDataAction), and says so in [message]. */
fun resetBrowserSession(webView: MutableState<BrowserStateValue>, message: MutableState<BrowserStateValue>) {
    ClearBrowsingDataAction(webView, message, 1).invoke()
}

/** ShoppingBrowserScreen's dispose effect: the page's WebView is destroyed when the browser's screen leaves. */
class WebViewDisposer(private val webView: MutableState<*>) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The WebView is destroyed first and the holder is set to null after. Actions such as
     * openStorePage that read the holder later then return without touching a destroyed view.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = scope.onDispose {
        (webView.value as WebView?)?.destroy()
        (webView as MutableState<Any?>).value = null
    }
}

/** The icons of the browser's top bar actions (ShoppingScreenContent's browser kind). */
object ActivitySlots {
    /** Reloads the page. */
    val toggleAction: @Composable () -> Unit = { Icon(Icons.Filled.Refresh, contentDescription = "Reload") }

    /** Opens the page in the phone's browser. */
    val activityAction: @Composable () -> Unit = { Icon(Icons.Filled.OpenInBrowser, contentDescription = "Open merchant externally") }
}

/**
 * The browser's top bar (ShoppingBrowserScreen's topBar): the close button, the page's host with the
 * "Secure shopping session" caption, and the reload and open-externally actions
 * (ShoppingScreenContent's browser kind).
 */
class BrowserTopBarLambda(
    private val domain: MutableState<*>,
    private val activity: ShoppingActivity,
    private val url: String,
    private val webView: MutableState<*>,
    private val message: MutableState<*>,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Draws the stored content with the caller's composer and change mask.
     */
    override fun invoke(composer: Composer, changed: Int) = callComposable(content, composer, changed)

    /**
     * The content is made once per instance, and its title redraws as domain changes. The close
     * callback is remembered per activity, so recompositions reuse it and a new activity gets a
     * new one.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalMaterial3Api::class)
    private val content: @Composable () -> Unit = {
        TopAppBar(
            title = { SponsorSlot(6, domain as MutableState<String>) },
            navigationIcon = {
                IconButton(onClick = remember(activity) { ActivityCallback(activity, 0) }) {
                    Icon(Icons.Filled.Close, contentDescription = "Close")
                }
            },
            actions = { ShoppingScreenContent(activity, url, webView, message, 6)(this) },
        )
    }
}

/** The browser's checkout panel (ShoppingBrowserScreen's bottomBar): CheckoutSection of [kind] for the store [title]. */
class CheckoutSection(
    private val title: String,
    private val activity: ShoppingActivity,
    private val webView: MutableState<*>,
    private val message: MutableState<*>,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Draws the stored content with the caller's composer and change mask, as the top bar does.
     */
    override fun invoke(composer: Composer, changed: Int) = callComposable(content, composer, changed)

    /**
     * Inside the class, this five-argument call with kind first resolves to the composable of the
     * same name, not to this class's constructor, whose parameters come in another order.
     */
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable () -> Unit = {
        CheckoutSection(
            kind, title, activity, webView as MutableState<BrowserStateValue>, message as MutableState<BrowserStateValue>,
        )
    }
}

/**
 * The browser's page (ShoppingBrowserScreen's content): back and forward through the page history, the
 * message line, and the WebView that opens [url] and keeps [domain] on the page's host.
 */
class BrowserSectionLambda(
    private val title: String,
    private val url: String,
    private val message: MutableState<*>,
    private val domain: MutableState<*>,
    private val webView: MutableState<*>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    // A composable lambda is a ComposableLambda (a Function2 too, which a Kotlin cast to a 3-argument function refuses).
    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(padding, composer, changed)
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable (PaddingValues) -> Unit = { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Back and Forward act through StateUpdateAction on the same webView holder, so they
            // reach whichever WebView the factory has stored.
            Row {
                TextButton(onClick = StateUpdateAction(webView as MutableState<Any?>, 22) as () -> Unit) { Text("Back") }
                TextButton(onClick = StateUpdateAction(webView as MutableState<Any?>, 23) as () -> Unit) { Text("Forward") }
            }
            // message must hold a String. It starts as an empty string, which keeps the line
            // hidden.
            if ((message.value as String).isNotEmpty()) SponsorSlot(5, message as MutableState<String>)
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // Store pages get JavaScript and DOM storage.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient = object : WebViewClient() {
                            // Runs at the start of each page load, so the top bar's host follows
                            // the page. A null URL, or one without a host, sets an empty string.
                            override fun onPageStarted(view: WebView, pageUrl: String?, favicon: Bitmap?) {
                                (domain as MutableState<Any?>).value = Uri.parse(pageUrl ?: "").host ?: ""
                            }
                        }
                        (webView as MutableState<Any?>).value = this
                        // The holder was filled just above, before this first load, so actions see
                        // the WebView as soon as the page starts. The factory runs once per
                        // AndroidView, not on recomposition.
                        loadUrl(this@BrowserSectionLambda.url)
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Material's Scaffold for ShoppingBrowserScreen (a Java caller can't call Scaffold's mangled name): the
 * parameters in Scaffold's order; a default position or colour (0) keeps Scaffold's own.
 */
@Composable
fun BrowserScaffold(
    modifier: Modifier? = null,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: (@Composable () -> Unit)? = null,
    floatingActionButton: (@Composable () -> Unit)? = null,
    floatingActionButtonPosition: Int = 0,
    containerColor: Long = 0L,
    contentColor: Long = 0L,
    contentWindowInsets: WindowInsets? = null,
    content: @Composable (PaddingValues) -> Unit,
) {
    // A null modifier, snackbar host or action button becomes Modifier or an empty slot.
    Scaffold(
        modifier = modifier ?: Modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        snackbarHost = snackbarHost ?: {},
        floatingActionButton = floatingActionButton ?: {},
        content = content,
    )
}
