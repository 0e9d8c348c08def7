/*
 * Hosts the feedback fragment for a single event whose id arrives through the intent. start() puts
 * the id into the intent, and onCreate reads it, giving 0 when the extra or the intent is missing.
 * The fragment is added only on first creation, because after recreation the fragment manager
 * restores it. Back, the home button and a successful submission all close the activity.
 */
package evsara.com.worknow.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.FragmentTransaction

import kotlinx.android.synthetic.main.act_shift_feedback.*

import evsara.com.worknow.R
import evsara.com.worknow.fragment.ShiftFeedbackFragment
import evsara.com.worknow.util.Extras

class ShiftFeedbackActivity : WorkNowActivity(), ShiftFeedbackFragment.OnFragmentInteractionListener {
    lateinit private var shiftFeedbackFragment: ShiftFeedbackFragment
    private var eventId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shift_feedback)
        val intent = this.intent
        if (intent != null) {
            val extras = intent.extras

            if (extras != null) {
                // getInt returns 0 when the extra is absent, so a launch that bypasses start()
                // creates the fragment for event 0.
                eventId = extras.getInt(Extras.EXTRAS_EVENT_ID)
            }
        }

        busy_layout.showMainView()

        // The fragment is added only when there is no saved state; a rotation would otherwise
        // stack a second copy on top of the restored one.
        if (savedInstanceState == null) {
            showShiftFeedbackFragment()
        }
    }

    private fun showShiftFeedbackFragment() {
        shiftFeedbackFragment = ShiftFeedbackFragment.newInstance(eventId)

        if (!shiftFeedbackFragment.isVisible) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit)
            transaction.replace(R.id.shift_feedback_fragment_container, shiftFeedbackFragment).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button finishes this activity directly instead of navigating to a parent
            // activity.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back closes the activity without passing through super, so back-stack handling in the
     * fragment manager is skipped.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The fragment reports a successful submission through this listener, and the activity closes
     * in response.
     */
    override fun onFeedbackSubmittedSuccessfully() {
        finish()
    }

    companion object {
        @JvmStatic
        fun start(caller: Activity, eventId: Int) {
            val intent = Intent(caller, ShiftFeedbackActivity::class.java)
            intent.putExtra(Extras.EXTRAS_EVENT_ID, eventId)

            caller.startActivity(intent)
        }
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }
}
