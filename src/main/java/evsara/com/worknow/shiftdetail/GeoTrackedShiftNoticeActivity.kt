/*
 * Shows a full-screen notice about location tracking on shifts, with a description chosen by
 * whoever launches it, and on "got it" either closes or goes on to ask for fine-location
 * permission. startForResult shows the claiming text and never asks for permission. start turns on
 * the permission step and can carry an Intent to open once the notice closes. Every path that
 * closes the screen calls the overridden finish(), which records that the notice was seen, logs an
 * analytics event when location is on, then starts the pending Intent.
 */
package evsara.com.worknow.shiftdetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.SettingsUtils

/**
 * Passed to requestPermissions; onRequestPermissionsResult does not compare against it and
 * finishes for any code.
 */
const val REQUEST_CODE_GEO_PERMISSION = 9999
const val EXT_REQUEST_GEO_PERMISSION = "requestGeoPermission"
const val EXT_DESCRIPTION_TO_SHOW = "descriptionToShow"
const val EXT_PENDING_INTENT = "pendingIntent"

class GeoTrackedShiftNoticeActivity : WorkNowActivity() {

    /**
     * Read from the extras in onCreate; it is null when start got no Intent or when startForResult
     * launched the screen.
     */
    private var mPendingIntent: Intent? = null

    companion object {

        /**
         * Callers of startForResult match on this code in their onActivityResult.
         */
        const val GEO_TRACKED_NOTICE_REQUEST_CODE = 111

        @JvmStatic
        fun startForResult(caller: Activity) {
            val intent = Intent(caller, GeoTrackedShiftNoticeActivity::class.java)
            // No permission extra is put here, so the button only closes the screen.
            intent.putExtra(EXT_DESCRIPTION_TO_SHOW, R.string.geo_tracking_claiming_description)
            caller.startActivityForResult(intent, GEO_TRACKED_NOTICE_REQUEST_CODE)
        }

        @JvmStatic
        fun start(caller: Activity, pendingIntent: Intent? = null) {
            val intent = Intent(caller, GeoTrackedShiftNoticeActivity::class.java)
            intent.putExtra(EXT_REQUEST_GEO_PERMISSION, true)
            // A null pendingIntent is stored as a null extra, so mPendingIntent stays null and
            // finish starts nothing.
            intent.putExtra(EXT_PENDING_INTENT, pendingIntent)
            intent.putExtra(EXT_DESCRIPTION_TO_SHOW, R.string.geo_tracking_general_description)
            caller.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_geo_tracked_shift_notice)

        supportActionBar?.hide()

        findViewById<SGTextView>(R.id.description_txt).apply {
            // The extra holds a string resource id; the general text is the fallback when it is
            // absent.
            val description = intent.getIntExtra(EXT_DESCRIPTION_TO_SHOW, R.string.geo_tracking_general_description)
            text = getString(description)
        }
        // Defaults to false, so a launch without this extra skips the permission step.
        val requestPermission = intent.getBooleanExtra(EXT_REQUEST_GEO_PERMISSION, false)
        mPendingIntent = intent.getParcelableExtra(EXT_PENDING_INTENT)
        findViewById<SGButton>(R.id.got_it_button).setOnClickListener {
            if (requestPermission) {
                showDialog()
            }
            else {
                finish()
            }
        }
    }


    /**
     * Closes whether or not the permission was granted; grantResults are not inspected.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results under SettingsUtils' settings request code close the screen; other results
        // are ignored.
        if (requestCode == SettingsUtils.REQUEST_CODE_GEO_PERMISSIONS_SETTINGS) {
            finish()
        }
    }

    override fun finish() {
        // Setting the seen flag here is what lets shouldShowCustomDialog return true on a later
        // visit.
        val appPrefs = AppPrefs(this)
        appPrefs.setSeenGeoTrackingView()

        // The event fires only if location is on when the screen closes.
        if (SysUtils.isGeoEnabled(this)) {
            Analytics.track(this, Analytics.AnalyticEvent.GEO_RE_ENABLED_LOCATION_SERVICES)
        }

        // Launched before super.finish so the next screen follows straight on from this one.
        mPendingIntent?.let {
            startActivity(it)
        }
        super.finish()
    }

    override fun onBackPressed() {
        // Back press is ignored
    }

    // Notice already seen and no rationale to show: go through the settings dialog instead of the system prompt
    private fun shouldShowCustomDialog(): Boolean {
        // In Android this returns false both before the first request and after a permanent
        // denial. Example: first visit, seen=false, so the system prompt shows. Later visit,
        // seen=true and rationale false, so the settings dialog shows. If rationale is true, the
        // system prompt shows again.
        val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val appPrefs = AppPrefs(this)
        return appPrefs.seenGeoTrackingView && !shouldShow
    }

    private fun showDialog() {
        if (shouldShowCustomDialog()) {
            // The dialog's callback closes the screen, which also runs the seen flag and pending
            // Intent steps in finish.
            SettingsUtils.requestChangeGeoPermissionsDialog(this, R.string.geo_permission_launch_settings_title,
                    R.string.geo_permission_launch_settings) { finish() }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_GEO_PERMISSION)
        }
    }

    override fun thisActivityRequiresLogin() = true

}
