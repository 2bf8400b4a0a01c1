// Stand-in for MapLibre's MapLibreMap: keeps the style, the markers and the camera it is given (see MapView.kt).
package org.maplibre.android.maps

import org.maplibre.android.annotations.Marker
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate

class MapLibreMap internal constructor(private val view: MapView) {
    val markers = mutableListOf<Marker>()
    val uiSettings = UiSettings()
    var style: Style? = null
        private set
    var cameraPosition = CameraPosition(null, 0.0)
        private set

    /** "Loads" the style at once: there are no tiles to fetch here. */
    fun setStyle(url: String, callback: Style.OnStyleLoaded) {
        val loaded = Style(url)
        style = loaded
        // The callback runs at once inside setStyle, whereas MapLibre calls it later, once the
        // style has loaded.
        callback.onStyleLoaded(loaded)
        view.loadedListeners.forEach { it.onDidFinishLoadingMap() }
    }

    fun clear() = markers.clear()

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position, options.title, options.snippet).also { markers.add(it) }

    fun moveCamera(update: CameraUpdate) { cameraPosition = update.apply(cameraPosition) }
}

class Style(val uri: String) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}

class UiSettings {
    var allGesturesEnabled = false
        private set

    fun setAllGesturesEnabled(enabled: Boolean) { allGesturesEnabled = enabled }
}
