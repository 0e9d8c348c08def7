/*
 * Guides a worker through recording one job timecard in steps: clock in, say whether a break was
 * taken, enter the break's start and end, then clock out, with labor hours recomputed from the
 * entered times after each edit. Values from the supplied WorkerTimecard fill the date and time
 * pickers. The pickers' values go back out as clock actions sent to the timeclock service, and
 * every successful response replaces timeclockTimecard, whose setter reports it to the host
 * activity. Saving runs in a fixed order of clock in, break in, break out, clock out and outcome,
 * each step starting the next through an andThen callback while one progress dialog stays up.
 * Location updates start once permissions are granted and supply the coordinates attached to each
 * action, and hasUnsavedInput is set by picker listeners and cleared after a save.
 */
package evsara.com.worknow.timecards

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.timeclock.ClockAction
import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.api.microservices.timeclock.TimecardCreateRequest
import com.evsara.sgcore.api.microservices.timeclock.TimecardOutcome
import com.evsara.sgcore.api.microservices.timeclock.action.BreakInAction
import com.evsara.sgcore.api.microservices.timeclock.action.BreakOutAction
import com.evsara.sgcore.api.microservices.timeclock.action.ClockInAction
import com.evsara.sgcore.api.microservices.timeclock.action.ClockOutAction
import com.evsara.sgcore.api.microservices.timeclock.action.OutcomeAction
import com.evsara.sgcore.api.microservices.timesheet.TimecardType
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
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
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import evsara.com.worknow.R
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.databinding.FragmentProgressiveTimecardCreateBinding
import evsara.com.worknow.permissions.LocationPermissionActivity
import evsara.com.worknow.permissions.LocationPermissionDeniedActivity
import evsara.com.worknow.service.LocationService
import evsara.com.worknow.util.Extras
import evsara.com.worknow.util.TimecardUtils
import evsara.com.worknow.view.DateTimeInputView
import evsara.com.worknow.view.StartEndTimeView

class ProgressiveTimecardCreateFragment : Fragment() {
    /**
     * Assigned in onCreateView; every request goes through it, so no submission can run before the
     * view has been created.
     */
    internal lateinit var evsaraServices: AWSMicroservices
    /**
     * Null until the yes/no break question is answered or stored breaks are found, then true or
     * false. showSubmitBreak shows the break submit button only when this is true.
     */
    private var tookBreak: Boolean? = null

    /**
     * Supplied timecard, read in onCreateView to resolve the job and time zone and to prefill the
     * clock-in, break and clock-out pickers. It must be set before the view is created.
     */
    var timecard: WorkerTimecard? = null

    /**
     * When false, a successful outcome submission finishes the host activity. When true, the
     * screen stays open with the update button shown.
     */
    var isEditing = false
    /**
     * Every submission step returns early without a request when this job or its tenant ID is
     * null.
     */
    var job: Job? = null

    /**
     * Zone used to turn the picked date, hour and minute into clock actions. It comes from the job
     * template's location zone, else from the timecard's zone.
     */
    lateinit var workerTimeZone: DateTimeZone

    /**
     * One dialog serves every step. Later steps show it only when it is not already showing, so a
     * chained save keeps one dialog and its first message until the last step or an error
     * dismisses it.
     */
    internal var progressDialog: SGProgressDialog? = null
    /**
     * breaksVisible adds a view only when the break layout is not visible, and it empties the list
     * when hiding. The break action builders return null unless exactly one view is present.
     */
    private val breakViews = ArrayList<StartEndTimeView>()

    /**
     * Set only when the attached context implements OnTimecardUpdated; otherwise timecard changes
     * are not reported to anyone.
     */
    private var listener: OnTimecardUpdated? = null

    /**
     * Lets the host activity receive every new server copy of the timecard.
     */
    interface OnTimecardUpdated {
        fun timecardUpdated(updatedTimecard: Timecard?)
    }

    /**
     * Passed to the host's discard prompt when the user navigates up.
     */
    internal var hasUnsavedInput: Boolean = false

    /**
     * Cleared in onDestroyView. After that, binding returns null, and every view access here uses
     * safe calls so late callbacks do nothing instead of crashing.
     */
    private var _binding: FragmentProgressiveTimecardCreateBinding? = null
    internal val binding: FragmentProgressiveTimecardCreateBinding? get() = _binding

    private lateinit var locationService: LocationService

