package evsara.com.worknow.activity

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.evsara.sgcore.api.microservices.notifications.MyNotifications
import com.evsara.sgcore.api.microservices.notifications.Notification
import evsara.com.worknow.R
import evsara.com.worknow.fragment.SettingsFragment
import evsara.com.worknow.fragment.SoundPrefsFragment
import evsara.com.worknow.settings.NotificationDetailFragment
import evsara.com.worknow.util.SGViewUtils

/**
 * Hosts the settings list and the screens it opens over it (a notification category, sound).
 * A WorkNowActivity: the settings list fetches through its API provider (FUtils.getApiProvider).
 */
class SettingsActivity : WorkNowActivity() {

    override fun thisActivityRequiresLogin(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setTitle(R.string.action_settings)
        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    /**
     * Called from the settings list, which is then the shown fragment: it becomes the target, so
     * it refetches when the detail reports a change.
     */
    fun showNotificationsDetailFragment(category: String, notifications: List<Notification>, activeNotifications: List<Int>?, myNotifications: MyNotifications) {
        // A worker without an active list has no notification enabled.
        val detailFragment = NotificationDetailFragment.newInstance(category, notifications, activeNotifications ?: emptyList(), myNotifications)
        detailFragment.setTargetFragment(supportFragmentManager.findFragmentById(R.id.settings_container), SettingsFragment.REQ_NOTIFICATION_SETTINGS_UPDATE)
        slideIn(detailFragment)
    }

    fun showSoundPrefsFragment() = slideIn(SoundPrefsFragment())

    // On the back stack, so back returns to the list.
    private fun slideIn(fragment: Fragment) =
            SGViewUtils.slideInFragment(this, fragment, R.id.settings_container, true, SGViewUtils.SlideDirection.RIGHT_TO_LEFT)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SoundPrefsFragment starts the ringtone picker on this activity, so the pick arrives here.
        val pickedUri = data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && pickedUri != null) {
            (supportFragmentManager.findFragmentById(R.id.settings_container) as? SoundPrefsFragment)?.setNotificationSound(pickedUri)
        }
    }
}
