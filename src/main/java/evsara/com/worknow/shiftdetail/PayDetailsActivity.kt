/*
 * Shows a pay breakdown for one group: an estimated pay card for repeating or single shifts, a
 * stipend card and an hourly rate card, then records a view event. start passes the GroupDetails
 * as a Serializable extra. If that extra is missing, the screen logs and closes before any card is
 * filled. Estimate cards are shown only while the group's end time is in the future, and
 * isRepeating picks which one.
 */
package evsara.com.worknow.shiftdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.LabeledExpandableCard
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.extensions.claimableEnum
import com.evsara.sgcorex.model.rimsky.GroupDetails
import org.joda.time.DateTime
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.util.Analytics

const val PAY_DETAILS_EXT_GROUP = "GroupDetails serializable"

class PayDetailsActivity : WorkNowActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_details)
        supportActionBar?.apply {
            title = getString(R.string.pay_details)
        }
        // Nullable cast, so a missing extra reaches the run block instead of failing the cast.
        val group = intent.getSerializableExtra(PAY_DETAILS_EXT_GROUP) as GroupDetails? ?: run {
            SGLog.logOrThrow("$PAY_DETAILS_EXT_GROUP was null!")
            finish()
            return
        }

        // Example: a repeating group ending tomorrow shows the repeating card and hides the single
        // one. If it ended yesterday, both are hidden, though the code below still fills their
        // values.
        val showRepShiftPayEstimate = group.isRepeating && DateTime(group.endTime).isAfterNow
        Views.setVisibleOrGone(findViewById<LabeledExpandableCard>(R.id.estimate_pay_rep_card), showRepShiftPayEstimate)

        val showSingleShiftPayEstimate = !group.isRepeating && DateTime(group.endTime).isAfterNow
        Views.setVisibleOrGone(findViewById<LabeledExpandableCard>(R.id.estimate_pay_single_card), showSingleShiftPayEstimate)

        // Only the card matching the repeat flag gets values.
        if (group.isRepeating) {
            findViewById<LabeledExpandableCard>(R.id.estimate_pay_rep_card).apply {
                setValue(getString(R.string.pay_fmt_str_rep, group.projectedPayDependentOnRepeatingShifts))
                // A claimed group counts its claimed shifts; any other claim state counts
                // available shifts. Example: CLAIMED with claimedShiftCount 3 puts "3" in the
                // description.
                val claimedCount = when (group.claimableEnum) {
                    GroupDetails.ClaimableEnum.CLAIMED -> group.repeatingDetails.claimedShiftCount
                    else -> group.repeatingDetails.availableShiftCount
                }
                setDescription(getString(R.string.estimate_pay_rep_description, claimedCount.toString()))
            }
        } else {
            findViewById<LabeledExpandableCard>(R.id.estimate_pay_single_card).apply {
                setValue(getString(R.string.pay_fmt_str, group.projectedPayDependentOnRepeatingShifts))
            }
        }


        // A null stipend counts as 0.0, and the card is shown only for a total above zero.
        val totalStipends = (group.totalStipendDependentOnRepeatingShifts ?: 0.0)
        if (totalStipends > 0) {
            findViewById<LabeledExpandableCard>(R.id.stipend_card).apply {
                visibility = View.VISIBLE
                setValue(getString(R.string.pay_fmt_str, totalStipends))
            }
        } else {
            findViewById<LabeledExpandableCard>(R.id.stipend_card).apply {
                visibility = View.GONE
            }
        }

        val duration = group.duration
        // A null pay rate is shown as 0.0.
        val hourlyRate = group.payRate?.toDouble() ?: 0.0

        findViewById<LabeledExpandableCard>(R.id.pay_rate_card).apply {
            setValue(getString(R.string.hourly_rate_str, hourlyRate))
            setDescription(getString(R.string.pay_rate_description, duration))
        }


        // Recorded once per onCreate, after all cards are set; it is skipped when the group extra
        // is missing because of the earlier return.
        Analytics.trackPayDetailsViewed(this)
    }

    override fun thisActivityRequiresLogin() = true

    companion object {
        fun start(caller: Context, group: GroupDetails) {
            val intent = Intent(caller, PayDetailsActivity::class.java)
            intent.putExtra(PAY_DETAILS_EXT_GROUP, group)
            caller.startActivity(intent)
        }
    }
}
