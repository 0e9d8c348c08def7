/*
 * Shows a confirmation screen after a job action, in one of three modes picked from boolean extras
 * on the launching Intent. The companion starters build that Intent, onCreate copies its extras
 * into the fields, styles the button, and then initViews sets the title, button text and bottom
 * holder for the mode. getVariablesPassedIntoActivity must run before initViews, because initViews
 * reads only the fields. The bottom button, the toolbar close icon and back press all go through
 * closePressed, which either finishes or opens MainActivity with clear top.
 */
package evsara.com.worknow.findjobs

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.evsara.sgcore.view.util.BrandColor
import com.evsara.sgcore.view.util.FillStyle
import com.evsara.sgcore.view.util.applyButtonStyle

import java.util.Locale

import kotlinx.android.synthetic.main.activity_success_dialog.*

import evsara.com.worknow.R
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.util.Extras
import evsara.com.worknow.util.TenantUtils

class SuccessDialogActivity : WorkNowActivity() {

    /**
     * These are nullable, but getVariablesPassedIntoActivity always gives the boolean fields a
     * non-null value, and every check compares with true.
     */
    private var simpleSuccessFeedback: Boolean? = null
    private var backToJobDetails: Boolean? = null
    private var tenantID: String? = null
    private var jobPosition: String? = null
    private var endDate: String? = null

