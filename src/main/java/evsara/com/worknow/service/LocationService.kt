/*
 * Keeps the device's latest location by registering itself as a LocationListener on a single
 * provider. startRequestingUpdates picks the first enabled provider in the order GPS, network,
 * passive. It asks for updates every 10 seconds with no distance threshold. onLocationChanged
 * stores each fix in location, and stopRequestingUpdates unregisters. The isRequestingUpdates flag
 * is set when registering and cleared when stopping, so repeated start calls do not register
 * twice.
 */
package evsara.com.worknow.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder

class LocationService(var context: Context) : Service(), LocationListener {

    // The minimum distance to change updates in meters
    private var MIN_DISTANCE_BETWEEN_UPDATES_IN_METERS: Float = 0.toFloat()
    // The minimum time between updates in milliseconds
    private val MIN_TIME_BETWEEN_UPDATES: Long = 10000

    // our location
    var location: Location? = null
        private set

    // flag for GPS providers
    private var isGPSEnabled = false

    // flag for Network providers
    private var isNetworkEnabled = false

    // flag for Passive providers
    private var isPassiveProviderEnabled = false

    // flag for whether we are requesting updates or not
    private var isRequestingUpdates = false

    private var locationManager: LocationManager? = null

    fun startRequestingUpdates() {

        // Repeated calls while registered return here, so stopRequestingUpdates must run first
        // before a new provider can be chosen.
        if (isRequestingUpdates) {
            return
        }

        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // getting GPS status
        isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // getting network status
        isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // getting passive status
        isPassiveProviderEnabled = locationManager!!.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)

        // With no enabled provider nothing is registered and the flag stays false, so a later call
        // tries again.
        if (!isGPSEnabled && !isNetworkEnabled && !isPassiveProviderEnabled) {
            return
        }

        when {
            isGPSEnabled -> requestLocationUpdatesUsingThisProvider(LocationManager.GPS_PROVIDER)
            isNetworkEnabled -> requestLocationUpdatesUsingThisProvider(LocationManager.NETWORK_PROVIDER)
            isPassiveProviderEnabled -> requestLocationUpdatesUsingThisProvider(LocationManager.PASSIVE_PROVIDER)
        }
    }

    fun stopRequestingUpdates() {
        if (locationManager != null) {
            // Removes this listener from whichever provider it was registered on.
            locationManager!!.removeUpdates(this@LocationService)
            isRequestingUpdates = false
        }
    }

    /**
     * The caller must already hold location permission, because requestLocationUpdates throws a
     * SecurityException without it.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdatesUsingThisProvider(providerName: String) {
        isRequestingUpdates = true
        locationManager?.requestLocationUpdates(
                providerName, MIN_TIME_BETWEEN_UPDATES, MIN_DISTANCE_BETWEEN_UPDATES_IN_METERS, this)
    }

    override fun onLocationChanged(changedLocation: Location) {
        // Only the most recent fix is kept, and location stays null until the first update
        // arrives.
        location = changedLocation
    }

    /**
     * Binding is not supported: returning null tells the system that no client can bind.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onProviderDisabled(p0: String) {
        // unused
    }

    override fun onProviderEnabled(p0: String) {
        // unused
    }

    override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {
        // unused
    }

}
