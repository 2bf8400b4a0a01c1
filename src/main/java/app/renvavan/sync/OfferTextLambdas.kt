package app.renvavan.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.coroutines.CoroutineContext
import okhttp3.Response

/**
 * Each lambda is built once as a property of this object, so every caller gets the same instance
 * instead of a new lambda each time.
 */
object OfferTextLambdas {
    /**
     * The RowScope receiver lets these be used directly as button content, which lays its children
     * out in a row.
     */
    @JvmField val SEARCH_AREA: @Composable RowScope.() -> Unit = {
        Text("Search this area")
    }

    @JvmField val KEEP_CHANGE: @Composable RowScope.() -> Unit = {
        Text("Keep my change")
    }

    @JvmField val ENABLE_REMINDERS: @Composable RowScope.() -> Unit = {
        Text("Enable reminders")
    }

    @JvmField val PLAN_TRIP: @Composable RowScope.() -> Unit = {
        Text("Plan a trip to this store")
    }

    /**
     * The LazyItemScope receiver means this can only be emitted as an item inside a lazy list.
     */
    @JvmField val NO_PERSONAL_OFFERS: @Composable LazyItemScope.() -> Unit = {
        BodyText("No personal offers match these stores. Turn off the filter to browse all branches.")
    }

    @JvmField val CANCEL: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    @JvmField val EDIT_OFFER: @Composable RowScope.() -> Unit = {
        Text("Edit offer details")
    }

    @JvmField val NEARBY: @Composable LazyItemScope.() -> Unit = {
        SectionLabel("A GOOD FIND, AROUND THE CORNER")
        Text("What’s nearby?", fontSize = 31.sp)
        BodyText("Choose a branch and see your personal offers.")
    }

    @JvmField val OPEN_MERCHANT: @Composable RowScope.() -> Unit = {
        Text("Open merchant externally")
    }

    /**
     * The trailing lambda is left empty because this notice has no content beyond its title and
     * body.
     */
    @JvmField val CHECKOUT_NOTICE: @Composable LazyItemScope.() -> Unit = {
        SectionCard(
            title = "You stay in charge of checkout",
            subtitle = "Copy and merchant launch are available. No live merchant checkout has been certified for automatic application in this build. Shopping-session cookies are separate from your browser.",
        ) {}
    }

    @JvmField val SIGN_OUT: @Composable RowScope.() -> Unit = {
        Text("Sign out")
    }

    @JvmField val WHATS_THE_PLAN: @Composable LazyItemScope.() -> Unit = {
        SectionLabel("LESS SEARCHING. MORE GOING.")
        Text("What’s the plan?", fontSize = 31.sp)
        BodyText("Ask about the offers you already have.")
    }

    @JvmField val SIGN_IN: @Composable RowScope.() -> Unit = {
        Text("Sign in")
    }

    /**
     * The icon has a null content description, so the text alone labels the button, and the
     * auto-mirrored arrow flips in right-to-left layouts.
     */
    @JvmField val EXPLORE_WALLET: @Composable RowScope.() -> Unit = {
        Text("Explore your wallet")
        Spacer(Modifier.size(12.dp))
        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(16.dp))
    }

    @JvmField val SAVE_CUSTOM_STORE: @Composable RowScope.() -> Unit = {
        Text("Save custom store")
    }

    @JvmField val RESET_ZOOM: @Composable RowScope.() -> Unit = {
        Text("Reset zoom")
    }

    @JvmField val CLOSE: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    @JvmField val COPY_CODE: @Composable RowScope.() -> Unit = {
        Text("Copy code")
    }

    @JvmField val BACK: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    @JvmField val FORWARD: @Composable RowScope.() -> Unit = {
        Text("Forward")
    }

    @JvmField val CLEAR_SESSION: @Composable RowScope.() -> Unit = {
        Text("Clear session")
    }

    /**
     * Matches the three-argument cancellation handler shape, so a Response that is delivered but
     * then dropped still gets closed and releases its body.
     */
    val RESPONSE_CLOSER: (Throwable, Response, CoroutineContext) -> Unit = { _, response, _ ->
        response.close()
    }
}