    //This takes into consideration if it's before or after the job start.
    private var droppingJobBeforeStart: Boolean? = null //Optional with default value of null
    private var droppingJobAfterStart: Boolean? = null //Optional with default value of null
    private var jobCompany: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_dialog)
        initToolBar()
        // Must come before initViews, or every flag is still null and no mode is applied.
        getVariablesPassedIntoActivity()
        setUpButtonAndListeners()
        initViews()
    }

    private fun initViews(){
        // When several flags are true, simple feedback wins, then dropping before start, then
        // after start. When none is true, the layout's own texts and the "job" title from
        // initToolBar stay.
        if (simpleSuccessFeedback == true){
            success_dialog_title_sgtv.text = getString(R.string.thank_you_for_sharing_feedback)
            success_dialog_bottom_holder_ll.visibility = View.GONE
            if (backToJobDetails == true){
                success_dialog_bottom_button.text = getString(R.string.back_to_job_details)
            }else {
                success_dialog_bottom_button.text = getString(R.string.browse_long_term_work)
            }
            supportActionBar?.title = getString(R.string.job_feedback)
        }else if (droppingJobBeforeStart == true) {
            success_dialog_title_sgtv.text = showDroppedJobBeforeStartText()
            success_dialog_bottom_button.text = getString(R.string.browse_jobs).toUpperCase(Locale.getDefault())
            success_dialog_bottom_holder_ll.visibility = View.GONE
            supportActionBar?.title = getString(R.string.quit_job)
        }else if (droppingJobAfterStart == true){
            success_dialog_title_sgtv.text = showDroppedJobAfterStartText()
            success_dialog_bottom_button.text = getString(R.string.browse_jobs).toUpperCase(Locale.getDefault())
            // Only this mode shows the bottom holder.
            success_dialog_bottom_holder_ll.visibility = View.VISIBLE
            supportActionBar?.title = getString(R.string.quit_job)
        }
    }
    private fun setUpButtonAndListeners(){
        success_dialog_bottom_button.applyButtonStyle(BrandColor.ORANGE, FillStyle.FILLED)
        success_dialog_bottom_button.setOnClickListener { closePressed() }
        // arrayListOf(tenantID) holds a null entry when no tenant ID extra was passed. Of the
        // starters, only the after-start one passes a tenant ID.
        success_dialog_cta_line_two_sgtv.setOnClickListener { TenantUtils.startTenantContactSupportForSpecificTenantsGuid(this, arrayListOf(tenantID)) }
    }

    private fun closePressed(){
        // Among the shown starters, only startSuccessDialogForSimpleMessageBackToJobDetails sets
        // this flag.
        if (backToJobDetails == true){
            finish()
        }else {
            MainActivity.startMainActivityWithClearTop(this)
        }
    }

    private fun getVariablesPassedIntoActivity(){
        // A missing extra reads as false. A starter that passed a null Boolean stores null, which
        // also reads back as false.
        simpleSuccessFeedback = intent.getBooleanExtra(Extras.SIMPLE_SUCCESS_FEEDBACK, false)
        backToJobDetails = intent.getBooleanExtra(Extras.BUTTON_BACK_TO_JOB_DETAILS, false)
        droppingJobBeforeStart = intent.getBooleanExtra(Extras.SUCCESS_DIALOG_DROPPING_JOB_BEFORE_START, false)
        droppingJobAfterStart = intent.getBooleanExtra(Extras.SUCCESS_DIALOG_DROPPING_JOB_AFTER_START, false)
        tenantID = intent.getStringExtra(Extras.SUCCESS_DIALOG_TENANT_ID)
        jobPosition = intent.getStringExtra(Extras.SUCCESS_DIALOG_JOB_POSITION)
        jobCompany = intent.getStringExtra(Extras.SUCCESS_DIALOG_JOB_COMPANY)
        endDate = intent.getStringExtra(Extras.SUCCESS_DIALOG_END_DATE)
    }

    /**
     * Each missing part is left out, and a missing position also drops the "at" word. For example,
     * position "Cook", company "Cafe" and end date "Friday" give your_last_day_as_a + "Cook " + at
     * + " Cafe " + will_be + " Friday.". No space is added after the first resource string, so
     * spacing there depends on the resource text.
     */
    private fun showDroppedJobAfterStartText(): String {
        return StringBuilder().apply {
            append(getString(R.string.your_last_day_as_a))
            if (!jobPosition.isNullOrEmpty()){
                append("$jobPosition ${getString(R.string.at)} ")
            }
            if (!jobCompany.isNullOrEmpty()){
                append("$jobCompany ")
            }
            if (!endDate.isNullOrEmpty()){
                append("${getString(R.string.will_be)} $endDate.")
            }
        }.toString()
    }

    /**
     * This follows the same pattern but has no end date and adds no closing period. With position
     * "Cook" and no company, the text ends in at + " ".
     */
    private fun showDroppedJobBeforeStartText(): String {
        return StringBuilder().apply {
            append(getString(R.string.you_have_successfully_dropped))
            if (!jobPosition.isNullOrEmpty()) {
                append("$jobPosition ${getString(R.string.at)} ")
            }
            if (!jobCompany.isNullOrEmpty()) {
                append(jobCompany)
            }
        }.toString()
    }

    /**
     * Returns true for every item, so any item other than home counts as handled without any
     * action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> closePressed()
        }
        return true
    }

    /**
     * super.onBackPressed runs first and then closePressed. When backToJobDetails is false,
     * closePressed also starts MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        closePressed()
    }

    private fun initToolBar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
            // This is the default title, which initViews replaces when a mode matches.
            title = getString(R.string.job)
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@SuccessDialogActivity, R.color.brand_evsara_dark_green)))
        }
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

    companion object{
        /**
         * With the default false, the screen opens with no mode flag set, so initViews changes
         * nothing.
         */
        @JvmStatic
        fun startSuccessDialogForSimpleMessage(caller: Activity,
                                               simpleSuccessFeedback: Boolean? = false){
            val intent = Intent(caller, SuccessDialogActivity::class.java).apply {
                putExtra(Extras.SIMPLE_SUCCESS_FEEDBACK, simpleSuccessFeedback)
            }
            caller.startActivity(intent)
        }

        /**
         * Closing this screen finishes it instead of opening MainActivity.
         */
        @JvmStatic
        fun startSuccessDialogForSimpleMessageBackToJobDetails(caller: Activity,
                                                               simpleSuccessFeedback: Boolean? = false){
            val intent = Intent(caller, SuccessDialogActivity::class.java).apply {
                putExtra(Extras.SIMPLE_SUCCESS_FEEDBACK, simpleSuccessFeedback)
                putExtra(Extras.BUTTON_BACK_TO_JOB_DETAILS, true)
            }
            caller.startActivity(intent)
        }

        /**
         * This starter sends no end date and no tenant ID, so those fields stay null on the
         * screen.
         */
        @JvmStatic
        fun startSuccessDialogForDroppingJobBeforeStart(caller: Activity,
                                                        droppingJobBeforeStart: Boolean? = null,
                                                        jobPosition: String? = null,
                                                        jobCompany: String? = null){
            val intent = Intent(caller, SuccessDialogActivity::class.java).apply {
                putExtra(Extras.SUCCESS_DIALOG_DROPPING_JOB_BEFORE_START, droppingJobBeforeStart)
                putExtra(Extras.SUCCESS_DIALOG_JOB_POSITION, jobPosition)
                putExtra(Extras.SUCCESS_DIALOG_JOB_COMPANY, jobCompany)
            }
            caller.startActivity(intent)
        }

        /**
         * Passes every extra that the after-start text and the support line read. A null
         * droppingJobAfterStart leaves the screen in no mode.
         */
        @JvmStatic
        fun startSuccessDialogForDroppingJobAfterStart(caller: Activity,
                                                       droppingJobAfterStart: Boolean? = null,
                                                       jobPosition: String? = null,
                                                       jobCompany: String? = null,
                                                       endDate: String? = null,
                                                       tenantID: String? = null){
            val intent = Intent(caller, SuccessDialogActivity::class.java).apply {
                putExtra(Extras.SUCCESS_DIALOG_DROPPING_JOB_AFTER_START, droppingJobAfterStart)
                putExtra(Extras.SUCCESS_DIALOG_JOB_POSITION, jobPosition)
                putExtra(Extras.SUCCESS_DIALOG_JOB_COMPANY, jobCompany)
                putExtra(Extras.SUCCESS_DIALOG_END_DATE, endDate)
                putExtra(Extras.SUCCESS_DIALOG_TENANT_ID, tenantID)
            }
            caller.startActivity(intent)
        }
    }



}
