package evsara.com.worknow.activity

import androidx.fragment.app.Fragment

/**
 * Returns the fragment's activity as a `MainActivity`, or null if it is not one.
 */
val Fragment.mainActivity: MainActivity?
    get() {
        val activity = activity
        // The result is null both when there is no activity and when the activity is some other
        // type.
        if (activity is MainActivity) return activity
        return null
    }
