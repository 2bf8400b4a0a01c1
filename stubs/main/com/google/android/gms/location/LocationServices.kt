// Stand-in for Play services location's entry point (play-services-location 21.3.0 stays on the class path for its
// types: Geofence, GeofencingRequest, GeofencingEvent ...). The real fused location and geofencing clients talk to the
// device's Google Play services, which a Robolectric run does not have: their tasks never get an answer. This class
// takes the real one's place and hands both jobs on to Android's own LocationManager, whose location the run sets
// (Robolectric's ShadowLocationManager.simulateLocation):
// - getFusedLocationProviderClient: getCurrentLocation and getLastLocation give the newest last known location of
//   LocationManager's providers (null when there is none); the other calls fail with UnsupportedOperationException.
// - getGeofencingClient: addGeofences keeps the circular geofences with their PendingIntent and follows
//   LocationManager's location updates; entering one (or being inside at registration with INITIAL_TRIGGER_ENTER)
//   sends the PendingIntent with the extras GeofencingEvent.fromIntent reads, as Play services does.
//   removeGeofences drops them by PendingIntent or request id.
package com.google.android.gms.location

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        stand_in(FusedLocationProviderClient::class.java) { name, _ ->
            when (name) {
                "getCurrentLocation", "getLastLocation" -> Tasks.forResult(lastKnownLocation(context.applicationContext ?: context))
                else -> unsupported(name)
            }
        }

    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
        getFusedLocationProviderClient(activity as Context)

    @JvmStatic
    fun getGeofencingClient(context: Context): GeofencingClient {
        val watcher = GeofenceWatcher.of(context.applicationContext ?: context)
        return stand_in(GeofencingClient::class.java) { name, args ->
            when {
                name == "addGeofences" -> {
                    watcher.add(args[0] as GeofencingRequest, args[1] as PendingIntent)
                    // The task always succeeds, with no check of location permission and no limit
                    // on how many geofences are kept, whereas Play services fails addGeofences
                    // without ACCESS_FINE_LOCATION or past 100 active geofences per app.
                    Tasks.forResult<Void>(null)
                }
                name == "removeGeofences" && args[0] is PendingIntent -> {
                    watcher.remove { it.intent == args[0] }
                    Tasks.forResult<Void>(null)
                }
                name == "removeGeofences" -> {
                    val ids = (args[0] as List<*>).toSet()
                    watcher.remove { it.geofence.requestId in ids }
                    Tasks.forResult<Void>(null)
                }
                else -> unsupported(name)
            }
        }
    }

    @JvmStatic
    fun getGeofencingClient(activity: Activity): GeofencingClient = getGeofencingClient(activity as Context)

    /** The newest last known location of LocationManager's providers. */
    internal fun lastKnownLocation(context: Context): Location? {
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        return manager.allProviders.mapNotNull { provider ->
            try {
                manager.getLastKnownLocation(provider)
            } catch (_: SecurityException) {
                null
            }
        }.maxByOrNull { it.time }
    }

    private fun unsupported(name: String): Task<Any?> =
        Tasks.forException(UnsupportedOperationException("$name is not served by the location stand-in"))

    @Suppress("FunctionName")
    private fun <T> stand_in(type: Class<T>, handler: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            val arguments: Array<Any?> = args ?: emptyArray()
            when (method.name) {
                "equals" -> proxy === arguments[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "stand-in ${type.simpleName}"
                "getApiKey" -> throw UnsupportedOperationException("getApiKey is not served by the location stand-in")
                else -> handler(method.name, arguments)
            }
        })
}

/** The registered geofences of the process, watched through LocationManager's location updates. */
internal class GeofenceWatcher private constructor(private val context: Context) : LocationListener {
    class Registration(val geofence: Geofence, val intent: PendingIntent)

    private val registrations = LinkedHashMap<String, Registration>()
    private val inside = HashSet<String>()
    private var listening = false

    @Synchronized
    fun add(request: GeofencingRequest, intent: PendingIntent) {
        for (geofence in request.geofences) {
            // Expiration duration and loitering delay are not read, so a geofence stays until it
            // is removed, whereas Play services drops it when its expiration duration ends.
            registrations[geofence.requestId] = Registration(geofence, intent)
            inside.remove(geofence.requestId)
        }
        listen()
        val here = LocationServices.lastKnownLocation(context) ?: return
        val entered = request.geofences.filter { contains(it, here) }
        inside.addAll(entered.map { it.requestId })
        if (request.initialTrigger and GeofencingRequest.INITIAL_TRIGGER_ENTER != 0 && entered.isNotEmpty()) {
            send(intent, entered, here)
        }
    }

    @Synchronized
    fun remove(which: (Registration) -> Boolean) {
        val gone = registrations.filterValues(which).keys
        registrations.keys.removeAll(gone)
        inside.removeAll(gone)
    }

    @Synchronized
    override fun onLocationChanged(location: Location) {
        val entered = ArrayList<Registration>()
        for ((id, registration) in registrations) {
            if (!contains(registration.geofence, location)) {
                inside.remove(id)
            } else if (inside.add(id) && registration.geofence.transitionTypes and Geofence.GEOFENCE_TRANSITION_ENTER != 0) {
                entered.add(registration)
            }
        }
        entered.groupBy { it.intent }.forEach { (intent, list) -> send(intent, list.map { it.geofence }, location) }
    }

    private fun listen() {
        if (listening) return
        val manager = context.getSystemService(LocationManager::class.java) ?: return
        for (provider in manager.allProviders) {
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper())
                listening = true
            } catch (_: SecurityException) {
            } catch (_: IllegalArgumentException) {
            }
        }
    }

    private fun contains(geofence: Geofence, location: Location): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(geofence.latitude, geofence.longitude, location.latitude, location.longitude, distance)
        return distance[0] <= geofence.radius
    }

    /** Sends [intent] with an entering event for [geofences], in the extras GeofencingEvent.fromIntent reads. */
    private fun send(intent: PendingIntent, geofences: List<Geofence>, location: Location) {
        val parcels = ArrayList(geofences.map { geofence ->
            val parcel = Parcel.obtain()
            try {
                (geofence as Parcelable).writeToParcel(parcel, 0)
                parcel.marshall()
            } finally {
                parcel.recycle()
            }
        })
        val event = Intent()
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", parcels)
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
        try {
            intent.send(context, 0, event)
        } catch (_: PendingIntent.CanceledException) {
            remove { it.intent == intent }
        }
    }

    companion object {
        private var instance: GeofenceWatcher? = null

        @Synchronized
        fun of(context: Context): GeofenceWatcher = instance?.takeIf { it.context === context } ?: GeofenceWatcher(context).also { instance = it }
    }
}
