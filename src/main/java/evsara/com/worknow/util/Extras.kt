package evsara.com.worknow.util

/**
 * Holds the keys and codes that activities, dialogs and services share when passing data through
 * Intent extras and result callbacks. Each key's string is identical to its name, so no two keys
 * collide. A new key should follow the same rule, because two keys with the same string would
 * overwrite each other in one Bundle. These are const vals, so Kotlin inlines them into every
 * caller at compile time, and changing a value requires rebuilding every module that uses it.
 */
class Extras {
  /**
   * Sender and receiver must agree on the type stored under each key. Bundle's typed getters do
   * not convert between types. For example, reading a key stored as a String with getIntExtra
   * returns the supplied default, so a type mismatch shows up as a silent default rather than an
   * error. The result codes 1250 to 1253 differ from each other and from Activity.RESULT_OK (-1),
   * RESULT_CANCELED (0) and RESULT_FIRST_USER (1), so onActivityResult can tell every outcome
   * apart. The location request code 1254 and REQUEST_CODE_GEO_PERMISSIONS_SETTINGS (333) also
   * differ, and both fit in the lower 16 bits that androidx activities accept for request codes.
   * JOB_ID_PUSH_REGISTRATION_SERVICE and JOB_ID_BEACON_SERVICE are integer identifiers rather than
   * extras keys, and they must stay distinct from each other.
   */
  companion object {

    // Activity Extras
    /**
     * Job ID int value. Associated value is a string
     */
    const val JOB_ID = "JOB_ID"
    /**
     * Event ID int value. Associated value is an integer.
     */

    const val EXTRAS_EVENT_ID = "EXTRAS_EVENT_ID"


    /**
     * Job position string value
     */
    const val JOB_POSITION = "JOB_POSITION"
    /**
     * Job company string value
     */
    const val JOB_COMPANY = "JOB_COMPANY"
    /**
     * Tenant ID value
     */
    const val TENANT_ID = "TENANT_ID"
    /**
     * Returns if the user successfully clocked in. Associated value is a boolean.
     */
    const val JOB_STARTED = "JOB_STARTED"
    /**
     * Time Zone String
     */
    const val TIME_ZONE = "TIME_ZONE"
    /**
     * Date as a Django string
     */
    const val DEFAULT_DATE_TIME = "DEFAULT_DATE_TIME"
    /**
     * Title for the cancel shift dialog
     */
    const val SELECT_EDIT_TIME_DIALOG_TITLE = "SELECT_EDIT_TIME_DIALOG_TITLE";
    /**
     * Title for the cancel shift dialog
     */
    const val SELECT_EDIT_TIME_PICKER_DIALOG_TITLE = "SELECT_EDIT_TIME_PICKER_DIALOG_TITLE";
    /**
     * Flag for whether the time picker allows editing
     */
    const val SELECT_EDIT_TIME_PICKER_ALLOW_EDIT = "SELECT_EDIT_TIME_PICKER_ALLOW_EDIT";
    /**
     * Message for the cancel shift dialog's message button
     */
    const val SELECT_EDIT_TIME_PICKER_MESSAGE_BUTTON_TEXT = "SELECT_EDIT_TIME_PICKER_MESSAGE_BUTTON_TEXT";
    /**
     * Maximum timestamp string value
     */
    const val MAXIMUM_TIME = "MAXIMUM_TIME"
    /**
     * Minimum timestamp string value
     */
    const val MINIMUM_TIME = "MINIMUM_TIME"
    /**
     * Request code for location permissions
     */
    const val PERMISSION_LOCATION_REQUEST_CODE: Int = 1254
    /**
     * result code for at least one permission denied
     */
    const val AT_LEAST_ONE_PERMISSION_DENIED_RESULT_CODE: Int = 1251
    /**
     * result code for permission enabling canceled permission
     */
    const val PERMISSION_ENABLING_CANCEL_RESULT_CODE: Int = 1253
    /**
     * result code for permissions cancelled
     */
    const val PERMISSION_CANCEL_RESULT_CODE: Int = 1252
    /**
     * result code for permissions granted
     */
    const val PERMISSIONS_GRANTED: Int = 1250
    /*
    For launching generic permissions view
     */
    /**
     * An ArrayList<WelcomeTutorialModel> object
     */
    const val WELCOME_TUTORIAL_MODEL_LIST = "WELCOME_TUTORIAL_MODEL_LIST"
    /**
     * A Boolean to determine if bottom buttons should be populated, if they should be normal or negative buttons,
     * and it should call the linked Activity's generic_button_one_onclick() method if true, or
     * generic_button_two_onclick() if false.
     */
    const val EXTRAS_GENERIC_BOTTOM_BUTTON_SELECTION = "EXTRAS_GENERIC_BOTTOM_BUTTON_SELECTION"
    /*
    to show the correct text for the generic_screen_layout bottom buttons (Buttons 1 & 2)
     */
    /**
     * A String integer for the generic_screen_layout's Button One text.
     */
    const val EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT = "EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT"
    /**
     * A String integer for the generic_screen_layout's Title text.
     */
    const val EXTRAS_GENERIC_MESSAGE_TO_DISPLAY = "EXTRAS_GENERIC_MESSAGE_TO_DISPLAY"
    /**
     * A String integer for the generic_screen_layout's Drawable.
     */
    const val EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY = "EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY"
    /**
     * A String integer for the generic_screen_layout's Background color
     */
    const val EXTRAS_GENERIC_BACKGROUND_COLOR = "EXTRAS_GENERIC_BACKGROUND_COLOR"
    /*
    For Generic Location/AppPermissions Screen View
     */
    /**
     * A Boolean to determine if bottom buttons should be populated, if they should be normal or
     * negative buttons, and it should call the linked Activity's
     * generic_permission_screen_positive_button_onclick() method if true, or
     * generic_permission_screen_negative_button_onclick() if false.
     */
    const val EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TYPE =
      "EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TYPE"
    /**
     * A String integer for the generic_permission_screen_layout's positive bottom button text.
     */
    const val EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TEXT =
      "EXTRAS_GENERIC_PERMISSION_POSITIVE_BOTTOM_BUTTON_TEXT"
    /**
     * A Boolean to determine if bottom buttons should be populated, if they should be normal or
     * negative buttons, and it should call the linked Activity's
     * generic_permission_screen_positive_button_onclick() method if true, or
     * generic_permission_screen_negative_button_onclick() if false. Not always necessary to include
     * a Negative Button if a user can allow or press back to disable but is necessary for an
     * 'Allow'/'Not Now' use case.
     */
    const val EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TYPE =
      "EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TYPE"
    /**
     * A String integer for the generic_permission_screen_layout's Button Two text. Not always
     * necessary for certain use cases.
     */
    const val EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TEXT =
      "EXTRAS_GENERIC_PERMISSION_NEGATIVE_BOTTOM_BUTTON_TEXT"
    /**
     * A String integer for the generic_permission_screen_layout's Title text.
     */
    const val EXTRAS_GENERIC_PERMISSION_TITLE_TO_DISPLAY =
      "EXTRAS_GENERIC_PERMISSION_TITLE_TO_DISPLAY"
    /**
     * A String integer for the generic_permission_screen_layout's Message text.
     */
    const val EXTRAS_GENERIC_PERMISSION_MESSAGE_TO_DISPLAY =
      "EXTRAS_GENERIC_PERMISSION_MESSAGE_TO_DISPLAY"
    /**
     * A String integer for the generic_permission_screen_layout's Drawable icon (must be vector).
     */
    const val EXTRAS_GENERIC_PERMISSION_DRAWABLE_TO_DISPLAY =
      "EXTRAS_GENERIC_PERMISSION_DRAWABLE_TO_DISPLAY"
    /**
     * A String integer for the generic_permission_screen_layout's Background color.
     */
    const val EXTRAS_GENERIC_PERMISSION_BACKGROUND_COLOR =
      "EXTRAS_GENERIC_PERMISSION_BACKGROUND_COLOR"
    /**
     * This key has no documented value type, so check what the sender stores before picking a
     * typed getter to read it.
     */
    const val BUTTON_BACK_TO_JOB_DETAILS = "BUTTON_BACK_TO_JOB_DETAILS"
    //IndeedSearchTextActivity
    /**
     * A String data for the search autocomplete text view in IndeedSearchTextActivity
     */
    const val EXTRAS_LOCATION_SEARCH_STRING = "EXTRAS_LOCATION_SEARCH_STRING"
    /**
     * A String data for the prospects activity to define if the user is in a specific zone
     */
    const val EXTRAS_NO_OPPORTUNITIES_PROSPECT_STATE = "EXTRAS_NO_OPPORTUNITIES_PROSPECT_STATE"
    /**
     * Indicates this activity started from the Landing Activity for a deactivated user.
     */
    const val EXTRAS_LANDING_ACTIVITY_DEACTIVATED_USER = "EXTRAS_LANDING_ACTIVITY_DEACTIVATED_USER"
    /**
     * User location for Beacon Service.
     */
    const val EXTRAS_BEACON_USER_LOCATION =
                                              "EXTRAS_BEACON_USER_LOCATION"
    /**
     * Beacon list for Beacon Service.
     */
    const val EXTRAS_BEACON_LIST =
        "EXTRAS_BEACON_LIST"
    /**
     * Whether the Beacon Service submission is a foreground one. Associated value is a boolean.
     */
    const val EXTRAS_BEACON_IS_FOREGROUND_SUBMISSION =
                                                         "EXTRAS_BEACON_IS_FOREGROUND_SUBMISSION"
    /**
     * Marker for push notification that launches JobsFragment
     */
    const val JOBS_PUSH_NOTIFICATION_FLOW = "JOBS_PUSH_NOTIFICATION_FLOW"

    /**
     * Key for the one time service job ID for the push registration
     */
    const val JOB_ID_PUSH_REGISTRATION_SERVICE = 2839582

    /**
     * Key for the one time service job ID for the beacon processing
     */
    const val JOB_ID_BEACON_SERVICE = 2839583

    /**
     * Key for feedback is positive to show a make more money result screen
     */
    const val JOB_FEEDBACK_POSITIVE_MODAL = "JOB_FEEDBACK_POSITIVE_MODAL"

    /**
     * Key for simple feedback to show a make more money result screen
     */
    const val SIMPLE_SUCCESS_FEEDBACK = "SIMPLE_SUCCESS_FEEDBACK"

    /**
     * Key for skip and next buttom on success View
     */
    const val SKIP_AND_NEXT_BUTTON = "SKIP_AND_NEXT_BUTTON"

    /**
     * Key for success dialog tenant ID
     */
    const val SUCCESS_DIALOG_TENANT_ID = "SUCCESS_DIALOG_TENANT_ID"

    /**
     * Key for success dialog job position
     */
    const val SUCCESS_DIALOG_JOB_POSITION = "SUCCESS_DIALOG_JOB_POSITION"

    /**
     * Key for success dialog job company
     */
    const val SUCCESS_DIALOG_JOB_COMPANY = "SUCCESS_DIALOG_JOB_COMPANY"

    /**
     * Key for success dialog end date
     */
    const val SUCCESS_DIALOG_END_DATE = "SUCCESS_DIALOG_END_DATE"

    /**
     * Key for success dialog dropping job before start
     */
    const val SUCCESS_DIALOG_DROPPING_JOB_BEFORE_START =
                                                           "SUCCESS_DIALOG_DROPPING_JOB_BEFORE_START"

    /**
     * Key for success dialog dropping job after start
     */
    const val SUCCESS_DIALOG_DROPPING_JOB_AFTER_START =
                                                          "SUCCESS_DIALOG_DROPPING_JOB_AFTER_START"
  }
}
