/*
 * Asks the user for fine and coarse location access and hands the outcome back to whoever started
 * this activity for a result. onCreate places a permission message fragment in the layout, and
 * that fragment calls back into this activity through its listener. The positive button launches
 * the system permission request, and the negative button finishes with a cancel code. The system
 * then calls onRequestPermissionsResult, which turns the grant results into a result code and
 * finishes.
 */
package evsara.com.worknow.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.generic.GenericMessageDisplayFragment
import evsara.com.worknow.generic.GenericPermissionMessageDisplayFragment
import evsara.com.worknow.util.Extras

/**
 * Prompts the user to grant location permission and reports the outcome as the activity result.
 */
class LocationPermissionActivity : WorkNowActivity(), GenericPermissionMessageDisplayFragment.OnFragmentInteractionListener {

    override fun thisActivityRequiresLogin(): Boolean {
        return false
    }

    companion object {

        /**
         * Both overloads launch for a result, so requestCode comes back together with the chosen
         * result code in the caller's onActivityResult.
         */
        fun start(caller: Activity, requestCode: Int) {
            caller.startActivityForResult(Intent(caller, LocationPermissionActivity::class.java), requestCode)
        }

        fun start(caller: Fragment, requestCode: Int) {
            caller.startActivityForResult(Intent(caller.requireContext(), LocationPermissionActivity::class.java), requestCode)
        }
    }

    private lateinit var genericMessageDisplayFragment: GenericPermissionMessageDisplayFragment

    override fun onPositiveBottomButtonPressed() {
        // Fine and coarse access are requested together. The answer arrives later in
        // onRequestPermissionsResult, not here.
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            Extras.PERMISSION_LOCATION_REQUEST_CODE
        )
    }

    override fun onNegativeBottomButtonPressed() {
        // Result codes of this activity: PERMISSIONS_GRANTED all granted,
        // AT_LEAST_ONE_PERMISSION_DENIED_RESULT_CODE any denied, PERMISSION_CANCEL_RESULT_CODE
        // cancelled here.
        setResult(Extras.PERMISSION_CANCEL_RESULT_CODE)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_permissions)

        // The fragment is built and added only on first creation. After recreation the fragment
        // manager restores it, and the lateinit field stays unassigned.
        if (savedInstanceState == null) {
            genericMessageDisplayFragment =
                GenericPermissionMessageDisplayFragment.newInstance(
                    ContextCompat.getColor(this, R.color.light_gray),
                    R.drawable.ic_pin_with_blue_tint,
                    resources.getString(R.string.permission_location_title),
                    resources.getString(R.string.permission_location_message),
                    resources.getString(R.string.permission_location_positive_button_text),
                    GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.BLUE_ROUNDED.buttonInt,
                    resources.getString(R.string.cancel),
                    GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.BLUE_TEXT_ONLY.buttonInt
                )

            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.location_permission_request_fragment_holder,
                    genericMessageDisplayFragment
                )
                // commit is scheduled rather than run at once, so the fragment attaches after
                // onCreate returns.
                commit()

            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 0 is PackageManager.PERMISSION_GRANTED. An empty grantResults, as when the request is
        // interrupted, counts as not granted.
        val allGranted = grantResults.isNotEmpty() && grantResults.all { item -> (item == 0) }

        // For example, grant results of [0, -1] are not all granted, so denying only coarse or
        // only fine access still yields the denied code.
        if (allGranted) {
            setResult(Extras.PERMISSIONS_GRANTED)
        }
        else {
            setResult(Extras.AT_LEAST_ONE_PERMISSION_DENIED_RESULT_CODE)
        }

        finish()
    }
}
