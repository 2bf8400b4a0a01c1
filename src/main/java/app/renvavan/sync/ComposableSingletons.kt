/*
 * Holds fixed Compose slot lambdas for buttons, text fields and icons. Each is one property value
 * of a singleton object, so every caller receives the same lambda instance.
 */
package app.renvavan.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Fixed pieces of content that several screens hand to their buttons and fields. */
object ComposableSingletons {
    /**
     * Declared as a RowScope extension so it fits a material3 Button's content slot. The plain
     * composables below fit text field label and placeholder slots instead.
     */
    val unlockButtonContent: @Composable RowScope.() -> Unit = { Text("Unlock RenvaVan") }

    /** Clears the text beside it. */
    val trailingButtonContent: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = "Clear") }

    val textFieldLabel: @Composable () -> Unit = { Text("Search") }

    /** The Nearby tab's icon, beside the notice that no store directory covers the place yet. */
    val sectionIcon: @Composable () -> Unit = { Icon(Icons.Filled.Place, contentDescription = null) }

    /**
     * A null contentDescription marks the search icon as decorative, so accessibility services
     * read no label for it.
     */
    val textFieldPlaceholder: @Composable () -> Unit = { Icon(Icons.Filled.Search, contentDescription = null) }

    // The Nearby tab's buttons and fields (NearbyCards), in this order: use my location,
    // latitude, longitude, search this area, directions, plan trip,
    // and the background-location rationale's grant foreground location, open Android location
    // settings, not now.
    val itemButtonLabel: @Composable RowScope.() -> Unit = { Text("Use my location") }

    val firstFieldLabel: @Composable () -> Unit = { Text("Latitude") }

    val secondFieldLabel: @Composable () -> Unit = { Text("Longitude") }

    /**
     * Points at the lambda held in OfferTextLambdas instead of defining one, so both names share
     * that one instance.
     */
    val fieldsActionLabel: @Composable RowScope.() -> Unit = OfferTextLambdas.SEARCH_AREA

    val storeOutlinedButtonLabel: @Composable RowScope.() -> Unit = { Text("Directions") }

    val storeButtonLabel: @Composable RowScope.() -> Unit = { Text("Plan trip") }

    val backgroundFirstLabel: @Composable RowScope.() -> Unit = { Text("Grant foreground location") }

    val backgroundRequestLabel: @Composable RowScope.() -> Unit = { Text("Open Android location settings") }

    val backgroundLastLabel: @Composable RowScope.() -> Unit = { Text("Not now") }
}
