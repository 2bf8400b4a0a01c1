/*
 * One function-object class serving two buttons. A private constructor stores four untyped slots
 * and a kind. The public constructors fill the slots in a fixed order, and invoke casts them back
 * by kind. Slot order therefore has to match between each constructor and its branch in invoke.
 */
package app.renvavan.actions

import android.webkit.WebView
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import app.renvavan.ShoppingActivity
import app.renvavan.sync.PocketRepository
import app.renvavan.sync.OfferHelpers
import app.renvavan.sync.FollowedStores
import app.renvavan.sync.unfollowStore

/**
 * Two buttons' actions in ShoppingScreenContent: a followed store's "unfollow" (kind 4's row), and
 * the shopping browser's "Open merchant externally" (the page shown, else the address it opened,
 * in the phone's browser).
 */
class ShopButtonAction private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : () -> Unit {
    /** Stops following the store [key]; [tasks] holds the followed stores, [state] gets a refusal's message. */
    constructor(repository: PocketRepository, key: String, state: MutableState<*>, tasks: FollowedStores, kind: Int) :
        this(0, repository, key, state, tasks)

    /** Opens the browser's page ([webView]'s, else [url]) in the phone's browser; [message] is the browser's message line. */
    constructor(scope: RowScope, activity: ShoppingActivity, url: String, webView: MutableState<*>, message: MutableState<*>) :
        this(1, activity, url, webView, message)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Kind 0 reads its slots as repository, store key, message state and followed stores.
            0 -> unfollowStore(first as PocketRepository, second as String, third as MutableState<*>, fourth as FollowedStores)
            else -> {
                val activity = first as ShoppingActivity
                // The page the WebView currently shows takes priority. When the view is not made
                // yet or has no URL, the address the browser was opened with is used.
                val page = ((third as MutableState<*>).value as WebView?)?.url ?: second as String
                OfferHelpers.openMerchantLink(activity, page)
            }
        }
    }
}
