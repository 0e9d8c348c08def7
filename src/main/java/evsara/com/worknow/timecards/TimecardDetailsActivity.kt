/*
 * Shows one worker timecard that arrives in the launching intent. The screen fills in the
 * assignment, clock-in and clock-out times, and meal breaks, then shows either labor hours with
 * status or a non-worked outcome. Assigning the timecard property rebinds every view, so onCreate
 * and onActivityResult refresh the screen just by setting it. For job timecards that are
 * incomplete or pending, the menu offers edit and delete. Edit merges the returned Timecard into
 * the worker timecard, and delete confirms, calls the delete endpoint behind a progress dialog,
 * and finishes on success. Rx subscriptions are registered with RxUtils and released in onDestroy.
 */
package evsara.com.worknow.timecards

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.api.microservices.timesheet.Break
import com.evsara.sgcore.api.microservices.timesheet.TimecardMetadata
import com.evsara.sgcore.api.microservices.timesheet.TimecardOutcomeName
import com.evsara.sgcore.api.microservices.timesheet.TimecardStatus
import com.evsara.sgcore.api.microservices.timesheet.TimecardType
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecardOutcome
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.api.retrofit.RetrofitException
import com.evsara.sgcore.api.retrofit.errorMessage
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcore.view.util.forEachChild
import com.evsara.sgcorex.util.SGDateUtils
import java.util.Locale
import org.joda.time.Duration
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.databinding.ActivityTimecardDetailsBinding
import evsara.com.worknow.util.TimecardUtils

