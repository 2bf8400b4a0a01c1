// Stand-in for MapLibre's marker annotations (see org/maplibre/android/maps/MapView.kt).
package org.maplibre.android.annotations

import org.maplibre.android.geometry.LatLng

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set

    fun position(value: LatLng) = apply { position = value }
    fun title(value: String?) = apply { title = value }
    fun snippet(value: String?) = apply { snippet = value }
}

class Marker(val position: LatLng?, val title: String?, val snippet: String?)
