/*
 * Shows a dialog with a caller-supplied title and message that offers to open this app's details
 * page in system settings. The positive button launches that page for a result under
 * REQUEST_CODE_GEO_PERMISSIONS_SETTINGS, so the calling activity can recognise the return. If the
 * launch fails, the error is logged and shown as a toast. The negative button cancels the dialog
 * and then runs the optional callback.
 */
package evsara.com.worknow.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.evsara.sgcore.util.Toaster

import evsara.com.worknow.R

import timber.log.Timber

class SettingsUtils {

  companion object {

    // request code used when opening the app details settings screen
    val REQUEST_CODE_GEO_PERMISSIONS_SETTINGS = 333

    fun requestChangeGeoPermissionsDialog(
      activity: Activity,
      @StringRes titleRes: Int,
      @StringRes messageRes: Int,
      dismissCallback: (() -> Unit)? = null
    ) {
      AlertDialog.Builder(activity)
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setPositiveButton(R.string.go_to_settings) { dialog, _ ->
          try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The package: URI picks which app's details page opens, here the calling activity's
            // own package.
            intent.data = Uri.parse("package:" + activity.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            // The activity gets this code back in its result callback when the user leaves
            // settings.
            activity.startActivityForResult(intent, REQUEST_CODE_GEO_PERMISSIONS_SETTINGS)
          } catch (ActivityNotFoundException: ActivityNotFoundException) {
            val error = activity.getString(R.string.geo_permission_cannot_launch_settings_activity)
            Timber.e(error)
            Toaster.s(activity, error)
          }
          // Runs whether or not the settings screen could be launched.
          dialog.dismiss()
        }
        .setNegativeButton(R.string.close) { dialog, _ ->
          dialog.cancel()
          // The callback runs only from Close. Back-press and the settings path never call it.
          dismissCallback?.let {
            dismissCallback()
          }
        }.show()
    }
  }
}