class TimecardDetailsActivity : WorkNowActivity() {
    private lateinit var binding: ActivityTimecardDetailsBinding
    /**
     * Every assignment, null included, runs bindViewToData, so binding must be inflated before the
     * first assignment or the lateinit access throws.
     */
    private var timecard: WorkerTimecard? = null
        set(timecard) {
            field = timecard
            bindViewToData()
        }
    private lateinit var timecardDeleteDialog: AlertDialog
    private lateinit var evsaraServices: AWSMicroservices
    private var progressDialog: SGProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(getString(R.string.timecard_detail))
        binding = ActivityTimecardDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The safe cast yields null when the extra is missing or of another type, and that null
        // still triggers a bind.
        timecard = intent?.extras?.get(extraDataModelKey) as? WorkerTimecard
        evsaraServices = WorkNowApiProvider(this).awsMicroservices
        // Only prepares the dialog. It is shown later, while a delete request is in flight.
        setupProgressDialog()
    }

    override fun onDestroy() {
        // Releases every subscription registered against this activity, including a delete still
        // in progress.
        RxUtils.cleanupSubscriptions(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that carries extras is applied, whatever its requestCode or resultCode.
        // Results without extras, or arriving before a timecard is set, are ignored.
        val extras = data?.extras ?: return
        // The cast gives null when the extra is absent or has another type, and the merge below
        // then runs with a null update.
        val updatedTimecard = extras.getSerializable("UPDATED_TIMECARD") as? Timecard
        val notNullTimecard = timecard ?: return
        timecard = updateWorkerTimecardWithTimecard(notNullTimecard, updatedTimecard)
    }

    /**
     * Each section is written only when its value is non-null, so a value from an earlier bind
     * stays on screen if the new timecard lacks it. The assignment card becomes visible when
     * either a job or a shift assignment exists.
     */
    private fun bindViewToData() {
        val timezone = timecard?.timezone
        timecard?.getJob()?.let {
            binding.assignmentView.job = it
            binding.assignmentCard.visibility = View.VISIBLE
        }
        timecard?.getShiftAssignment()?.let {
            binding.assignmentView.shiftAssignment = it
            binding.assignmentCard.visibility = View.VISIBLE
        }
        timecard?.clockIn?.let {
            binding.clockInValue.text = SGDateUtils.shortDayOfWeekWithTime(it, timezone)
        }
        timecard?.breaks?.let {
            addBreakViews(it)
        }
        timecard?.clockOut?.let {
            binding.clockOutValue.text = SGDateUtils.shortDayOfWeekWithTime(it, timezone)
        }
        // Runs last, after the clock and break rows, and picks between the labor-hours and outcome
        // layouts.
        showOutcomeOrStatusLaborHours()
    }

    private fun showOutcomeOrStatusLaborHours() {
        val timecardOutcome = timecard?.outcome
        if (timecardOutcome != null) {
            val outcome = timecardOutcome.outcome
            // The outcome is lowercased with the default locale before comparing it to
            // TimecardOutcomeName.WORKED.value. A worked outcome is treated the same as having no
            // outcome.
            if (outcome.lowercase(Locale.getDefault()) == TimecardOutcomeName.WORKED.value) {
                displayLaborHoursAndStatus()
            } else {
                displayOutcome(timecardOutcome)
            }
        } else {
            displayLaborHoursAndStatus()
        }
    }

    private fun displayLaborHoursAndStatus() {
        // Status is always written, but the hours line below only when metadata carries
        // laborHours. Otherwise the layout's existing text is left.
        binding.statusValue.text = timecard?.displayStatus(this)
        if (timecard?.metadata?.laborHours != null) {
            binding.laborHoursValue.text = getString(
                R.string.labor_hours,
                timecard?.hours(),
                timecard?.minutes()
            )
        }
    }

    private fun displayOutcome(timecardOutcome: WorkerTimecardOutcome) {
        // Non-worked outcomes hide the whole labor-hours row and reuse the status row with an
        // outcome label.
        binding.laborHoursLl.visibility = View.GONE
        binding.statusLabel.text = getString(R.string.outcome_colon)
        binding.statusValue.text = timecardOutcome.displayOutcome
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Only JOB timecards get the detail menu. Other types defer to the superclass.
        return if (timecard?.type == TimecardType.JOB.type) {
            menuInflater.inflate(R.menu.timecard_detail, menu)
            val status = timecard?.status
            // Edit and delete stay only for incomplete or pending status. Any other status, or a
            // null one, removes both items.
            if (status != TimecardStatus.incomplete.value && status != TimecardStatus.pending.value) {
                menu?.removeItem(R.id.timecard_details_delete)
                menu?.removeItem(R.id.timecard_details_edit)
            }
            true
        } else super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.timecard_details_delete -> setUpDeleteTimecardDialog()
            R.id.timecard_details_edit -> startTimecardActivityForEditing()
            else -> return false
        }
        // The two handled items also return false, the same value as unhandled ones.
        return false
    }

    private fun setUpDeleteTimecardDialog() {
        // A new dialog is built on every delete tap and stored in timecardDeleteDialog. The
        // listener refers to that field, so it must be assigned before a button can be clicked.
        timecardDeleteDialog = SGDialogUtils.showAlertDialogWithButtonClicksPassedBack(
            this,
            getString(R.string.dialog_timecard_delete_title),
            getString(R.string.dialog_timecard_delete_message),
            getString(R.string.yes),
            getString(R.string.no),
            false,
            object : SGDialogUtils.DialogInteractionListener {
                override fun onPositiveButtonClick() {
                    // The delete request starts before the confirmation dialog is dismissed. The
                    // progress dialog then takes over while the request runs.
                    delete()
                    Views.showOrDismiss(this@TimecardDetailsActivity, timecardDeleteDialog, false)
                }

                override fun onNegativeButtonClick() {
                    Views.showOrDismiss(this@TimecardDetailsActivity, timecardDeleteDialog, false)
                }
            }
        )
        if (!timecardDeleteDialog.isShowing) timecardDeleteDialog.show()
    }

    private fun setupProgressDialog() {
        // The null check keeps a single progress dialog for the activity's lifetime.
        if (progressDialog == null) {
            progressDialog = SGProgressDialog(this).apply { setMessage(getString(R.string.deleting_timecard)) }
        }
    }

    private fun addBreakViews(breaks: List<Break>) {
        // Called first so that rows from a previous bind are dropped before the new break rows are
        // added.
        removeBreakViews()
        for (currentBreak in breaks) {
            val breakLayoutHorizontal = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                visibility = View.VISIBLE
            }
            val mealBreakTextView = SGTextView(this).apply {
                text = getString(R.string.meal_beak_colon)
                visibility = View.VISIBLE
                // API 23 and above apply the Body2 style. Older versions set color, size, letter
                // spacing and line spacing by hand.
                if (Build.VERSION.SDK_INT >= 23) {
                   setTextAppearance(R.style.Body2)
                } else {
                    setTextColor(ContextCompat.getColor(this@TimecardDetailsActivity,
                        R.color.black_60
                    ))
                    textSize = 14f
                    letterSpacing = .02f
                    setLineSpacing(6f, 1f)
                }
            }
            breakLayoutHorizontal.addView(mealBreakTextView)
            val startEndTimeTextView = SGTextView(this).apply {
                visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= 23) {
                    setTextAppearance(R.style.Body2)
                } else {
                    setTextColor(ContextCompat.getColor(this@TimecardDetailsActivity,
                        R.color.black_60
                    ))
                    textSize = 14f
                    letterSpacing = .02f
                    setLineSpacing(6f, 1f)
                }
            }
            val layoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParam.marginStart = Views.dpToPx(5, this).toInt()
            startEndTimeTextView.layoutParams = layoutParam
            // The range text is built from whichever ends parse. With both ends it reads start,
            // then " - ", then end. With only an end it begins with " - ", and with neither it
            // stays empty.
            var mealTime = ""
            if (currentBreak.startTime != null) {
                val startTime = SGDateUtils.convertStringToDateTime(
                    currentBreak.startTime!!,
                    timecard?.timezone
                )
                if (startTime != null) {
                    mealTime += SGDateUtils.hourMinuteFormat2(startTime)
                }
            }
            if (currentBreak.endTime != null) {
                val endTime = SGDateUtils.convertStringToDateTime(currentBreak.endTime!!, timecard?.timezone)
                if (endTime != null) {
                    mealTime += " - ${SGDateUtils.hourMinuteFormat2(endTime)}"
                }
            }
            startEndTimeTextView.text = mealTime
            breakLayoutHorizontal.addView(startEndTimeTextView)
            binding.breaksLl.addView(breakLayoutHorizontal)
        }
        // The container is only made visible here, never hidden, so an empty list leaves its
        // earlier visibility.
        if (breaks.isNotEmpty()) {
            binding.breaksLl.visibility = View.VISIBLE
        }
    }

    private fun removeBreakViews() {
        binding.breaksLl.forEachChild { breakView -> binding.breaksLl.removeView(breakView) }
    }

    private fun delete() {
        // Without a tenantId or timecardId the delete silently does nothing.
        val tenantId = timecard?.tenantId ?: return
        val timecardId = timecard?.timecardId ?: return
        val subscription = evsaraServices.deleteTimecard(tenantId, timecardId)
            .thread()
            .doOnSubscribe { Views.showOrDismiss(this@TimecardDetailsActivity, progressDialog, true) }
            .subscribe(
                {
                    Views.showOrDismiss(this, progressDialog, false)
                    // A successful delete closes the screen.
                    finish()
                }
            ) { throwable ->
                Views.showOrDismiss(this, progressDialog, false)
                displayApiRequestError(binding.timecardDetailsLl, throwable!!)
            }
        // Registering lets onDestroy dispose the request if the activity goes away first.
        RxUtils.addSubscription(this, subscription)
    }

    private fun startTimecardActivityForEditing() {
        // Opens TimecardActivity with the current timecard; this screen reads the edited timecard
        // from the UPDATED_TIMECARD extra in onActivityResult.
        TimecardActivity.start(this, null, timecard, true)
    }

    // Merges the edited timecard into the worker timecard; labor hours are recomputed only when both clock times are set.
    private fun updateWorkerTimecardWithTimecard(
        timecard: WorkerTimecard,
        updatedTimecard: Timecard?
    ): WorkerTimecard {
        // Stays null when either clock time is missing, and the existing metadata is then reused
        // unchanged when the result is built.
        var metadata: TimecardMetadata? = null
        if (updatedTimecard?.clockIn != null && updatedTimecard.clockOut != null) {
            val clockIn = SGDateUtils.convertStringToDateTime(updatedTimecard.clockIn, timecard.timezone)
            val clockOut = SGDateUtils.convertStringToDateTime(updatedTimecard.clockOut, timecard.timezone)
            val breaks = updatedTimecard.breaks
            // Starts null and stays null if no break has both ends. calculatLaborHours then
            // receives null rather than zero.
            var breakDuration: Duration? = null
            // Every break is subtracted when both of its ends are set. Breaks missing an end are
            // not counted.
            for (currentBreak in breaks.orEmpty()) {
            if (currentBreak.startTime != null && currentBreak.endTime != null) {
                val breakStartTime = SGDateUtils.convertStringToDateTime(
                    currentBreak.startTime!!,
                    timecard.timezone
                )
                val breakEndTime = SGDateUtils.convertStringToDateTime(
                    currentBreak.endTime!!,
                    timecard.timezone
                )
                // Each complete break adds the span between its two ends. For example, 12:00–12:30
                // and 15:00–15:15 give a total of 45 minutes.
                breakDuration = (breakDuration ?: Duration.ZERO).plus(Duration(breakStartTime, breakEndTime))
            }
            }
            // The computed hours are stored as a string. Company, location and position names are
            // copied from the old metadata.
            val laborHours = TimecardUtils.calculatLaborHours(clockIn, clockOut, breakDuration)
            metadata = TimecardMetadata(
                timecard.metadata.companyName,
                timecard.metadata.locationName,
                timecard.metadata.positionName,
                laborHours.toString()
            )
        }
        // Arguments are positional in WorkerTimecard's constructor order, so reordering them can
        // swap same-typed fields. Model id, outcome, pay rate, tenant and timezone always come
        // from the existing timecard. Amended, breaks, clock times, id and updatedAt come from the
        // update. Type falls back to JOB, while status and date fall back to the existing values.
        return WorkerTimecard(
            updatedTimecard?.amended ?: false,
            updatedTimecard?.breaks?.map { breaksResponse -> breaksResponse.getTimesheetBreak() } ?: listOf(),
            updatedTimecard?.clockIn,
            updatedTimecard?.clockOut,
            metadata ?: timecard.metadata,
            timecard.modelId,
            updatedTimecard?.type?.type ?: TimecardType.JOB.type,
            timecard.outcome,
            timecard.payRate,
            updatedTimecard?.status ?: timecard.status,
            timecard.tenantId,
            updatedTimecard?.id,
            updatedTimecard?.date ?: timecard.date,
            timecard.timezone,
            updatedTimecard?.updatedAt
        )
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

    private fun displayApiRequestError(view: View, error: Throwable) {
        // The cast requires a RetrofitException. When it yields no message, a generic network
        // error string is shown instead.
        val errorMessage = (error as RetrofitException).errorMessage() ?: getString(R.string.generic_network_error_screen_title)
        Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Shared by start, which writes the extra, and onCreate, which reads it back, so both
         * sides must use this same key.
         */
        const val extraDataModelKey = "WorkerTimecard"

        @JvmStatic
        fun start(caller: Activity, timecard: WorkerTimecard) {
            val intent = Intent(caller, TimecardDetailsActivity::class.java)
            // putExtra only accepts the timecard because WorkerTimecard is Serializable or
            // Parcelable.
            intent.putExtra(extraDataModelKey, timecard)
            caller.startActivity(intent)
        }
    }
}
