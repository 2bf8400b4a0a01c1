/*
 * Holds reusable composable content lambdas: mostly button labels with a RowScope receiver and
 * list items with a LazyItemScope receiver, plus one callback that closes a response. As object
 * fields, the lambdas are created once and can be passed as slot content wherever they are needed.
 * The list-item lambdas combine the helpers sectionLabel, footnoteText and labeledSection with
 * plain Text.
 */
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

object OfferTextLambdas {
    /**
     * The RowScope receiver matches the content slot of a Material3 button; this lambda only emits
     * a text label.
     */
    val SEARCH_AREA: @Composable RowScope.() -> Unit = {
        Text("Search this area")
    }

    val KEEP_CHANGE: @Composable RowScope.() -> Unit = {
        Text("Keep my change")
    }

    val ENABLE_REMINDERS: @Composable RowScope.() -> Unit = {
        Text("Enable reminders")
    }

    val PLAN_TRIP: @Composable RowScope.() -> Unit = {
        Text("Plan a trip to this store")
    }

    /**
     * With a LazyItemScope receiver, this can be passed directly as the content of a lazy list
     * item.
     */
    val NO_PERSONAL_OFFERS: @Composable LazyItemScope.() -> Unit = {
        footnoteText("No personal offers match these stores. Turn off the filter to browse all branches.")
    }

    val CANCEL: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val EDIT_OFFER: @Composable RowScope.() -> Unit = {
        Text("Edit offer details")
    }

    /**
     * Emits a small label, a 31sp heading and a footnote in that order; WHATS_THE_PLAN repeats the
     * same layout with different text.
     */
    val NEARBY: @Composable LazyItemScope.() -> Unit = {
        sectionLabel("A GOOD FIND, AROUND THE CORNER")
        Text("What’s nearby?", fontSize = 31.sp)
        footnoteText("Choose a branch and see your personal offers.")
    }

    val OPEN_MERCHANT: @Composable RowScope.() -> Unit = {
        Text("Open merchant externally")
    }

    /**
     * Passes an empty trailing lambda, so nothing is supplied beyond the title and body.
     */
    val CHECKOUT_NOTICE: @Composable LazyItemScope.() -> Unit = {
        labeledSection(
            title = "You stay in charge of checkout",
            body = "Copy and merchant launch are available. No live merchant checkout has been certified for automatic application in this build. Shopping-session cookies are separate from your browser.",
        ) {}
    }

    val SIGN_OUT: @Composable RowScope.() -> Unit = {
        Text("Sign out")
    }

    val WHATS_THE_PLAN: @Composable LazyItemScope.() -> Unit = {
        sectionLabel("LESS SEARCHING. MORE GOING.")
        Text("What’s the plan?", fontSize = 31.sp)
        footnoteText("Ask about the offers you already have.")
    }

    val SIGN_IN: @Composable RowScope.() -> Unit = {
        Text("Sign in")
    }

    /**
     * Unlike the other labels, adds a 12dp gap and a 16dp forward arrow whose null content
     * description marks it as decorative for accessibility.
     */
    val EXPLORE_WALLET: @Composable RowScope.() -> Unit = {
        Text("Explore your wallet")
        Spacer(Modifier.size(12.dp))
        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(16.dp))
    }

    val SAVE_CUSTOM_STORE: @Composable RowScope.() -> Unit = {
        Text("Save custom store")
    }

    val RESET_ZOOM: @Composable RowScope.() -> Unit = {
        Text("Reset zoom")
    }

    val CLOSE: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    val COPY_CODE: @Composable RowScope.() -> Unit = {
        Text("Copy code")
    }

    val BACK: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    val FORWARD: @Composable RowScope.() -> Unit = {
        Text("Forward")
    }

    val CLEAR_SESSION: @Composable RowScope.() -> Unit = {
        Text("Clear session")
    }

    /**
     * Takes a throwable, the response and a coroutine context but uses only the response, closing
     * it to release its body and connection; the other two arguments are ignored.
     */
    val RESPONSE_CLOSER: (Throwable, Response, CoroutineContext) -> Unit = { _, response, _ ->
        response.close()
    }
}