    /**
     * Latest server copy of the timecard. Every assignment, including the initial one in
     * onCreateView, notifies the listener at once.
     */
    var timeclockTimecard: Timecard? = null
        set(value) {
            field = value
            listener?.timecardUpdated(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so that onOptionsItemSelected receives the home/up item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with the fragment's own inflater and without the container, so the root is not
        // attached to a parent here.
        _binding = FragmentProgressiveTimecardCreateBinding.inflate(getLayoutInflater())
        val rootView = binding?.root
        // The service and the location helper are rebuilt each time the view is created, bound to
        // the current activity.
        evsaraServices = WorkNowApiProvider(requireActivity()).awsMicroservices
        locationService = LocationService(requireActivity())

        // A job embedded in the timecard is used only when no job was supplied and the timecard's
        // type is JOB.
        val job = this.job
        if (job == null && this.timecard?.type == TimecardType.JOB.type) {
            this.job = this.timecard?.getJob()
        }
        // The assignment card stays hidden unless a job is known.
        if (this.job != null) {
            binding?.assignmentView?.job = this.job!!
            binding?.assignmentCard?.visibility = View.VISIBLE
        }

        // Seeding the server copy from the supplied timecard lets the break, clock-out and update
        // steps act on an existing timecard instead of creating one.
        timeclockTimecard = this.timecard?.getTimecard()

        // This must come after the job is resolved above, because workTimeZone prefers the job's
        // location zone.
        workerTimeZone = workTimeZone()

        // When the timecard already has a clock-in, bindClockIn continues into bindBreaks and then
        // bindClockOut, so the whole screen state starts from this one call.
        bindClockIn()

        setupProgressDialog()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Location is requested only once the view exists. Until a fix arrives, coordinates are
        // null and actions are built without them.
        checkAndAskForLocationPermissions()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnTimecardUpdated) {
            listener = context
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        // Updates stop before the binding is dropped. onViewCreated starts them again when the
        // view is next created.
        locationService.stopRequestingUpdates()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Handles the result of the permission screen started in checkAndAskForLocationPermissions.
     * Any other request code or result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Extras.PERMISSION_LOCATION_REQUEST_CODE -> when (resultCode) {
                Extras.PERMISSIONS_GRANTED -> locationPermissionsGranted()
                Extras.AT_LEAST_ONE_PERMISSION_DENIED_RESULT_CODE -> activity?.let {
                    LocationPermissionDeniedActivity.Companion.start(it)
                }
            }
        }
    }

    /**
     * With no stored clock-in, both picker bounds are set to now and the clock-in submit button is
     * shown. With a stored clock-in, the picker is prefilled, its bounds are pinned to that
     * instant, and the break and clock-out sections are built.
     */
    private fun bindClockIn() {
        binding?.clockIn?.title = getString(R.string.clock_in)
        binding?.clockIn?.addListener(this.ClockInDateTimeSelectedListener())

        job?.endDate?.toDateTime()?.let {
            binding?.clockIn?.afterDate = it
        }

        val clockIn = timecard?.clockIn
        if (clockIn == null) {
            binding?.clockIn?.beforeDate = DateTime.now()
            binding?.clockIn?.afterDate = DateTime.now()
            showSubmitClockIn()
        } else {
            hideSubmitClockIn()
            // The string is parsed with the timecard's own zone, so the picker shows the time as
            // it was recorded rather than in the device zone.
            val clockInTime = SGDateUtils.convertStringToDateTime(clockIn, timecard?.timezone)
            binding?.clockIn?.initialSelectedDate = clockInTime.toLocalDate()
            binding?.clockIn?.initialSelectedTime = clockInTime.toLocalDateTime()
            binding?.clockIn?.beforeDate = clockInTime
            binding?.clockIn?.afterDate = clockInTime
            bindBreaks()
        }
    }

    /**
     * Starting state comes from the stored breaks. A non-empty list sets tookBreak and fills the
     * break view, an empty list shows the yes/no question, and a null list leaves the question
     * unanswered. Clock-out is bound in every case.
     */
    private fun bindBreaks() {
        binding?.breakSection?.setVisibility(View.VISIBLE)
        binding?.yesBreakButton?.setOnClickListener { v -> this.handleBreakGroupClicks(v) }
        binding?.noBreakButton?.setOnClickListener { v -> this.handleBreakGroupClicks(v) }

        val breaks = timecard?.breaks
        if (breaks?.size != null) {
            if (breaks.size > 0) {
                // Set before showBreakTaken, because the showSubmitBreak call made inside it
                // checks this flag.
                tookBreak = true
                showBreakTaken()
            } else {
                showBreakQuestion()
            }
        }
        bindClockOut()
    }

    /**
     * Yes builds the single break view and shows the add-clock-out button disabled until a break
     * is saved. No removes any break view and enables add-clock-out. Labor hours are recomputed
     * either way because the break duration changes.
     */
    private fun handleBreakGroupClicks(v: View) {
        val id = v.id
        if (id == binding?.yesBreakButton?.id) {
            setYesBreakTaken()
            hideClockOutSection()
            disableAddClockOut()
            showAddClockOut()
            // Must be true before breaksVisible(true) runs, or showSubmitBreak inside it would
            // keep the break submit button hidden.
            tookBreak = true
            bindBreaks()
            breaksVisible(true)
        } else if (id == binding?.noBreakButton?.id) {
            setNoBreakTaken()
            // Removing the break views also drops any entered break times, so they no longer count
            // in labor hours.
            breaksVisible(false)
            showAddClockOut()
            enableAddClockOut()
            tookBreak = false
        }
        calculateLaborHours()
    }

