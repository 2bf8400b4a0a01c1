/*
 * Bridges MapLibre's map-ready callback to style loading: MapMarkerUpdater is the style-loaded
 * listener, so the points are drawn only after the style finishes loading.
 */
package app.renvavan.sync

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.OnMapReadyCallback

/** Waits for the map, then loads the style [styleUrl] and draws [points] on it. */
class MapMarker(private val styleUrl: String, private val points: ArrayList<Any?>) : OnMapReadyCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onMapReady(map: MapLibreMap) {
        map.setStyle(styleUrl, MapMarkerUpdater(map, points as ArrayList<StoreBranch>))
    }
}
