/*
 * Opens the branch in a map app through a geo: URI labelled with its encoded name. If no app can
 * handle it, falls back to a web maps search link.
 */
package app.renvavan.sync

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

suspend fun launchMap(context: Context, point: StoreBranch) {
    val lat = point.latitude
    val lng = point.longitude
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(point.name) + ")")))
    } catch (e: ActivityNotFoundException) {
        // %2C is the URL-encoded comma between latitude and longitude.
        OfferHelpers.openMerchantLink(context, "https://www.google.com/maps/search/?api=1&query=" + lat + "%2C" + lng)
    }
}