    /**
     * Sets up the clock-out picker. The job's dates set the bounds first, but the block further
     * down overrides them with a one-day window from clock-in, or from now when there is no
     * clock-in.
     */
    private fun bindClockOut() {
        binding?.clockOut?.title = getString(R.string.clock_out)
        binding?.clockOut?.addListener(ClockOutDateTimeSelectedListener())
        // Runs break, then clock-out, then outcome. Each step starts the next only after its own
        // request succeeds, so a failed request or a missing job, tenant or clock-out value stops
        // the chain at that step.
        binding?.submitClockOut?.setOnClickListener {
            submitBreak {
                submitClockOut {
                    submitOutcome()
                }
            }
        }
        job?.startDate?.toDateTime()?.let {
            binding?.clockOut?.beforeDate = it
        }
        job?.endDate?.toDateTime()?.let {
            binding?.clockOut?.afterDate = it
        }

        // Example: a clock-in at 08:00 gives clock-out bounds of 08:00 that day and 08:00 the next
        // day.
        val clockInStr = this.timecard?.clockIn
        if (this.timecard != null && clockInStr != null) {
            binding?.clockOut?.beforeDate = SGDateUtils.convertStringToDateTime(clockInStr, timecard?.timezone).toDateTime()
            binding?.clockOut?.afterDate = SGDateUtils.convertStringToDateTime(clockInStr, timecard?.timezone).plusDays(1).toDateTime()
        } else {
            binding?.clockOut?.beforeDate = DateTime.now()
            binding?.clockOut?.afterDate = DateTime.now().plusDays(1)
        }

        // For an existing clock-out: the picker is prefilled, the section is shown, the submit and
        // add buttons are hidden, hours are computed and the update button is offered.
        val clockOut = timecard?.clockOut
        if (clockOut != null) {
            hideSubmitClockOut()
            val clockOutTime = SGDateUtils.convertStringToDateTime(clockOut, timecard?.timezone)
            binding?.clockOut?.initialSelectedDate = clockOutTime.toLocalDate()
            binding?.clockOut?.initialSelectedTime = clockOutTime.toLocalDateTime()
            binding?.clockOutSection?.setVisibility(View.VISIBLE)
            hideAddClockoutTime()
            calculateLaborHours()
            showUpdateTimecard()
        }
    }

    /**
     * On up navigation, the host sets its result and decides whether to prompt based on unsaved
     * input. Returning true consumes the item so the default up handling does not also run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            (requireActivity() as? TimecardActivity)?.setResult()
            (requireActivity() as? TimecardActivity)?.promptToDiscardTimecard(hasUnsavedInput)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Created once, with a default message. Each submission step sets its own message before
     * showing it.
     */
    private fun setupProgressDialog() {
        if (progressDialog == null) {
            progressDialog = SGProgressDialog(requireContext(),
                    R.style.EvsaraDialogStyle)
            progressDialog?.setMessage(getString(R.string.submitting_timecard))
        }
    }

    private fun showSubmitClockIn() {
        binding?.submitClockIn?.setVisibility(View.VISIBLE)
    }

    /**
     * The button is also disabled so that a hidden button cannot fire.
     */
    private fun hideSubmitClockIn() {
        binding?.submitClockIn?.setVisibility(View.GONE)
        disableSubmitClockIn()
    }

