/*
 * Shows a group's venue on a map along with its event title and title. start passes the
 * GroupDetails as a Serializable extra. onCreate reads it before asking for the map
 * asynchronously, so mGroupDetails is set by the time onMapReady runs. onMapReady centres the
 * camera on the coordinates and adds a marker titled with the venue name, or logs and closes when
 * the group has no coordinates.
 */
package evsara.com.worknow.shiftdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.model.rimsky.GroupDetails
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity

const val EXT_GROUP = "GroupDetails"

class LocationDetailMapActivity : WorkNowActivity(), OnMapReadyCallback {

    /**
     * Assigned in onCreate before getMapAsync, which is why onMapReady can read it.
     */
    private lateinit var mGroupDetails: GroupDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_location_detail_map)

        // Non-null cast: the screen must be launched with an EXT_GROUP extra, as start does.
        mGroupDetails = intent.getSerializableExtra(EXT_GROUP) as GroupDetails
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        findViewById<SGTextView>(R.id.group_title).text = mGroupDetails.eventTitle
        findViewById<SGTextView>(R.id.group_description).text = mGroupDetails.title

    }

    override fun onMapReady(map: GoogleMap) {
        // A missing location or missing coordinates go to the run block, which logs, closes the
        // screen and returns without touching the map.
        val location = mGroupDetails.location?.coordinates?: run {
            SGLog.logOrThrow("location was null!")
            finish()
            return
        }
        val latLng = LatLng(location.latitude!!, location.longitude!!)
        // Zoom 16 centres tightly on the single venue point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        map.addMarker(MarkerOptions().position(latLng).title(mGroupDetails.venueName))
    }

    override fun thisActivityRequiresLogin() = true

    companion object {
        fun start(caller: Context, group: GroupDetails) {
            val intent = Intent(caller, LocationDetailMapActivity::class.java)
            intent.putExtra(EXT_GROUP, group)
            caller.startActivity(intent)
        }
    }

}
