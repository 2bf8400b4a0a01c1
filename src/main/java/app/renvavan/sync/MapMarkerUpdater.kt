/*
 * Once the map style loads, replaces all markers with one per store branch, moves the camera to
 * show them, and then enables gestures.
 */
package app.renvavan.sync

import java.util.ArrayList

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class MapMarkerUpdater(
    private val map: MapLibreMap,
    private val points: ArrayList<StoreBranch>,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // Clearing first means repeated style loads do not stack duplicate markers.
        map.clear()

        points.forEach { point ->
            val marker = MarkerOptions()
            marker.position(org.maplibre.android.geometry.LatLng(point.latitude, point.longitude))
            marker.title(point.title)
            marker.snippet(point.snippet)
            map.addMarker(marker)
        }

        if (points.size > 1) {
            // Bounds builder covering every point.
            val bounds = LatLngBounds.Builder()
            bounds.includes(points.map { org.maplibre.android.geometry.LatLng(it.latitude, it.longitude) })
            // The 48 is the padding around the bounds, which keeps edge markers off the map
            // border.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 48))
        } else {
            // With exactly one point the camera centres on it, and an empty list leaves the camera
            // where it is.
            points.firstOrNull()?.let { point ->
                // Centres on the single point at zoom 13.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(org.maplibre.android.geometry.LatLng(point.latitude, point.longitude), 13.0))
            }
        }

        map.uiSettings.setAllGesturesEnabled(true)
    }
}
