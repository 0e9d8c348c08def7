/*
 * Declares a single callback for reacting to a back press.
 */
package evsara.com.worknow.onboarding

interface OnBackPressedListener {
    fun onBackPressed()
}
