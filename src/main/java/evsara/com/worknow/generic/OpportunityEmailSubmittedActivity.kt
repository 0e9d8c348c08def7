/*
 * Shows a confirmation screen by hosting a GenericMessageDisplayFragment built from intent extras,
 * and sends both the fragment's bottom button and the back key to the landing screen. start packs
 * a drawable id, a message and the button text into the intent, and onCreate reads them back with
 * defaults. The fragment is added only when savedInstanceState is null, so a recreated activity
 * keeps the fragment the fragment manager restored rather than stacking a second one.
 */
package evsara.com.worknow.generic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.login.LandingActivity

class OpportunityEmailSubmittedActivity : WorkNowActivity(), GenericMessageDisplayFragment.OnFragmentInteractionListener {

    private lateinit var genericMessageDisplayFragment: GenericMessageDisplayFragment

    private var drawableToDisplay: Int? = null

    private var message: String = ""

    private var bottomButtonText: String = ""

    /**
     * Called by the hosted fragment when its single bottom button is tapped; it shares the
     * back-key path so both exits behave alike.
     */
    override fun onBottomButtonPressed() {
        handleBackAndBottomButtonPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opportunity_email_submitted)

        intent.extras?.apply {

            // getInt yields 0 for a missing key, so this stays null only when the intent carried
            // no extras at all.
            drawableToDisplay = getInt(EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY)

            // The default covers a missing key; the elvis also covers a key stored with a null
            // value.
            message = getString(EXTRAS_GENERIC_MESSAGE_TO_DISPLAY, "") ?: ""

            bottomButtonText = getString(EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT, "") ?: ""
        }

        if (savedInstanceState == null){
            // Builds the fragment with a light gray background and the GREEN button type passed as
            // its Int value; a null drawable id becomes 0.
            genericMessageDisplayFragment = GenericMessageDisplayFragment.newInstance(ContextCompat.getColor(this, R.color.light_gray), drawableToDisplay ?: 0, message, GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.GREEN.buttonInt, bottomButtonText)

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.opp_email_submitted_fragment_holder, genericMessageDisplayFragment)
            }.also {
                it.commit()
            }
        }
    }

    private fun handleBackAndBottomButtonPressed() {
        LandingActivity.startLandingActivityWithNewTaskAndClearTop(this)
    }

    override fun onBackPressed() {
        // Runs the default back handling first and then opens the landing screen as well.
        super.onBackPressed()
        handleBackAndBottomButtonPressed()
    }

    override fun thisActivityRequiresLogin(): Boolean = false

    companion object {

        private const val EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY = "EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY"

        private const val EXTRAS_GENERIC_MESSAGE_TO_DISPLAY = "EXTRAS_GENERIC_MESSAGE_TO_DISPLAY"

        private const val EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT = "EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT"

        /**
         * Start OpportunityEmailSubmitted with a [drawableToDisplay]
         * and a [messageToDisplay] and [bottomButtonText]
         *
         */
        fun start(caller: Activity, @DrawableRes drawableToDisplay: Int, messageToDisplay: String, bottomButtonText: String) {

            Intent(caller,
                    OpportunityEmailSubmittedActivity::class.java).apply {
                putExtra(EXTRAS_GENERIC_DRAWABLE_TO_DISPLAY, drawableToDisplay)
                putExtra(EXTRAS_GENERIC_MESSAGE_TO_DISPLAY, messageToDisplay)
                putExtra(EXTRAS_GENERIC_BOTTOM_BUTTON_TEXT, bottomButtonText)
                caller.startActivity(this)
            }
        }
    }
}
