/*
 * Collects an email address from a prospect on one of two screen states, chosen by a boolean
 * intent extra: "no opportunities" after a location search, or a general "not interested" state.
 * `start` packs the searched location and that flag into the intent, and `onCreate` reads them
 * back before wiring the views. Every edit, IME Done action and button click goes through
 * `validateEmailAndSubmit`, which sets the button's enabled state from the email check. It shows
 * errors or submits only for Done and the click. Submitting logs the prospect to analytics and
 * opens a confirmation screen.
 */
package evsara.com.worknow.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.generic.OpportunityEmailSubmittedActivity
import evsara.com.worknow.util.Analytics

class ProspectActivity : WorkNowActivity() {

    /**
     * Searched location taken from the intent. It stays null when there are no extras, which
     * leaves the location text empty.
     */
    private var locationSearched: String? = null
    /**
     * Chooses the state layout. True shows the location row and the not-found image, false hides
     * the row. It defaults to false when the extras or the key are absent.
     */
    private var noOpportunitiesOutOfMarketProspectState = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prospect)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            locationSearched = extras.getString(EXTRAS_LOCATION_SEARCH_STRING)
            noOpportunitiesOutOfMarketProspectState = extras.getBoolean(EXTRAS_NO_OPPORTUNITIES_PROSPECT_STATE)
        }
        // Must run after the extras are read, because the location field and state views are
        // filled from these two fields.
        setUpVariablesAndInit()

        Analytics.trackProspectScreenViewed(this, noOpportunitiesOutOfMarketProspectState)
    }

    override fun thisActivityRequiresLogin(): Boolean = false

    private fun setUpVariablesAndInit() {
        findViewById<SGTextView>(R.id.location_searched_location_searched_change_tv).setOnClickListener {
            OpportunityPreviewSearchActivity.start(this)
        }
        findViewById<TextInputEditText>(R.id.prospect_inside_main_content_enter_email_tiet)
                .setOnEditorActionListener { _, i, _ ->
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        validateEmailAndSubmit(findViewById<TextInputEditText>(R.id
                                .prospect_inside_main_content_enter_email_tiet).text.toString(), true, true)
                        true
                    } else {
                        false
                    }
                }
        findViewById<TextInputEditText>(R.id.prospect_inside_main_content_enter_email_tiet).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // While typing, only the button state and error clearing are updated. No error
                    // is shown and nothing is submitted, so an error set earlier stays until the
                    // text becomes valid.
                    validateEmailAndSubmit(p0?.toString() ?: "", false, false)
                }
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            }
        )
        findViewById<SGButton>(R.id.prospect_inside_main_content_submit_button).setOnClickListener {
            validateEmailAndSubmit(findViewById<TextInputEditText>(R.id.prospect_inside_main_content_enter_email_tiet)
                    .text.toString(), true, true)
        }

        populateLocationSearchedField(locationSearched)
        setProspectState()

        // Focus moves to the top layout rather than staying on the email field.
        findViewById<ConstraintLayout>(R.id.prospect_top_constraint_layout).requestFocus()
    }

    /**
     * `showErrorMessage` controls whether an invalid email sets the field's error.
     * `forceSubmitEmail` controls whether a valid one is submitted right away. Both are true for
     * Done and the button, and both are false for text changes.
     */
    private fun validateEmailAndSubmit(email: String, showErrorMessage: Boolean, forceSubmitEmail: Boolean) {
        val isEmailValid = isEmailValid(email)

        // Set on every call, so the submit button tracks validity as the user types.
        findViewById<SGButton>(R.id.prospect_inside_main_content_submit_button).isEnabled = isEmailValid

        if (isEmailValid) {
            findViewById<TextInputLayout>(R.id.prospect_inside_main_content_til).isErrorEnabled = false
            findViewById<TextInputLayout>(R.id.prospect_inside_main_content_til).error = null

            // A valid email is submitted only on Done or click, never from typing alone.
            if (forceSubmitEmail) {
                submitEmail(email)
            }
        } else {
            if (showErrorMessage) {
                findViewById<TextInputLayout>(R.id.prospect_inside_main_content_til).isErrorEnabled = true
                findViewById<TextInputLayout>(R.id.prospect_inside_main_content_til).error = getString(
                        R.string.error_invalid_email)
            }
        }
    }

    private fun submitEmail(emailEntered: String) {
        // The flag is sent along with the email, so analytics can tell which of the two states the
        // prospect came from.
        Analytics.createProspect(this, emailEntered, noOpportunitiesOutOfMarketProspectState)

        // Show the confirmation screen with a randomly picked thumbs-up image
        OpportunityEmailSubmittedActivity.start(
                this,
                Views.getRandomResourceId(this, R.array.generic_confirmed_thumbs_up_image_ids),
                getString(R.string.fragment_generic_confirmed_thanks_keep_in_touch_soon_message),
                getString(R.string.close)
        )
    }

    private fun isEmailValid(email: String): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun setProspectState() {
        // True shows the searched location with the not-found image and the no-opportunity
        // message. False hides the location row and shows the search image with the not-interested
        // message.
        if (noOpportunitiesOutOfMarketProspectState) {
            showLocationSearchedLayout(true)
            populateProspectStateIV(R.drawable.sg_not_found)
            populateProspectStateMessage(getString(R.string.prospect_no_opp_message))
        } else if (!noOpportunitiesOutOfMarketProspectState) {
            showLocationSearchedLayout(false)
            populateProspectStateIV(R.drawable.sg_search_opp)
            populateProspectStateMessage(getString(R.string.prospect_not_interested_message))
        }
    }

    private fun showLocationSearchedLayout(show: Boolean) {
        findViewById<View>(R.id.prospect_searched_layout).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun populateLocationSearchedField(text: String?) {
        // A null text clears the view.
        findViewById<SGTextView>(R.id.location_searched_location_searched).text = text
    }

    private fun populateProspectStateIV(drawableID: Int) {
        findViewById<ImageView>(R.id.prospect_no_opp_iv)
                .setImageDrawable(ContextCompat.getDrawable(this, drawableID)
        )
    }

    private fun populateProspectStateMessage(prospectStateMessage: String) {
        findViewById<SGTextView>(R.id.prospect_no_opp_tv).text = prospectStateMessage
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow closes this screen, the same as back.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back only finishes this activity, with no extra handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu items are inflated on this screen
        return true
    }

    companion object {
        /**
         * Keys shared by `start` and `onCreate`. Both sides must use the same constant, or the
         * values are silently lost and the defaults apply.
         */
        private const val EXTRAS_LOCATION_SEARCH_STRING : String = "EXTRAS_LOCATION_SEARCH_STRING"
        private const val EXTRAS_NO_OPPORTUNITIES_PROSPECT_STATE : String = "EXTRAS_NO_OPPORTUNITIES_PROSPECT_STATE"

        /**
         * Launches this screen from `caller` with the searched location and the state flag.
         * `locationSearchString` is non-null here, but `onCreate` still treats it as optional.
         */
        fun start(caller: Activity, locationSearchString: String, noOpportunities: Boolean) {
            val destination = ProspectActivity::class.java
            val intent = Intent(caller, destination)
            intent.putExtra(EXTRAS_LOCATION_SEARCH_STRING, locationSearchString)
            intent.putExtra(EXTRAS_NO_OPPORTUNITIES_PROSPECT_STATE, noOpportunities)
            caller.startActivity(intent)
        }
    }

}
