package app.renvavan.sync

import java.util.ArrayList

import org.maplibre.android.maps.J_2
import org.maplibre.android.maps.w_2

class MapMarkerUpdater(
    private val map: w_2,
    private val points: ArrayList<AccountDetails>,
) {
    fun updateMap(it: J_2) {
        map.b()
        val transform = map.d
        val components = map.g

        // One marker per point, carrying its title and snippet.
        points.forEach { point ->
            val marker = D5.i_2()
            marker.a = org.maplibre.android.geometry.LatLng(point.latitude, point.longitude)
            marker.c = point.title
            marker.b = point.snippet
            map.a(marker)
        }

        // Two or more points are fitted into bounds and a single point is centred. An empty list
        // adds no markers and moves no camera.
        if (points.size > 1) {
            // Bounds builder covering every point.
            val bounds = C3.i_2(5)
            bounds.b.addAll(points.map { org.maplibre.android.geometry.LatLng(it.latitude, it.longitude) })
            val update = F5.d_2(bounds.u())
            components.forEach { component -> (component as org.maplibre.android.location.a_2).a }
            transform.h(map, update)
        } else {
            points.firstOrNull()?.let { point ->
                // Centres on the single point at zoom 13.
                val update = F5.e_2(org.maplibre.android.geometry.LatLng(point.latitude, point.longitude), -1.0, -1.0, -1.0, -1.0, -1.0, 13.0, null)
                components.forEach { component -> (component as org.maplibre.android.location.a_2).a }
                transform.h(map, update)
            }
        }

        map.b.d(true)
    }
}
