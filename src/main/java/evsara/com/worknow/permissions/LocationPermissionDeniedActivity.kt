/*
 * Tells the user that location access was denied and offers a way to the app's settings. onCreate
 * places a permission message fragment with settings and cancel buttons, and the fragment calls
 * back through its listener. The positive button opens the settings and closes this screen, and
 * the negative button sets a cancel result code and closes it.
 */
package evsara.com.worknow.permissions

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.generic.GenericMessageDisplayFragment
import evsara.com.worknow.generic.GenericPermissionMessageDisplayFragment
import evsara.com.worknow.util.Extras
import evsara.com.worknow.util.Utils

/**
 * Explains that location permission was denied and offers to open the app settings.
 */
class LocationPermissionDeniedActivity : WorkNowActivity(), GenericPermissionMessageDisplayFragment.OnFragmentInteractionListener {

    override fun thisActivityRequiresLogin(): Boolean {
        return false;
    }

    companion object {

        fun start(caller: Activity) {
            caller.startActivity(Intent(caller, LocationPermissionDeniedActivity::class.java))
        }
    }

    private lateinit var genericPermissionmessageDisplayFragment: GenericPermissionMessageDisplayFragment

    override fun onPositiveBottomButtonPressed() {
        // finish runs right after the settings screen is launched, so returning from settings goes
        // back past this screen. No result is set on this path.
        Utils.openAppSettings(this)
        finish()
    }

    override fun onNegativeBottomButtonPressed() {
        // The cancel result for this screen, distinct from the codes 1250 to 1252 used by
        // LocationPermissionActivity.
        setResult(Extras.PERMISSION_ENABLING_CANCEL_RESULT_CODE)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_location_permission_denied)

        // The guard lets a recreated activity keep the fragment that the fragment manager
        // restored, instead of replacing it with a fresh instance.
        if (savedInstanceState == null) {

            genericPermissionmessageDisplayFragment =
                GenericPermissionMessageDisplayFragment.newInstance(
                    ContextCompat.getColor(this, R.color.light_gray),
                    R.drawable.ic_pin_with_blue_tint,
                    resources.getString(R.string.permission_denied_location_title),
                    resources.getString(R.string.permission_denied_location_message),
                    resources.getString(R.string.go_to_settings),
                    GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.BLUE_ROUNDED.buttonInt,
                    resources.getString(R.string.cancel),
                    GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.BLUE_TEXT_ONLY.buttonInt
                )

            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.location_permission_denied_fragment_holder,
                    genericPermissionmessageDisplayFragment
                )
                // As with any commit, the transaction runs later, after onCreate returns.
                commit()

            }
        }
    }
}
