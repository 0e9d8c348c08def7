/*
 * Advertises this device as a BLE beacon and ranges nearby beacons that share its UUID, passing
 * matches on to BeaconService. downloadBeaconInformation fetches the UUID, major and minor, stores
 * them in AppPrefs and then calls initBeacons. initBeacons builds the beacon, parser and
 * transmitter and binds the manager. Once bound, the manager calls onBeaconServiceConnect, which
 * starts monitoring and ranging. Each ranging batch goes through a five-second throttle before
 * matching. unbind releases the manager, and the companion functions work without an instance.
 */
package evsara.com.worknow.helpers

import android.app.Activity
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.RemoteException

import com.evsara.sgcore.api.microservices.beacons.BeaconInfo
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.model.BeaconPing
import com.evsara.sgcorex.model.BeaconPingRoot
import com.evsara.sgcorex.util.SGDateUtils
import com.evsara.sgcorex.util.toArrayList

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.BeaconTransmitter
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.Region
import org.joda.time.DateTime

import evsara.com.worknow.service.BeaconService
import evsara.com.worknow.service.LocationService
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.Utils

import timber.log.Timber

/**
 * Serves as the BeaconConsumer for BeaconManager by delegating context and service binding to
 * activity. When locationService is null, the location handed to BeaconService is null.
 */
