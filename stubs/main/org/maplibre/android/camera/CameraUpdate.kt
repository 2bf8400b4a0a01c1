// Stand-in for MapLibre's camera types (see org/maplibre/android/maps/MapView.kt).
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds

class CameraPosition(val target: LatLng?, val zoom: Double)

fun interface CameraUpdate {
    fun apply(current: CameraPosition): CameraPosition
}

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Double) = CameraUpdate { CameraPosition(latLng, zoom) }

    /** Centres on the bounds; with no screen to fit, the zoom stays. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { CameraPosition(bounds.center, it.zoom) }
}
