package evsara.com.worknow.util

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.iid.InstanceID
import com.evsara.sgcore.util.StringUtils
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcorex.model.rimsky.GroupDetails
import com.urbanairship.UAirship

import java.text.NumberFormat
import java.util.Locale

import kotlin.math.sign

import evsara.com.worknow.R
import evsara.com.worknow.fragment.SoundPrefsFragment

import timber.log.Timber

class Utils {
    companion object {

        /**
         * The same ID names the channel created on O and later and every notification built below,
         * so both must change together. Once created, a channel keeps its importance and lights on
         * the device, so changing those needs a new ID.
         */
        private val NOTIFICATION_CHANNEL_ID = "28291"
        /**
         * Compares two version strings.
         *
         * Use this instead of String.compareTo() for a non-lexicographical
         * comparison that works for version strings. e.g. "1.10".compareTo("1.6").
         *
         *
         * Note: It does not work if "1.10" is supposed to be equal to "1.10.0".
         *
         * @param str1 a string of ordinal numbers separated by decimal points.
         * @param str2 a string of ordinal numbers separated by decimal points.
         * @return The result is a negative integer if str1 is _numerically_ less than str2.
         * The result is a positive integer if str1 is _numerically_ greater than str2.
         * The result is zero if the strings are _numerically_ equal.
         */
        fun versionCompare(str1: String, str2: String): Int {
            // Kotlin's split keeps trailing empty parts, so they are dropped here: "1.2." becomes
            // ["1", "2"].
            val vals1 = str1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val vals2 = str2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var i = 0
            // set index to first non-equal ordinal or length of shortest version string
            while (i < vals1.size && i < vals2.size && vals1[i] == vals2[i]) {
                i++
            }
            // compare first non-equal ordinal number
            return if (i < vals1.size && i < vals2.size)
                // Ordinals are parsed as numbers only here, after a textual mismatch. "1.10" vs
                // "1.6" gives 1, and "1.01" vs "1.1" gives 0. A non-numeric ordinal such as "2a"
                // throws NumberFormatException.
                Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])).sign
            else
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
                (vals1.size - vals2.size).sign
        }

        fun isUserInsideVerificationRadius(locationA: Location?, locationB: Location?, radiusToCheck: Int): Boolean {
            if (locationA == null || locationB == null) {
                return false
            }

            // Both accuracy radii are added, so the check fails when unsure. Points 40 m apart
            // with 15 m and 10 m accuracy count as 65 m and fail a 60 m radius.
            val distance = locationA.distanceTo(locationB) + (locationA.accuracy + locationB.accuracy)

            return distance < radiusToCheck
        }

        fun getSmartFormattedCurrency(value: String): String {
            // Locale.US fixes the symbol and separators regardless of the device locale.
            val nf = NumberFormat.getCurrencyInstance(Locale.US)
            return StringUtils.getSmartFormattedCurrency(value, nf)
        }

        fun openAppSettings(context: Context) {
            val intent = getDefaultAppSettingsIntent(context)
            context.startActivity(intent)
        }

        private fun getDefaultAppSettingsIntent(context: Context): Intent {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The package: URI selects this app's details page.
            intent.data = Uri.parse("package:" + context.packageName)
            return intent
        }

        /**
         * Gets an instance ID token for the configured sender.
         * Returns null if the token can't be fetched.
         */
        fun getInstanceIdTokenForFcmAndNothingElse(context: Context): String? {
            val senderId = "YOUR_GCM_SENDER_ID"
            var token: String? = null
            try {
                val instId = InstanceID.getInstance(context)
                token = instId.getToken(senderId, "GCM", null)
            } catch (e: Exception) {
                SGLog.logOrThrow(e, "failed getting instance id")
            }

            return token
        }

        fun isBluetoothLEEnabledAndSupportedForBeaconUse(context: Context): Boolean {
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                // Device does not support Bluetooth Low Energy.
                return false
            }
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter     // Checks if Bluetooth is supported on the device.
            // A null adapter means the device has no Bluetooth. All four capabilities must hold
            // for beacon use.
            return bluetoothAdapter != null
                    && bluetoothAdapter.isEnabled
                    && bluetoothAdapter.isMultipleAdvertisementSupported
                    && bluetoothAdapter.isOffloadedFilteringSupported
                    && bluetoothAdapter.isOffloadedScanBatchingSupported
        }

        fun areFineLocationPermissionsGranted(): Boolean {
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // A null context counts as not granted. Below M, permissions are granted at
                // install time.
                val context = UAirship.getApplicationContext()
                (context != null
                        && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            } else {
                // if we're below SDK 23, we don't have to ask for permissions
                true
            }
        }

        fun createLocalPushNotification(context: Context, message: String, title: String = "Title") {
            // Create a unique notification ID to allow multiple notifications at a time
            val uniqueNotificationID = SystemClock.elapsedRealtime().toInt()

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.notification_channel_name)
                val description = context.getString(R.string.notification_channel_description)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)

                notificationChannel.description = description
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = ContextCompat.getColor(context, R.color.brand_evsara_green)
                notificationManager?.createNotificationChannel(notificationChannel)
            }

            // Below O the channel ID is ignored.
            val builder = NotificationCompat.Builder(context, Utils.NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setTicker(message)
                    .setContentIntent(null)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)

            builder.setColor(ContextCompat.getColor(context, R.color.brand_evsara_green))

            // A failing sound lookup is caught so the notification still posts, only silently.
            try {
                if (SoundPrefsFragment.notificationSoundEnabled(context)) {
                    val notificationSoundUri = SoundPrefsFragment.getNotificationSoundUri(context)
                    builder.setSound(notificationSoundUri)
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to parse ringtone, notification won't have sound")
            }

            val notification = builder.build()
            // If the service is unavailable, nothing is posted.
            notificationManager?.notify(uniqueNotificationID, notification)
        }

        /**
         * Return a spiffed up address. Example:
         * 123 EXAMPLE STREET
         * (suite 7)
         * SPRINGFIELD, ST 00000
         */
        fun getFormattedLocation(group: GroupDetails): String {
            return getFormattedLocation(getLocationFromGroup(group))
        }

        fun getFormattedLocation(shiftGroupLocation: com.evsara.sgcorex.model.Location?): String {
            var optionalAddress = ""

            // The extra line is inserted between street and city only when it is non-empty.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(shiftGroupLocation?.additionalAddressInfo)) {
                optionalAddress = "\n" + shiftGroupLocation?.additionalAddressInfo
            }

            return shiftGroupLocation?.street.orEmpty() + optionalAddress + "\n" + shiftGroupLocation?.city.orEmpty() + ", " + shiftGroupLocation?.province.orEmpty() + " " + shiftGroupLocation?.postalCode.orEmpty()
        }

        fun getLocationFromGroup(group: GroupDetails): com.evsara.sgcorex.model.Location? {
            // A null location is reported with the group's title and id before null is returned.
            if (group.location == null) {
                SGLog.logOrThrow("Can't have a null location on " + group.title + " " + group.id)
                return null
            }

            return group.location
        }

        /**
         * Converts dp to pixels despite the name. For example, 8 at density 2.0 gives 16.0.
         */
        fun getMarginsInDP(context: Context, sizeToConvert: Float): Float {
            val r = context.resources
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    sizeToConvert,
                    r.displayMetrics
            )
        }

        fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            val p = view.layoutParams

            // Views whose params lack margins are left unchanged. Params are edited in place, so
            // requestLayout is needed for the change to show.
            if (p is ViewGroup.MarginLayoutParams) {
                p.setMargins(left, top, right, bottom)
                view.requestLayout()
            }
        }

        fun copyToCliboard(context: Context, textToCopy: String?) {
            if (textToCopy != null) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // "Copied Text" is only the clip's label; the clipboard content is textToCopy.
                // Null text leaves the clipboard untouched.
                val clip = ClipData.newPlainText("Copied Text", textToCopy)
                clipboard.setPrimaryClip(clip)
            }
        }
    }
}