    /**
     * The button is armed only once the picker holds a full local date-time. Its click handler,
     * which creates the timecard, is installed here.
     */
    private fun enableSubmitClockIn() {
        if (binding?.clockIn?.localDateTime != null) {
            binding?.submitClockIn?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding?.submitClockIn?.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_selected))
            binding?.submitClockIn?.setOnClickListener(View.OnClickListener { createAndClockIn() })
            binding?.submitClockIn?.setEnabled(true)
        }
    }

    private fun disableSubmitClockIn() {
        binding?.submitClockIn?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
        binding?.submitClockIn?.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_disabled))
        binding?.submitClockIn?.setEnabled(false)
    }

    /**
     * The button is reset to disabled each time it is shown, and enableSubmitBreak arms it once a
     * break time is picked. It is visible only while the server copy has no clock-out and the
     * worker answered yes.
     */
    private fun showSubmitBreak() {
        disableSubmitBreak()
        if (timeclockTimecard?.clockOut == null && tookBreak == true) {
            binding?.submitBreak?.setVisibility(View.VISIBLE)
        }
    }

    internal fun hideSubmitBreak() {
        binding?.submitBreak?.setVisibility(View.GONE)
    }

    /**
     * Shown only while the server copy has no clock-out and the clock-out submit button is gone,
     * so the add and submit buttons never appear together.
     */
    private fun showAddClockOut() {
        if (timeclockTimecard?.clockOut == null) {
            if (binding?.submitClockOut?.getVisibility() == View.GONE) {
                binding?.addClockOutTime?.setVisibility(View.VISIBLE)
            }
        }
    }

    internal fun enableAddClockOut() {
        binding?.addClockOutTime?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
        binding?.addClockOutTime?.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_not_selected))
        binding?.addClockOutTime?.setEnabled(true)
        binding?.addClockOutTime?.setOnClickListener { showClockOutSection() }
    }

    private fun disableAddClockOut() {
        binding?.addClockOutTime?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_38))
        binding?.addClockOutTime?.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_disabled_v2))
        binding?.addClockOutTime?.setEnabled(false)
    }

    /**
     * Only the look and the enabled state change here. The click handler for this button is set in
     * bindClockOut.
     */
    private fun enableSubmitClockOut() {
        if (binding?.clockOut?.localDateTime != null) {
            binding?.submitClockOut?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding?.submitClockOut?.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_selected))

            binding?.submitClockOut?.setEnabled(true)
        }
    }

    private fun disableSubmitClockOut() {
        binding?.submitClockOut?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
        binding?.submitClockOut?.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.timecard_button_disabled))

        binding?.submitClockOut?.setEnabled(false)
    }

    /**
     * Used after a new timecard is created, when bindBreaks has not run, so the yes/no buttons get
     * their handlers there too.
     */
    private fun showBreakQuestion() {
        binding?.breakSection?.setVisibility(View.VISIBLE)
        binding?.yesBreakButton?.setOnClickListener { v -> this.handleBreakGroupClicks(v) }
        binding?.noBreakButton?.setOnClickListener { v -> this.handleBreakGroupClicks(v) }
    }

    /**
     * Fills the break view from the first stored break. With an end time, the break is complete,
     * so break submit is hidden and the clock-out section opens; with only a start, break submit
     * is offered. bindBreaks calls this only for a non-empty list, so first() has an element.
     */
    private fun showBreakTaken() {
        breaksVisible(true)

        val breakView = breakViews.firstOrNull()
        if (breakView != null) {
            val breaks = timecard?.breaks
            if (breaks != null) {
                val sgBreak = breaks.first()
                if (sgBreak != null) {
                    setYesBreakTaken()
                    sgBreak.startTime?.let {
                        breakView.initialSelectedStartTime = SGDateUtils.convertStringToDateTime(it, timecard?.timezone).toLocalDateTime()
                    }

                    val endTime = sgBreak.endTime
                    if (endTime != null) {
                        breakView.initialSelectedEndTime = SGDateUtils.convertStringToDateTime(endTime, timecard?.timezone).toLocalDateTime()
                        hideSubmitBreak()
                        showClockOutSection()
                    } else {
                        showSubmitBreak()
                    }
                    return
                }
            }
            // Reached when the first stored break is null: no break times are filled in, and the
            // worker can move straight on to clock-out.
            hideSubmitBreak()
            showAddClockOut()
            enableAddClockOut()
        }
    }

    private fun setYesBreakTaken() {
        binding?.noBreakButton?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_not_selected))
        binding?.noBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
        binding?.yesBreakButton?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_selected))
        binding?.yesBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
    }

    private fun setNoBreakTaken() {
        binding?.yesBreakButton?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_not_selected))
        binding?.yesBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.cerulean))
        binding?.noBreakButton?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_selected))
        binding?.noBreakButton?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
    }

    /**
     * Hiding removes and forgets every break view. Showing returns early when the layout is
     * already visible, which keeps it to one break view however often yes is pressed.
     */
    private fun breaksVisible(visible: Boolean) {
        if (!visible) {
            for (view in breakViews) {
                binding?.breakLayout?.removeView(view)
            }
            breakViews.clear()
            binding?.breakLayout?.setVisibility(View.GONE)
            hideSubmitBreak()
        } else {
            // Runs before the early return, so repeated calls still reset the break submit button
            // to disabled.
            showSubmitBreak()

            if (binding?.breakLayout?.getVisibility() == View.VISIBLE) {
                return
            }

            val breakView = StartEndTimeView(requireContext())
            breakView.setVisibility(View.VISIBLE)
            breakView.addListener(BreakTimeSelectedListener())
            breakViews.add(breakView)
            binding?.breakLayout?.addView(breakView)
            binding?.breakLayout?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A start time alone or an end time alone is enough to arm the button.
     */
    private fun enableSubmitBreak() {
        val breakView = breakViews.firstOrNull()
        if (breakView != null && (breakView.getStartTimeLocal() != null || breakView.getEndTimeLocal() != null)) {
            binding?.submitBreak?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            binding?.submitBreak?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_selected))
            // The break is sent with no follow-up step, so breakSubmitted takes its standalone
            // branch.
            binding?.submitBreak?.setOnClickListener(View.OnClickListener { submitBreak() })
            binding?.submitBreak?.setEnabled(true)
        }
    }

    private fun disableSubmitBreak() {
        binding?.submitBreak?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_38))
        binding?.submitBreak?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_disabled))
        binding?.submitBreak?.setEnabled(false)
    }

    private fun showSubmitClockOut() {
        binding?.submitClockOut?.setVisibility(View.VISIBLE)
    }

    private fun hideSubmitClockOut() {
        binding?.submitClockOut?.setVisibility(View.GONE)
    }

    private fun showClockOutSection() {
        bindClockOut()
        hideAddClockoutTime()
        binding?.clockOutSection?.setVisibility(View.VISIBLE)
        showSubmitClockOut()
    }

    /**
     * The picker is collapsed and reset only when neither the supplied timecard nor the server
     * copy has a clock-out. Otherwise the recorded clock-out stays visible.
     */
    private fun hideClockOutSection() {
        if (timecard?.clockOut == null && timeclockTimecard?.clockOut == null) {
            binding?.clockOutSection?.setVisibility(View.GONE)
            binding?.clockOut?.reset()
            hideSubmitClockOut()
        } else {
            binding?.clockOutSection?.setVisibility(View.VISIBLE)
        }
    }

    private fun hideAddClockoutTime() {
        binding?.addClockOutTime?.setVisibility(View.GONE)
    }

    private fun showLaborHours() {
        binding?.aboveSubmitTimecard?.setVisibility(View.VISIBLE)
        binding?.laborHoursCl?.setVisibility(View.VISIBLE)
    }

    private fun hideLaborHours() {
        binding?.aboveSubmitTimecard?.setVisibility(View.GONE)
        binding?.laborHoursCl?.setVisibility(View.GONE)
    }

    private fun showUpdateTimecard() {
        binding?.submitTimecard?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        binding?.submitTimecard?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.timecard_button_selected))
        binding?.submitTimecard?.setVisibility(View.VISIBLE)
        binding?.submitTimecard?.setOnClickListener(View.OnClickListener { submitTimecardUpdates() })
        binding?.submitTimecard?.setEnabled(true)
    }

    /**
     * Both pickers need a full local date-time, or the hours row is hidden. A break counts only
     * when its start and end are both set; they are placed on the clock-in's date and the duration
     * goes to the helper. Example: a 12:00–12:30 break passes 30 minutes. A negative hour or
     * minute part shows the placeholder text.
     */
    private fun calculateLaborHours() {

        val clockInLocalDateTime = binding?.clockIn?.localDateTime
        if (clockInLocalDateTime == null) {
            hideLaborHours()
            return
        }

        val clockOutLocalDateTime = binding?.clockOut?.localDateTime
        if (clockOutLocalDateTime == null) {
            hideLaborHours()
            return
        }

        val breakStartLocalTime: LocalTime?
        val breakEndLocalTime: LocalTime?
        var breakDuration: Duration? = null
        val breakView = breakViews.firstOrNull()
        breakStartLocalTime = breakView?.getStartTimeLocal()
        breakEndLocalTime = breakView?.getEndTimeLocal()
        if (breakView != null && breakStartLocalTime != null && breakEndLocalTime != null) {
            // LocalTime.toDateTime takes the date and zone from the given instant, so both break
            // ends fall on the clock-in day.
            breakDuration = Duration(breakStartLocalTime.toDateTime(clockInLocalDateTime.toDateTime()),
                    breakEndLocalTime.toDateTime(clockInLocalDateTime.toDateTime()))
        }
        val clockInDateTime = clockInLocalDateTime.toDateTime()
        val clockOutDateTime = clockOutLocalDateTime.toDateTime()
        val timecardDuration = TimecardUtils.calculatLaborHours(clockInDateTime, clockOutDateTime, breakDuration)

        if (timecardDuration.hours >= BigDecimal.ZERO && timecardDuration.minutes >= BigDecimal.ZERO) {
            binding?.totalLaborHoursValue?.setText(getString(R.string.labor_hours,
                    timecardDuration.hours, timecardDuration.minutes))
        } else {
            binding?.totalLaborHoursValue?.setText(getString(R.string.labor_hours_placeholder))
        }

        showLaborHours()
    }

    /**
     * Uses the latest fix from the location service, with latitude and longitude as strings.
     * Returns null when there is no fix yet.
     */
    private fun workerCoordinates(): ClockActionCoordinates? {
        val loc = locationService.location
        return loc?.let { ClockActionCoordinates(loc.latitude.toString(), loc.longitude.toString()) }
    }

    /**
     * The job template's location zone comes first, then the timecard's zone. Either may be null,
     * and both go through the same nullable-string helper.
     */
    private fun workTimeZone(): DateTimeZone {
        val zone = job?.jobTemplate?.locationTimezone
        if (zone == null) {
            return SGDateUtils.getDateTimeZoneFromNullableString(timecard?.timezone)
        }
        return SGDateUtils.getDateTimeZoneFromNullableString(zone)
    }

    /**
     * Returns null when the picker lacks a full date-time. Past that check, the hour and minute
     * are asserted non-null and sent as date, hour and minute in the worker's zone.
     */
    private fun createClockInAction(withCoordinates: ClockActionCoordinates?): ClockInAction? {
        binding?.clockIn?.dateTime ?: return null
        val date = binding?.clockIn?.date
        val hour = binding?.clockIn?.hour!!
        val minute = binding?.clockIn?.minute!!
        return TimecardUtils.createClockInAction(withCoordinates, date, hour, minute, workerTimeZone)
    }

    private fun getClockInAction(withCoordinates: ClockActionCoordinates?): ClockAction? {
        val clockInAction = createClockInAction(withCoordinates)
        return clockInAction?.clockAction
    }

    /**
     * The break start uses the clock-in picker's date with the break view's start hour and minute.
     * Returns null unless exactly one break view exists.
     */
    private fun createBreakInAction(withCoordinates: ClockActionCoordinates?): BreakInAction? {
        if (breakViews.size != 1) {
            return null
        }
        val breakView = breakViews.first()
        val date = binding?.clockIn?.date
        val hour = breakView.startHour
        val minute = breakView.startMinute
        return TimecardUtils.createBreakInAction(withCoordinates, date, hour, minute, workerTimeZone)
    }

    /**
     * Also returns null when no end time is picked, so the caller can send the break-in on its
     * own.
     */
    internal fun createBreakOutAction(withCoordinates: ClockActionCoordinates?): BreakOutAction? {
        if (breakViews.size != 1) {
            return null
        }
        val breakView = breakViews.first()
        if (breakView.getEndTimeLocal() == null) {
            return null
        }
        val date = binding?.clockIn?.date
        val hour = breakView.endHour
        val minute = breakView.endMinute
        return TimecardUtils.createBreakOutAction(withCoordinates, date, hour, minute, workerTimeZone)
    }

    private fun createClockOutAction(withCoordinates: ClockActionCoordinates?): ClockOutAction? {
        binding?.clockOut?.dateTime ?: return null
        val date = binding?.clockOut?.date
        val hour = binding?.clockOut?.hour!!
        val minute = binding?.clockOut?.minute!!
        return TimecardUtils.createClockOutAction(withCoordinates, date, hour, minute, workerTimeZone)
    }

    /**
     * Creates a new JOB timecard, with the clock-in as its only action when one can be built. It
     * returns without a request if the job, tenant ID or job ID is missing. This is reached only
     * from the armed clock-in button, whose picker holds a date, so the date assertion below
     * holds.
     */
    private fun createAndClockIn() {
        val job = this.job ?: return
        val tenantId = job.tenantID ?: return
        val jobId = job.jobID ?: return
        val worker = workerCoordinates()

        val actions = ArrayList<ClockAction>()

        val clockInAction = getClockInAction(worker)
        if (clockInAction != null) {
            actions.add(clockInAction)
        }

        progressDialog?.setMessage(getString(R.string.submitting_clock_in))
        Views.showOrDismiss(requireActivity(), progressDialog, true)

        val request = TimecardCreateRequest(TimecardType.JOB, jobId, binding?.clockIn?.date!!, actions)
        evsaraServices.createTimecard(tenantId, request)
                .thread()
                .each { createdTimecard: Timecard ->
                    timeclockTimecard = createdTimecard
                    Views.showOrDismiss(requireActivity(), progressDialog, false)
                    displayApiRequestSuccess()
                    hideSubmitClockIn()
                    showBreakQuestion()
                    hasUnsavedInput = false
                }
                .error { throwable ->
                    Views.showOrDismiss(requireActivity(), progressDialog, false)
                    binding?.progressiveCreateTimecardFragment?.let { displayApiRequestError(it, throwable) }
                }.bind(this)
    }

    /**
     * First step of the update chain: re-sends the clock-in for the existing server timecard.
     * Unsaved input is cleared only when no step follows, because the chain's last step clears it.
     * On success the dialog stays up for the next step.
     */
    private fun submitClockIn(andThen: (() -> Unit)?) {
        val job = this.job ?: return
        val tenantId = job.tenantID ?: return
        val timecard = timeclockTimecard ?: return
        val worker = workerCoordinates()

        val clockInAction = createClockInAction(worker) ?: return
        Views.showOrDismiss(requireActivity(), progressDialog, true)
        evsaraServices.timecardClockIn(tenantId, timecard.id, clockInAction).thread()
                .each { updatedTimecard: Timecard ->
                    timeclockTimecard = updatedTimecard
                    if (andThen == null) {
                        hasUnsavedInput = false
                    }
                    andThen?.invoke()
                }.error { throwable ->
                    Views.showOrDismiss(requireActivity(), progressDialog, false)
                    binding?.progressiveCreateTimecardFragment?.let { displayApiRequestError(it, throwable) }
                }
    }

    /**
     * andThen defaults to null so that the break submit button can call this on its own.
     */
    internal fun submitBreak(andThen: (() -> Unit)? = null) {
        val job = this.job ?: return
        val tenantId = job.tenantID ?: return
        val currentTimecard = this.timeclockTimecard ?: return
        val worker = workerCoordinates()

        submitBreakInAction(worker, tenantId, currentTimecard, andThen)
    }

    /**
     * When there is no break to send, control passes straight to the next step. Otherwise break-in
     * is sent, then break-out if an end time was picked, and breakSubmitted runs after the last
     * request that succeeds.
     */
    private fun submitBreakInAction(coordinates: ClockActionCoordinates?,
                                    tenantId: String,
                                    currentTimecard: Timecard,
                                    andThen: (() -> Unit)? = null) {
        val breakInAction = createBreakInAction(coordinates)
        if (breakInAction == null) {
            if (andThen != null) andThen()
            return
        }

        // Continues with the next step, or finishes the break submission on its own
        fun breakSubmitted() {
            if (andThen == null) {
                Views.showOrDismiss(requireActivity(), progressDialog, false)
                displayApiRequestSuccess()
                hideSubmitBreak()
                enableAddClockOut()
                hasUnsavedInput = false
            } else {
                andThen()
            }
        }

        // Inside a chain the dialog is already showing, so its message is left as the earlier step
        // set it.
        if (progressDialog?.isShowing == false) {
            progressDialog?.setMessage(getString(R.string.submitting_break))
            Views.showOrDismiss(requireActivity(), progressDialog, true)
        }
        evsaraServices.timecardSubmitBreakIn(tenantId, currentTimecard.id, breakInAction).thread()
                .each { breakInTimecard: Timecard ->
                    timeclockTimecard = breakInTimecard
                    val breakOutAction = createBreakOutAction(coordinates)
                    if (breakOutAction == null) {
                        breakSubmitted()
                    } else {
                        evsaraServices.timecardSubmitBreakOut(tenantId, currentTimecard.id, breakOutAction).thread()
                                .each { breakOutTimecard: Timecard ->
                                    timeclockTimecard = breakOutTimecard
                                    breakSubmitted()
                                }.error { throwable ->
                                    Views.showOrDismiss(requireActivity(), progressDialog, false)
                                    binding?.progressiveCreateTimecardFragment?.let { displayApiRequestError(it, throwable) }
                                }.bind(this)
                    }
                }
                .error { throwable ->
                    Views.showOrDismiss(requireActivity(), progressDialog, false)
                    binding?.progressiveCreateTimecardFragment?.let { displayApiRequestError(it, throwable) }
                }.bind(this)
    }

    /**
     * The follow-up is required because each caller runs the outcome next. When no clock-out can
     * be built, it returns before sending, and the chain stops here.
     */
    internal fun submitClockOut(andThen: () -> Unit) {
        val job = this.job ?: return
        val tenantId = job.tenantID ?: return
        val currentTimecard = this.timeclockTimecard ?: return
        val worker = workerCoordinates()

        val clockOutAction = createClockOutAction(worker) ?: return

        if (progressDialog?.isShowing == false) {
            progressDialog?.setMessage(getString(R.string.submitting_clock_out))
            Views.showOrDismiss(requireActivity(), progressDialog, true)
        }
        evsaraServices.timecardClockOut(tenantId, currentTimecard.id, clockOutAction).thread()
                .each { updatedTimecard ->
                    this.timeclockTimecard = updatedTimecard
                    andThen(); }.error { throwable ->
            Views.showOrDismiss(requireActivity(), progressDialog, false)
            binding?.progressiveCreateTimecardFragment?.let { displayApiRequestError(it, throwable) }
        }.bind(this)
    }

    /**
     * Final step: marks the timecard WORKED. On success it clears unsaved input, dismisses the
     * dialog, shows the update button, and closes the activity unless editing.
     */
    internal fun submitOutcome() {
        val job = this.job ?: return
        val tenantId = job.tenantID ?: return
        val currentTimecard = this.timeclockTimecard ?: return

        val outcomeAction = OutcomeAction(TimecardOutcome.WORKED)
        evsaraServices.timecardSubmitOutcome(tenantId, currentTimecard.id, outcomeAction).thread()
                .each { updatedTimecard ->
                    timeclockTimecard = updatedTimecard
                    hasUnsavedInput = false
                    Views.showOrDismiss(requireActivity(), progressDialog, false)
                    displayApiRequestSuccess()
                    showUpdateTimecard()
                    if (!isEditing) {
                        requireActivity().finish()
                    }
                }.error { throwable ->
            Views.showOrDismiss(requireActivity(), progressDialog, false)
            binding?.progressiveCreateTimecardFragment?.let { displayApiRequestError(it, throwable) }
        }.bind(this)
    }

    /**
     * Update chain: clock in, break, clock out, outcome. The message is set before the first step
     * shows the dialog, and later steps leave it in place.
     */
    private fun submitTimecardUpdates() {
        progressDialog?.setMessage(getString(R.string.submitting_timecard))
        submitClockIn {
            submitBreak {
                submitClockOut {
                    submitOutcome()
                }
            }
        }
    }

    /**
     * Expects a RetrofitException and shows its error message, or generic network-error text when
     * it has none.
     */
    internal fun displayApiRequestError(view: View, throwable: Throwable) {
        val retrofitException: RetrofitException = throwable as RetrofitException
        var errorText = retrofitException.errorMessage()
        if (errorText == null) {
            errorText = getString(R.string.generic_network_error_screen_title)
        }
        val snackbar = Snackbar.make(view, errorText, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * Does nothing once the view is destroyed, because the binding is then null.
     */
    internal fun displayApiRequestSuccess() {
        binding?.progressiveCreateTimecardFragment?.let { view ->
            val snackbar = Snackbar.make(view, getString(R.string.saved), Snackbar.LENGTH_LONG)
            snackbar.show()
        }
    }

    /**
     * Picking clock-in date D sets the clock-out bounds to the start of D and the start of D+1.
     * When there is no stored clock-out, D is also prefilled as the clock-out date.
     */
    inner class ClockInDateTimeSelectedListener : DateTimeInputView.DateTimeSelectedListener {
        override fun dateSelected(date: LocalDate) {
            binding?.clockOut?.beforeDate = date.toDateTimeAtStartOfDay()
            binding?.clockOut?.afterDate = date.plusDays(1).toDateTimeAtStartOfDay()

            val clockOutStr = this@ProgressiveTimecardCreateFragment.timecard?.clockOut
            if (clockOutStr == null) {
                binding?.clockOut?.initialSelectedDate = date
            }

            calculateLaborHours()
            enableSubmitClockIn()
            hasUnsavedInput = true
        }

        override fun timeSelected(time: LocalTime) {
            calculateLaborHours()
            enableSubmitClockIn()
            hasUnsavedInput = true
        }
    }

    /**
     * Picking clock-out date D sets the clock-in bounds to the start of D−1 and the start of D, so
     * the two pickers stay within a day of each other.
     */
    inner class ClockOutDateTimeSelectedListener : DateTimeInputView.DateTimeSelectedListener {
        override fun dateSelected(date: LocalDate) {
            binding?.clockIn?.beforeDate = date.minusDays(1).toDateTimeAtStartOfDay()
            binding?.clockIn?.afterDate = date.toDateTimeAtStartOfDay()
            calculateLaborHours()
            enableSubmitClockOut()
            hasUnsavedInput = true
        }

        override fun timeSelected(time: LocalTime) {
            calculateLaborHours()
            enableSubmitClockOut()
            hasUnsavedInput = true
        }
    }

    /**
     * Any change to a break time recomputes hours and tries to arm the break submit button.
     */
    inner class BreakTimeSelectedListener : StartEndTimeView.TimeSelectedListener {
        override fun startTimeSelected(startTime: LocalTime) {
            calculateLaborHours()
            enableSubmitBreak()
            hasUnsavedInput = true
        }

        override fun endTimeSelected(endTime: LocalTime) {
            calculateLaborHours()
            enableSubmitBreak()
            hasUnsavedInput = true
        }
    }

    /**
     * The prompt runs in a separate activity, and its answer comes back through onActivityResult.
     */
    private fun checkAndAskForLocationPermissions() {
        if (areLocationPermissionsGranted()) {
            locationPermissionsGranted()
        } else {
            LocationPermissionActivity.start(this, Extras.PERMISSION_LOCATION_REQUEST_CODE)
        }
    }

    private fun locationPermissionsGranted() {
        locationService.startRequestingUpdates()
    }

    /**
     * Both fine and coarse location must be granted. With no context, as when detached, they count
     * as not granted.
     */
    private fun areLocationPermissionsGranted(): Boolean {
        val context = this@ProgressiveTimecardCreateFragment.context ?: return false
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
