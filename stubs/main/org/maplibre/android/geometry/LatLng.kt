// Stand-in for MapLibre's geometry types (see org/maplibre/android/maps/MapView.kt).
package org.maplibre.android.geometry

/**
 * There is no range check, whereas MapLibre's LatLng rejects a latitude outside -90 to 90 with
 * IllegalArgumentException.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southWest: LatLng, val northEast: LatLng) {
    val center get() = LatLng((southWest.latitude + northEast.latitude) / 2, (southWest.longitude + northEast.longitude) / 2)

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }
        fun includes(list: List<LatLng>) = apply { points.addAll(list) }

        fun build(): LatLngBounds {
            check(points.size > 1) { "Cannot create a LatLngBounds from less than 2 points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }
}
