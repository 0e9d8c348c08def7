/*
 * Lets the user enter a job timecard by hand: clock-in and clock-out date/time pickers, a yes/no
 * meal-break choice that adds one break start/end view, and a submit button that posts the result
 * to the timeclock service. Every picker or break change runs the same cycle: validateUserInput
 * shows or clears field errors and toggles the submit button, calculateLaborHours refreshes the
 * total, and hasUnsavedInput is set. createTimecard turns the inputs into an ordered list of clock
 * actions, attaches the last known device coordinates, and finishes the activity on success.
 * Location updates start once permission is confirmed and stop in onDestroyView. The job has to be
 * assigned before the view is created, because onCreateView reads it to fill the assignment card
 * and the work time zone.
 */
package evsara.com.worknow.timecards

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.timeclock.ClockAction
import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.api.microservices.timeclock.TimecardCreateRequest
import com.evsara.sgcore.api.microservices.timeclock.TimecardOutcome
import com.evsara.sgcore.api.microservices.timeclock.action.OutcomeAction
import com.evsara.sgcore.api.microservices.timesheet.TimecardType
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.api.retrofit.RetrofitException
import com.evsara.sgcore.api.retrofit.errorMessage
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.util.SGDateUtils
import java.math.BigDecimal
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import evsara.com.worknow.R
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.databinding.FragmentCreateTimecardBinding
import evsara.com.worknow.permissions.LocationPermissionActivity
import evsara.com.worknow.permissions.LocationPermissionDeniedActivity
import evsara.com.worknow.service.LocationService
import evsara.com.worknow.util.Extras
import evsara.com.worknow.util.LaborHours
import evsara.com.worknow.util.TimecardUtils
import evsara.com.worknow.view.DateTimeInputView
import evsara.com.worknow.view.StartEndTimeView

class CreateTimecardFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter stays
     * nullable, so every view access below uses ?. and does nothing once the view is gone.
     */
    private var _binding: FragmentCreateTimecardBinding? = null
    private val binding get() = _binding

    /**
     * Assigned in onCreateView only when job is non-null, from the job template's location time
     * zone; the clock-in, break and clock-out actions are all built in this zone, so reading it
     * before that assignment throws.
     */
    lateinit var workTimeZone: DateTimeZone
    private lateinit var evsaraServices: AWSMicroservices
    /**
     * Read in onCreateView and again on submit; resetTimecardInputs sets it back to null, which
     * also makes haveRequiredInputs fail until a job is assigned again.
     */
    var job: Job? = null

    /**
     * Set only by a successful create request; while it is null the home button offers the discard
     * prompt.
     */
    private var timecard: Timecard? = null

    private lateinit var locationService: LocationService
    private var progressDialog: SGProgressDialog? = null
    private var listener: OnEditJob? = null
    /**
     * Upper bound shared by both pickers; setLatestTimecardCreateDate keeps this field and the two
     * views in step.
     */
    private var latestTimecardCreateDate: DateTime? = null
    /**
     * Tri-state: null until the user taps yes or no, which haveRequiredInputs treats as missing
     * input; true additionally requires both meal-break times.
     */
    private var tookBreak: Boolean? = null

    // Cache user input to warn about closing app with unsaved changes.
    private var hasUnsavedInput: Boolean = false

    // Use to keep track of user input to determine if the submit timecard button should be enabled/disabled.
    private val breakViews = ArrayList<StartEndTimeView>()

    /**
     * Implemented by the host activity, as onAttach enforces; called after the inputs are reset so
     * the user can pick another job.
     */
    interface OnEditJob {
        fun editJob()
    }

    /**
     * Writes afterDate on both pickers, so it must run after the binding exists; onCreateView
     * calls it with the current time.
     */
    private fun setLatestTimecardCreateDate(value: DateTime) {
        latestTimecardCreateDate = value
        binding?.clockIn?.afterDate = latestTimecardCreateDate
        binding?.clockOut?.afterDate = latestTimecardCreateDate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and does not attach to container; the
        // root is returned for the fragment to add.
        _binding = FragmentCreateTimecardBinding.inflate(layoutInflater)
        val rootView: NestedScrollView? = binding?.root
        // These lateinit fields are set on every onCreateView; createTimecard and the location
        // calls depend on them being set here.
        evsaraServices = WorkNowApiProvider(requireActivity()).awsMicroservices
        locationService = LocationService(requireActivity())

        setLatestTimecardCreateDate(DateTime.now())

        // Configure "Clock In" date/time view.
        binding?.clockIn?.title = getString(R.string.clock_in)
        binding?.clockIn?.addListener(ClockInDateTimeSelectedListener())

        // Configure "Clock Out" date/time view.
        binding?.clockOut?.title = getString(R.string.clock_out)
        binding?.clockOut?.addListener(ClockOutDateTimeSelectedListener())

        // View assignment details.
        val assignment = job
        if (assignment != null) {
            binding?.editJobSelection?.text = getString(R.string.edit).uppercase(Locale.getDefault())
            binding?.assignmentView?.job = assignment
            binding?.assignmentCard?.visibility = View.VISIBLE
            workTimeZone = SGDateUtils.getDateTimeZoneFromNullableString(assignment.jobTemplate?.locationTimezone)
        }

        // Set clock in/out min/max dates. If job has start/end date, use those.
        // Otherwise, limit both to the latest timecard creation date.
        val fromDate = assignment?.startDate
        if (fromDate != null) {
            binding?.clockIn?.beforeDate = fromDate.toDateTime()
            binding?.clockOut?.beforeDate = fromDate.toDateTime()
        }

        val toDate = assignment?.endDate
        // A job end date replaces the afterDate that setLatestTimecardCreateDate applied, so with
        // an end date the pickers are no longer capped at the moment the view was created.
        if (toDate != null) {
            binding?.clockIn?.afterDate = toDate.toDateTime()
            binding?.clockOut?.afterDate = toDate.toDateTime()
        } else {
            // Without an end date both pickers are capped at the moment the view was created; this
            // repeats what setLatestTimecardCreateDate already applied.
            val fromDate = latestTimecardCreateDate
            if (fromDate != null) {
                binding?.clockIn?.afterDate = fromDate
            }
            val toDate = latestTimecardCreateDate
            if (toDate != null) {
                binding?.clockOut?.afterDate = toDate
            }
        }

        // The button's enabled state is driven by validateUserInput and resetTimecardInputs.
        binding?.submitTimecard?.setOnClickListener {
            createTimecard()
        }

        // Configure take/no meal break buttons.
        binding?.noBreakButton?.setOnClickListener { view ->
            handleBreakGroupClicks(view)
        }

        binding?.yesBreakButton?.setOnClickListener { view ->
            handleBreakGroupClicks(view)
        }

        // Configure "Edit" button.
        binding?.editJobSelection?.setOnClickListener {
            // Inputs, including job, are cleared first and only then does the host get control to
            // change the job.
            resetTimecardInputs()
            listener?.editJob()
        }
        setupProgressDialog()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Permission is checked once the view exists; if granted, updates start at once, otherwise
        // the permission screen is launched and its outcome arrives in onActivityResult.
        checkAndAskForLocationPermissions()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement OnEditJob fails fast with a
        // RuntimeException.
        if (context !is OnEditJob) {
            throw RuntimeException("$context must implement OnEditJob")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        // Location updates are stopped before the binding is dropped; they were started from
        // onViewCreated or onActivityResult.
        locationService.stopRequestingUpdates()
        _binding = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        return when (requestCode) {
            // The request code must match the one passed to LocationPermissionActivity.start.
            // Granted starts location updates and denied opens the denied screen; any other result
            // is ignored.
            Extras.PERMISSION_LOCATION_REQUEST_CODE -> when (resultCode) {
                Extras.PERMISSIONS_GRANTED -> locationPermissionsGranted()
                Extras.AT_LEAST_ONE_PERMISSION_DENIED_RESULT_CODE -> activity?.let { LocationPermissionDeniedActivity.start(it) } ?: Unit
                else -> Unit
            }
            else -> Unit
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // After a timecard has been created nothing is prompted, but the home press is still
            // consumed by returning true.
            if (timecard == null) {
                (requireActivity() as? TimecardActivity)?.promptToDiscardTimecard(prompt = hasUnsavedInput)
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun handleBreakGroupClicks(view: View) {
        // The branch values are button ids read through the nullable binding; if the binding is
        // gone neither matches and only the two calls below run.
        when (view.id) {
            binding?.yesBreakButton?.id -> {
                view.background = ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_selected)
                (view as Button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                binding?.noBreakButton?.background = ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_not_selected)
                binding?.noBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
                // Selecting yes highlights it, dims no, and adds the break view unless one is
                // already shown.
                breaksVisible(true)
                tookBreak = true
            }

            binding?.noBreakButton?.id -> {
                view.background = ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_selected)
                (view as Button).setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                binding?.yesBreakButton?.background = ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_not_selected)
                binding?.yesBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
                // Selecting no removes any break view, so its times no longer count toward
                // validation, labor hours or the request.
                breaksVisible(false)
                tookBreak = false
            }
        }
        // Both run after either choice, because adding or removing the break view changes validity
        // and the labor total.
        validateUserInput()
        calculateLaborHours()
    }

    /**
     * Returns both buttons to the unselected look; it does not touch tookBreak or the break views.
     */
    private fun resetBreakButtons() {
        binding?.yesBreakButton?.background = ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_not_selected)
        binding?.yesBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
        binding?.noBreakButton?.background = ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_not_selected)
        binding?.noBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
    }

    /**
     * Keeps breakViews and breakLayout in step: false removes every tracked view and hides the
     * layout, true adds one new view with its own listener.
     */
    private fun breaksVisible(isVisible: Boolean) {
        when (isVisible) {
            false -> {
                for (breakTimeView in breakViews) {
                    binding?.breakLayout?.removeView(breakTimeView)
                }
                breakViews.clear()
                binding?.breakLayout?.visibility = View.GONE
            }

            true -> {
                // The visibility check keeps repeated yes taps from stacking views; after a no the
                // layout is GONE, so the next yes builds a fresh, empty break view.
                if (binding?.breakLayout?.visibility != View.VISIBLE) {
                    // Configure "Meal Break" start/end time view.
                    val breakTimeView = StartEndTimeView(requireContext())
                    breakTimeView.visibility = View.VISIBLE
                    breakTimeView.addListener(BreakTimeSelectedListener())
                    breakViews.add(breakTimeView)
                    binding?.breakLayout?.addView(breakTimeView)
                    binding?.breakLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Even when validation finds no errors, the button stays disabled until haveRequiredInputs
     * passes.
     */
    private fun enableSubmitTimecard() {
        if (haveRequiredInputs()) {
            binding?.submitTimecard?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding?.submitTimecard?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_selected)
            binding?.submitTimecard?.isEnabled = true
        } else {
            disableSubmitTimecard()
        }
    }

    private fun disableSubmitTimecard() {
        binding?.submitTimecard?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_38))
        binding?.submitTimecard?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_disabled)
        binding?.submitTimecard?.isEnabled = false
    }

    private fun createTimecard() {
        // Submission is dropped without feedback when the job, its job ID or its tenant ID is
        // missing.
        val assignment = job ?: return
        val jobID = assignment.jobID ?: return
        val tenantID = assignment.tenantID ?: return

        // Uses whatever fix the location service last had; with none, the actions are sent with
        // null coordinates.
        val location = locationService.location
        val coordinates = when (location) {
            null -> null
            else -> ClockActionCoordinates(location.latitude.toString(), location.longitude.toString())
        }

        // Order in the request: clock in, break in, break out, clock out, then a WORKED outcome
        // action; any step that returns null is left out.
        val clockActions = ArrayList<ClockAction>()

        createClockInAction(coordinates)?.let { clockActions.add(it) }
        createBreakActions(coordinates)?.let { clockActions.addAll(it) }
        createClockOutAction(coordinates)?.let { clockActions.add(it) }
        clockActions.add(OutcomeAction(TimecardOutcome.WORKED).clockAction)

        // The timecard date is the clock-in date, so a shift that crosses midnight is filed under
        // the day it started.
        val timecardCreateRequest = TimecardCreateRequest(TimecardType.JOB, jobID, binding?.clockIn?.date!!, clockActions)
        Views.showOrDismiss(requireActivity(), progressDialog, true)

        // On success the returned timecard is kept and the unsaved flag is cleared before the
        // activity finishes, so no discard prompt appears; on failure the dialog closes and a
        // snackbar is shown on the fragment's root view, skipped if the binding is already gone.
        bind(
            evsaraServices.createTimecard(tenantID, timecardCreateRequest).thread().each { timecard ->
                this.timecard = timecard
                hasUnsavedInput = false
                Views.showOrDismiss(requireActivity(), progressDialog, false)
                requireActivity().finish()
            }.error { error ->
                Views.showOrDismiss(requireActivity(), progressDialog, false)
                displayApiRequestError(binding?.createTimecardFragment ?: return@error, error)
            }, this
        )
    }

    private fun createClockInAction(withCoordinates: ClockActionCoordinates?): ClockAction? {
        // Nothing is added when no clock-in date and time are selected; otherwise its date, hour
        // and minute are converted in workTimeZone.
        if (binding?.clockIn?.dateTime == null) return null
        val clockInDate = binding?.clockIn?.date
        val clockInHour = binding?.clockIn?.hour!!
        val clockInMinute = binding?.clockIn?.minute!!
        return TimecardUtils.createClockInAction(withCoordinates, clockInDate, clockInHour, clockInMinute, workTimeZone).clockAction
    }

    // Only a single meal break per timecard is sent.
    private fun createBreakActions(withCoordinates: ClockActionCoordinates?): List<ClockAction>? {
        // No break view means no break actions; both actions use the clock-in date combined with
        // the view's start and end times.
        if (breakViews.size != 1) return null
        val breakActions = ArrayList<ClockAction>()
        val breakView = breakViews.first()
        breakActions.add(TimecardUtils.createBreakInAction(withCoordinates, binding?.clockIn?.date, breakView.startHour, breakView.startMinute, workTimeZone).clockAction)
        breakActions.add(TimecardUtils.createBreakOutAction(withCoordinates, binding?.clockIn?.date, breakView.endHour, breakView.endMinute, workTimeZone).clockAction)

        return breakActions
    }

    private fun createClockOutAction(withCoordinates: ClockActionCoordinates?): ClockAction? {
        // Same pattern as the clock-in action: no clock-out action without a selected clock-out
        // date and time.
        if (binding?.clockOut?.dateTime == null) return null
        val clockOutDate = binding?.clockOut?.date
        val clockOutHour = binding?.clockOut?.hour!!
        val clockOutMinute = binding?.clockOut?.minute!!
        return TimecardUtils.createClockOutAction(withCoordinates, clockOutDate, clockOutHour, clockOutMinute, workTimeZone).clockAction
    }

    private fun setupProgressDialog() {
        // Created once and reused across submissions; showOrDismiss toggles it.
        if (progressDialog == null) {
            progressDialog = SGProgressDialog(requireContext(), R.style.EvsaraDialogStyle)
            progressDialog?.setMessage(getString(R.string.submitting_timecard))
        }
    }

    private fun calculateLaborHours() {
        // The total is left unchanged until both clock-in and clock-out are set.
        val clockInLocalDateTime = binding?.clockIn?.localDateTime ?: return
        val clockOutLocalDateTime = binding?.clockOut?.localDateTime ?: return
        val mealBreakView = breakViews.firstOrNull()
        val mealBreakStartLocalTime = mealBreakView?.getStartTimeLocal()
        val mealBreakEndLocalTime = mealBreakView?.getEndTimeLocal()
        var mealBreakDuration: Duration? = null

        // Both break times are anchored on the clock-in date before taking the difference, so a
        // 12:00 start and 12:30 end give a 30-minute Duration; an end earlier than the start gives
        // a negative one.
        if (mealBreakView != null && mealBreakStartLocalTime != null && mealBreakEndLocalTime != null) {
            mealBreakDuration = Duration(mealBreakStartLocalTime.toDateTime(clockInLocalDateTime.toDateTime()), mealBreakEndLocalTime.toDateTime(clockInLocalDateTime.toDateTime()))
        }

        val laborHours: LaborHours = TimecardUtils.calculatLaborHours(clockInLocalDateTime.toDateTime(), clockOutLocalDateTime.toDateTime(), mealBreakDuration)

        // A negative hours or minutes part, for example from a clock-out earlier than clock-in,
        // shows the placeholder instead of a value.
        if (laborHours.hours >= BigDecimal.ZERO && laborHours.minutes >= BigDecimal.ZERO) {
            binding?.totalLaborHoursValue?.text = getString(R.string.labor_hours, laborHours.hours, laborHours.minutes)
        } else {
            binding?.totalLaborHoursValue?.text = getString(R.string.labor_hours_placeholder)
        }
    }

    private fun resetTimecardInputs() {
        // Runs only while a job is selected; it clears the job, both pickers, the break choice and
        // break views, and disables submit.
        if (this.job != null) {
            this.job = null
            binding?.clockIn?.reset()
            binding?.clockOut?.reset()
            tookBreak = null
            resetBreakButtons()
            // Views are reset before breaksVisible(false) removes them and clears the list.
            for (breakTimeView in breakViews) {
                breakTimeView.reset()
            }
            breaksVisible(false)
            disableSubmitTimecard()
        }
    }

    private fun validateUserInput() {
        var inputHasErrors = true
        val clockInLocalDateTime = binding?.clockIn?.localDateTime
        val clockOutLocalDateTime = binding?.clockOut?.localDateTime
        val mealBreakView = breakViews.firstOrNull()
        val mealBreakStartLocalTime = mealBreakView?.getStartTimeLocal()
        val mealBreakEndLocalTime = mealBreakView?.getEndTimeLocal()
        var mealBreakStartLocalDateTime: LocalDateTime? = null
        var mealBreakEndLocalDateTime: LocalDateTime? = null

        // Break times carry no date, so they are combined with the clock-in date with seconds and
        // millis zeroed; for example clock-in at 08:00 and a break start of 12:15 yield 12:15 on
        // the clock-in day. Without a clock-in both stay null.
        if (clockInLocalDateTime != null) {
            if (mealBreakStartLocalTime != null) {
                mealBreakStartLocalDateTime = LocalDateTime().withYear(clockInLocalDateTime.year)
                        .withMonthOfYear(clockInLocalDateTime.monthOfYear)
                        .withDayOfMonth(clockInLocalDateTime.dayOfMonth)
                        .withHourOfDay(mealBreakStartLocalTime.hourOfDay)
                        .withMinuteOfHour(mealBreakStartLocalTime.minuteOfHour)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0)
            }

            if (mealBreakEndLocalTime != null) {
                mealBreakEndLocalDateTime = LocalDateTime().withYear(clockInLocalDateTime.year)
                        .withMonthOfYear(clockInLocalDateTime.monthOfYear)
                        .withDayOfMonth(clockInLocalDateTime.dayOfMonth)
                        .withHourOfDay(mealBreakEndLocalTime.hourOfDay)
                        .withMinuteOfHour(mealBreakEndLocalTime.minuteOfHour)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0)
            }
        }

        // All three checks run every time so each field's error is set or cleared; the clock-out
        // check repeats the clock-in pair check and shows or clears the same messages.
        val clockInInputHasErrors = validateClockInDateTime(clockInLocalDateTime, clockOutLocalDateTime)
        val breakInputHasErrors = mealBreakView?.let { validateBreaks(it, mealBreakStartLocalDateTime, mealBreakEndLocalDateTime, clockInLocalDateTime, clockOutLocalDateTime) } ?: false
        val clockOutInputHasErrors = validateClockOutDateTime(clockOutLocalDateTime, clockInLocalDateTime)

        // Any error disables submit; with none, enableSubmitTimecard still checks
        // haveRequiredInputs.
        if (clockInInputHasErrors || clockOutInputHasErrors || breakInputHasErrors) {
            inputHasErrors = true
        } else {
            inputHasErrors = false
        }

        if (inputHasErrors) {
            disableSubmitTimecard()
        } else {
            enableSubmitTimecard()
        }
    }

    /**
     * Requires a job, both clock values and an answered break question; a yes answer also needs a
     * break view with both start and end times. Every other case falls through to false.
     */
    private fun haveRequiredInputs(): Boolean {
        val assignment = job
        if (assignment != null && binding?.clockIn?.localDateTime != null && binding?.clockOut?.localDateTime != null) {
            tookBreak?.let {
                if (it) {
                    val mealBreakView = breakViews.firstOrNull()
                    if (mealBreakView != null) {

                        val mealBreakStartLocalTime = mealBreakView.getStartTimeLocal()
                        val mealBreakEndLocalTime = mealBreakView.getEndTimeLocal()
                        if (mealBreakStartLocalTime != null && mealBreakEndLocalTime != null) {
                            return true
                        }
                    }
                } else {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Returns true and marks both pickers when clock-in is after clock-out; otherwise clears both
     * pickers' errors.
     */
    private fun validateClockInDateTime(clockInLocalDateTime: LocalDateTime?, clockOutLocalDateTime: LocalDateTime?): Boolean {
        if (SGDateUtils.isAfter(clockInLocalDateTime, clockOutLocalDateTime)) {
            binding?.clockIn?.showTimeError(getString(R.string.clock_in_time_after_clock_out_time))
            binding?.clockOut?.showTimeError(getString(R.string.clock_out_time_before_clock_in_time))
            return true
        } else {
            binding?.clockIn?.clearErrors()
            binding?.clockOut?.clearErrors()
            return false
        }
    }

    /**
     * Mirrors validateClockInDateTime from the clock-out side, with the same messages and the same
     * clearing.
     */
    private fun validateClockOutDateTime(clockOutLocalDateTime: LocalDateTime?, clockInLocalDateTime: LocalDateTime?): Boolean {
        if (SGDateUtils.isBefore(clockOutLocalDateTime, clockInLocalDateTime)) {
            binding?.clockIn?.showTimeError(getString(R.string.clock_in_time_after_clock_out_time))
            binding?.clockOut?.showTimeError(getString(R.string.clock_out_time_before_clock_in_time))
            return true
        } else {
            binding?.clockIn?.clearErrors()
            binding?.clockOut?.clearErrors()
            return false
        }
    }

    /**
     * Returns true when any break check fails. Checks run in a fixed order and later ones
     * overwrite an earlier message on the same side; for example start 07:30, end 07:00 and
     * clock-in 08:00 first show start-after-end, then the start message is replaced by the
     * before-clock-in one.
     */
    private fun validateBreaks(
        breakView: StartEndTimeView,
        mealBreakStartLocalDateTime: LocalDateTime?,
        mealBreakEndLocalDateTime: LocalDateTime?,
        clockInLocalDateTime: LocalDateTime?,
        clockOutLocalDateTime: LocalDateTime?
    ): Boolean {
        var breakStartInputError = false
        var breakEndInputError = false
        val breakInputError: Boolean

        if (SGDateUtils.isAfter(mealBreakStartLocalDateTime, mealBreakEndLocalDateTime)) {
            breakStartInputError = true
            breakEndInputError = true
            breakView.showStartTimeError(getString(R.string.meal_break_start_after_meal_break_end))
            breakView.showEndTimeError(getString(R.string.meal_break_end_before_meal_break_start))
        }

        // The == true keeps a missing break start from counting as an error.
        if (mealBreakStartLocalDateTime?.isBefore(clockInLocalDateTime) == true) {
            breakView.showStartTimeError(getString(R.string.meal_break_start_before_clock_in))
            breakStartInputError = true
        }

        if (SGDateUtils.isAfter(mealBreakStartLocalDateTime, clockOutLocalDateTime)) {
            breakView.showStartTimeError(getString(R.string.meal_break_start_after_clock_out))
            breakStartInputError = true
        }

        if (SGDateUtils.isAfter(mealBreakEndLocalDateTime, clockOutLocalDateTime)) {
            breakView.showEndTimeError(getString(R.string.meal_break_end_after_clock_out))
            breakEndInputError = true
        }

        // Each side is cleared only when no check flagged it, so a valid end time does not erase a
        // start error.
        if (!breakStartInputError) {
            breakView.clearStartTimeError()
        }

        if (!breakEndInputError) {
            breakView.clearEndTimeError()
        }

        breakInputError = breakStartInputError || breakEndInputError

        return breakInputError
    }

    private fun displayApiRequestError(view: View, error: Throwable) {
        // Uses the server's message when errorMessage returns one, otherwise the generic network
        // error title.
        val message = (error as RetrofitException).errorMessage() ?: getString(R.string.generic_network_error_screen_title)
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    private fun checkAndAskForLocationPermissions() {
        when (areLocationPermissionsGranted()) {
            true -> locationPermissionsGranted()
            // The request code passed here must match the one onActivityResult handles.
            false -> LocationPermissionActivity.start(this, Extras.PERMISSION_LOCATION_REQUEST_CODE)
        }
    }

    private fun locationPermissionsGranted() {
        locationService.startRequestingUpdates()
    }

    /**
     * Both fine and coarse location must be granted; with no context attached the result is false.
     */
    private fun areLocationPermissionsGranted(): Boolean {
        context?.let {
            return ContextCompat.checkSelfPermission(it, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(it, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        return false
    }

    companion object {
        private const val TAG = "CreateTimecard"
    }

    // <editor-fold desc="Custom Listeners">

    inner class ClockInDateTimeSelectedListener : DateTimeInputView.DateTimeSelectedListener {

        /**
         * A clock-in date D bounds the clock-out picker between the start of D and the start of
         * the next day and preselects D there.
         */
        override fun dateSelected(date: LocalDate) {
            binding?.clockOut?.beforeDate = date.toDateTimeAtStartOfDay()
            binding?.clockOut?.afterDate = date.plusDays(1).toDateTimeAtStartOfDay()
            binding?.clockOut?.initialSelectedDate = date
            validateUserInput()
            calculateLaborHours()
            // Each selection marks input as unsaved, which the home button passes to the discard
            // prompt.
            hasUnsavedInput = true
        }

        override fun timeSelected(time: LocalTime) {
            validateUserInput()
            calculateLaborHours()
            hasUnsavedInput = true
        }
    }

    inner class ClockOutDateTimeSelectedListener : DateTimeInputView.DateTimeSelectedListener {

        override fun dateSelected(date: LocalDate) {
            // Mirror for a clock-out date D: the clock-in picker is bounded by the start of the
            // day before D and the start of D.
            binding?.clockIn?.beforeDate = date.minusDays(1).toDateTimeAtStartOfDay()
            binding?.clockIn?.afterDate = date.toDateTimeAtStartOfDay()
            validateUserInput()
            calculateLaborHours()
            hasUnsavedInput = true
        }

        override fun timeSelected(time: LocalTime) {
            validateUserInput()
            calculateLaborHours()
            hasUnsavedInput = true
        }
    }

    inner class BreakTimeSelectedListener : StartEndTimeView.TimeSelectedListener {
        /**
         * Break start and end changes rerun validation and the labor total, just like the clock
         * pickers.
         */
        override fun startTimeSelected(startTime: LocalTime) {
            validateUserInput()
            calculateLaborHours()
            hasUnsavedInput = true
        }

        override fun endTimeSelected(endTime: LocalTime) {
            validateUserInput()
            calculateLaborHours()
            hasUnsavedInput = true
        }
    }

    // </editor-fold>
}