class BeaconHelper(
    val activity: Activity,
    private val appPrefs: AppPrefs,
    private val awsMicroservices: AWSMicroservices,
    private val locationService: LocationService?
) : BeaconConsumer {

    /**
     * Stays null until initBeacons passes both of its checks; isBeaconInitialized relies on that.
     */
    private var beacon: Beacon? = null
    /**
     * These lateinit fields are assigned only inside initBeacons' guarded branch, so reading them
     * before it has run throws; unbind checks isInitialized for that reason.
     */
    private lateinit var beaconManager: BeaconManager
    private lateinit var beaconParser: BeaconParser
    private lateinit var beaconTransmitter: BeaconTransmitter
    private lateinit var beaconInfo: BeaconInfo
    private var mLocation: Location? = null
    /**
     * Together with firstBeaconPingSubmission, this limits checkAndResubmitBeaconPing to at most
     * one match pass per five seconds.
     */
    private var lastBeaconPingSubmission: DateTime? = null
    private var firstBeaconPingSubmission = true

    companion object {
        /**
         * Builds the beacon this device advertises, using the three identifiers given as strings,
         * a fixed tx power and one zero data field.
         */
        fun initBeacon(
            beaconUUID: String?,
            beaconMajor: Int?,
            beaconMinor: Int?
        ): Beacon {
            return Beacon.Builder()
                .setId1(beaconUUID ?: "")
                .setId2(beaconMajor.toString())
                .setId3(beaconMinor.toString())
                .setManufacturer(76) // Apple manufacturer id
                // Power in dBm
                .setTxPower(-59)
                .setDataFields(listOf(0L))
                .build()
        }

        /**
         * The same parser is added to the manager and passed to the transmitter, so the advertised
         * frames and the scanned frames share one layout.
         */
        fun initBeaconParser(): BeaconParser {
            return BeaconParser()
                .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24")
        }

        fun initBeaconTransmitter(
            context: Context,
            beaconParser: BeaconParser
        ): BeaconTransmitter {
            return BeaconTransmitter(context, beaconParser)
        }

        fun checkForMatchingBeaconsAndStartSubmissionService(
            context: Context, collection: Collection<Beacon>, userLocation: Location?,
            isForeground: Boolean
        ) {
            // Keeps only beacons whose id1 equals the stored UUID and whose id3 differs from this
            // device's own minor. For example, with stored minor 7, a batch of same-UUID beacons
            // with minors 7 and 12 passes on only the one with minor 12. If no UUID is stored,
            // nothing passes.
            val filteredBeacons = ArrayList<Beacon>()
            val prefs = AppPrefs(context)
            val beaconUUID = prefs.getStringFromPrefs("beaconUUID")
            val minorBeaconID = prefs.getIntFromPrefs("beaconMinor")

            if (collection.isNotEmpty()) {
                collection.forEach {
                    // same UUID as ours, but a different minor id than our own
                    if (!beaconUUID.isNullOrEmpty() && it.id1 == Identifier
                            .parse(beaconUUID)
                        && it.id3 != Identifier.fromInt(minorBeaconID)
                    ) {
                        filteredBeacons.add(it)
                        "Beacon found: id = ${it.id1} id2 = ${it.id2} id3 = ${it
                            .id3} " + "distance = ${it.distance}"
                    }
                }

                // BeaconService is started only when at least one beacon survives the filter.
                if (filteredBeacons.size > 0) {
                    BeaconService.startIfNeeded(context, filteredBeacons, isForeground,
                        userLocation)
                }
            }
        }

        /**
         * Maps each beacon to a BeaconPing with id2 and id3 converted through their string form to
         * Int, mode "foreground" or "background", and the location fields, which are null when
         * mLocation is null. A null collection yields an empty root.
         */
        fun prepareBeaconPingsForSubmission(
            mLocation: Location?,
            beacons: Collection<Beacon>?,
            isForeground: Boolean
        ): BeaconPingRoot {
            val pings = mutableListOf<BeaconPing>()
            beacons?.forEach { pings.add(BeaconPing(it.id1.toUuidString(), it.id2
                .toString().toInt(), it.id3
                .toString().toInt(), if (isForeground) {
                "foreground"
            } else {
                "background"
            }, mLocation?.latitude, mLocation?.longitude, mLocation?.accuracy)) }
            return BeaconPingRoot(pings)
        }

        /**
         * Readiness checks only that a UUID is stored; major and minor are not examined.
         */
        fun isBeaconInfoDownloadedAndReadyToUse(appPrefs: AppPrefs): Boolean {
            return appPrefs.getStringFromPrefs("beaconUUID") != null
        }
    }

    /**
     * These three overrides route the manager's context and service binding through activity.
     */
    override fun getApplicationContext() = activity.applicationContext

    override fun unbindService(p0: ServiceConnection) {
        activity.unbindService(p0)
    }

    override fun bindService(p0: Intent?, p1: ServiceConnection, p2: Int) =
        activity.bindService(p0, p1, p2)


    /**
     * Called by the manager after bind(this) in initBeacons. beaconInfo is assigned before that
     * bind, so it is set here.
     */
    override fun onBeaconServiceConnect() {
        beaconManager.addMonitorNotifier(object : MonitorNotifier {
            override fun didEnterRegion(region: Region?) {
            }

            override fun didExitRegion(region: Region?) {
            }

            override fun didDetermineStateForRegion(state: Int, region: Region?) {
            }
        })

        // Every non-empty ranging batch is handed to the throttled resubmission check.
        beaconManager.addRangeNotifier { beacons, region ->
            if (beacons != null && beacons.isNotEmpty()) {
                for (beacon in beacons) {
                    val msg = "Beacon found: id = ${beacon.id1} id2 = ${beacon.id2} id3 = ${beacon.id3} " + "distance = ${beacon.distance}"
                }

                checkAndResubmitBeaconPing(beacons)
            }
        }

        try {
            // Without a UUID, no region is started, so no ranging callbacks arrive.
            if (beaconInfo.beaconUUID.isNullOrEmpty()) return

            // Both regions match on UUID alone (major and minor are null), so every beacon with
            // this UUID is reported, including this device's own; the filter in the companion
            // removes that one later.
            beaconManager.startMonitoringBeaconsInRegion(
                Region(
                    "myMonitoringUniqueId", Identifier.parse(
                        beaconInfo
                            .beaconUUID
                    ), null, null
                )
            )
            beaconManager.startRangingBeaconsInRegion(
                Region(
                    "myRangingUniqueId", Identifier.parse(
                        beaconInfo
                            .beaconUUID
                    ), null, null
                )
            )
        } catch (e: RemoteException) {
        }
    }


    /**
     * Does nothing unless a UUID is stored and BLE is usable. In that case, every lateinit field
     * stays unset and beacon stays null.
     */
    private fun initBeacons() {
        // Without a downloaded uuid there is no beacon to build.
        if (isBeaconInfoDownloadedAndReadyToUse(appPrefs) && Utils.isBluetoothLEEnabledAndSupportedForBeaconUse(activity)) {
            beaconManager = BeaconManager.getInstanceForApplication(activity)
            // using local references to beacon info from prefs
            beaconInfo = BeaconInfo(
                appPrefs.getStringFromPrefs("beaconUUID"), appPrefs.getIntFromPrefs(
                    "beaconMajor", 0
                ), appPrefs.getIntFromPrefs("beaconMinor", 0)
            )
            beacon = initBeacon(beaconInfo.beaconUUID, beaconInfo.beaconMajor, beaconInfo
                .beaconMinor)
            beaconParser = initBeaconParser()
            // Clearing first leaves this layout as the only parser on the application-wide
            // manager, and it is added before bind so scanning starts with it.
            beaconManager.beaconParsers.clear()
            beaconManager.beaconParsers.add(beaconParser)
            beaconManager.bind(this)
            beaconTransmitter = initBeaconTransmitter(activity, beaconParser)
        }
    }

    fun downloadBeaconInformation() {
        awsMicroservices.getBeaconInfo().thread()
                .each { beaconInfo ->

                    appPrefs.saveStringToPrefs(beaconInfo.beaconUUID, "beaconUUID")
                    // A missing major or minor is saved as -1. The default of 0 in initBeacons
                    // applies only when the key was never written.
                    appPrefs.saveIntToPrefs(beaconInfo.beaconMajor ?: -1, "beaconMajor")
                    appPrefs.saveIntToPrefs(beaconInfo.beaconMinor ?: -1, "beaconMinor")

                    // Building the beacon right after saving means a successful download is enough
                    // for advertising to start later.
                    initBeacons()
                }
                .error {
                    Timber.e(it, "Error downloading beacon information!")
                }
                .bind(activity)
    }

    /**
     * Lazily initialises when beacon is still null. The checks below are re-tested because
     * initBeacons can return without setting anything up.
     */
    fun startAdvertisingBeacon() {
        if (!isBeaconInitialized()) initBeacons()

        if (Utils.isBluetoothLEEnabledAndSupportedForBeaconUse(activity) && Utils.areFineLocationPermissionsGranted()
            && isBeaconInfoDownloadedAndReadyToUse(appPrefs)
        ) {
            beaconTransmitter.startAdvertising(beacon, object : AdvertiseCallback() {
                override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                    super.onStartSuccess(settingsInEffect)
                }
            })
        }
    }

    /**
     * Uses the same lazy initialisation and guards as startAdvertisingBeacon, so stopping works on
     * a helper that was never started.
     */
    fun stopAdvertisingBeacon() {
        if (!isBeaconInitialized()) initBeacons()

        if (Utils.isBluetoothLEEnabledAndSupportedForBeaconUse(activity) && Utils.areFineLocationPermissionsGranted()
            && isBeaconInfoDownloadedAndReadyToUse(appPrefs)
        ) {
            beaconTransmitter.stopAdvertising()
        }
    }

    /**
     * Drops the notifiers (only this helper adds them) and this helper's binding, so the manager
     * no longer holds it or its activity.
     */
    fun unbind() {
        // When initBeacons never assigned the manager, there is nothing to release.
        if (!::beaconManager.isInitialized) return
        beaconManager.removeAllMonitorNotifiers()
        beaconManager.removeAllRangeNotifiers()
        beaconManager.unbind(this)
    }

    /**
     * Becomes true once initBeacons has assigned beacon inside its guarded branch.
     */
    private fun isBeaconInitialized(): Boolean {
        return beacon != null
    }

    private fun checkAndResubmitBeaconPing(beacons: Collection<Beacon>?) {
        val dateTime = DateTime.now()

        val seconds = SGDateUtils.secondsBetween(lastBeaconPingSubmission?.toDate(), dateTime
                .toDate())
        // The first batch always passes. After that, with the last pass at t=0 s, a batch at t=3 s
        // is skipped and one at t=5 s runs and resets the clock.
        if (firstBeaconPingSubmission || seconds >= 5) {
            // The location is read only when a pass runs, not on every ranging callback.
            mLocation = locationService?.location

            firstBeaconPingSubmission = false
            lastBeaconPingSubmission = DateTime.now()

            // Always reports foreground, and a null collection becomes an empty list, which the
            // callee then ignores.
            checkForMatchingBeaconsAndStartSubmissionService(activity, beacons?.toList
                    ().toArrayList() ?: ArrayList(), mLocation, true)
        }
    }


}
