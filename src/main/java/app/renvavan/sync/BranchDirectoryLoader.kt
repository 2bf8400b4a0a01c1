/*
 * Builds a branch directory response from stored data only. Rows from two caches and a bundled
 * asset are merged, then filtered by distance or by text, sorted and capped. Each kept row gains a
 * distance field, and the status reflects whether any row survived.
 */
package app.renvavan.sync

import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/** Merges cached and bundled branch directories, then keeps the branches near the given point or matching the text query. */
suspend fun loadBranchDirectory(api: PocketRepository, lat: Double?, lng: Double?, query: String?): JSONObject {
    val bundled = api.app.getAssets().open("boston-2026-09-23.1.json").bufferedReader(Charsets.UTF_8).use { it.readText() }.let(::JSONObject)
    val local = api.readCachedJson("branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
    val destination = api.readCachedJson("destination-branches").optJSONArray("branches")?.toJsonObjectList().orEmpty()
    val bundledBranches = bundled.getJSONArray("branches").toJsonObjectList()
    // distinctBy keeps the first row per id, so the branches cache wins over destination-branches,
    // which wins over the bundled file. Reparsing gives fresh objects, so the puts below leave the
    // source lists untouched.
    val rows = (local + destination + bundledBranches).distinctBy { it.optString("id") }.map { JSONObject(it.toString()) }
    val filtered = rows.mapNotNull { branch ->
        if (lat != null && lng != null) {
            val branchLat = branch.getDouble("lat")
            val branchLng = branch.getDouble("lng")
            val dLat = Math.toRadians(branchLat - lat)
            val dLng = Math.toRadians(branchLng - lng)
            val a = Math.pow(Math.sin(dLat / 2), 2.0) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(branchLat)) * Math.pow(Math.sin(dLng / 2), 2.0)
            // Haversine distance in meters; 12742000 is the Earth's mean diameter
            val distance = (Math.atan2(Math.sqrt(a.coerceIn(0.0, 1.0)), Math.sqrt((1 - a).coerceIn(0.0, 1.0))) * 12742000).roundToInt()
            branch.put("distance", distance)
            // Keeps only branches within 30,000 m.
            if (distance <= 30000) branch else null
        } else {
            branch.put("distance", JSONObject.NULL)
            // A null query matches every branch.
            val text = query ?: ""
            if ("${branch.optString("address")} ${branch.optString("name")}".contains(text, ignoreCase = true)) branch else null
        }
    }.sortedWith(compareBy { branch -> if (lat != null) branch.optInt("distance") else branch.optString("name") }).take(200)
    return JSONObject().put("branches", JSONArray(filtered)).put("directoryStatus", if (filtered.isEmpty()) "coverage_unavailable" else "offline").put("notice", "Saved directory. Bundled coverage: Boston area, September 2026. Store details may have changed.")
}
