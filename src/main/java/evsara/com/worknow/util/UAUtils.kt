package evsara.com.worknow.util

import com.urbanairship.UAirship

/**
 * Urban Airship's named user, tags and notification switch for the signed-in worker or applicant.
 */
class UAUtils {
    companion object {
        val TAG_APPLICANT = "applicant"
        val TAG_SPECIALIST = "specialist"

        fun enableUserNotifications(enabled: Boolean) {
            UAirship.shared().pushManager.userNotificationsEnabled = enabled
        }

        /** A null id clears the named user. */
        fun setNamedUser(prefix: String, id: String?) {
            UAirship.shared().namedUser.id = id?.let { prefix + it }
        }

        fun addTag(tag: String) = UAirship.shared().pushManager.editTags().addTag(tag).apply()

        fun removeTag(tag: String) = UAirship.shared().pushManager.editTags().removeTag(tag).apply()

        fun removeAllTags() = UAirship.shared().pushManager.editTags().clear().apply()
    }
}
