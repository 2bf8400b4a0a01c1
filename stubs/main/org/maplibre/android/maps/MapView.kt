// Stand-in for MapLibre's MapView (org.maplibre.gl:android-sdk), a renderer whose natives run on Android only.
// It draws nothing: it hands its MapLibreMap, which keeps the style, markers and camera it is given, to the
// callbacks, and follows the lifecycle calls it gets.
package org.maplibre.android.maps

import android.content.Context
import android.widget.FrameLayout

class MapView(context: Context) : FrameLayout(context) {
    private val map = MapLibreMap(this)
    internal val loadedListeners = mutableListOf<OnDidFinishLoadingMapListener>()
    var started = false
        private set
    var resumed = false
        private set

    /**
     * The callback runs at once on the calling thread, whereas MapLibre calls it asynchronously
     * once the map is ready.
     */
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)

    fun addOnDidFinishLoadingMapListener(listener: OnDidFinishLoadingMapListener) { loadedListeners.add(listener) }

    fun onStart() { started = true }
    fun onResume() { resumed = true }
    fun onPause() { resumed = false }
    fun onStop() { started = false }
    fun onDestroy() {}

    fun interface OnDidFinishLoadingMapListener {
        fun onDidFinishLoadingMap()
    }
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}
