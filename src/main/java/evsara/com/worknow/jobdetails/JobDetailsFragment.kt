/*
 * Drives the job details screen: it creates a view model over a jobs repository, observes its
 * LiveData streams, and rewrites the layout whenever the overall screen state (PRE_SELECT,
 * CLAIMING, CLAIMED) or the state of one section changes. Taps on buttons, radio buttons, check
 * boxes and the date picker are passed to the view model, which publishes new state back through
 * the observers. Claiming, applying and sending feedback report LOADING, SUCCESS or ERROR through
 * ApiResponse streams that share one progress dialog. On a successful claim or apply, the returned
 * job is stored in DataManager.currentJob and the initial state is rebuilt from it.
 */
package evsara.com.worknow.jobdetails

import android.app.Application
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evsara.sgcore.api.microservices.feedback.Feedback
import com.evsara.sgcore.api.microservices.feedback.FeedbackSentiment
import com.evsara.sgcore.api.microservices.feedback.FeedbackUtils
import com.evsara.sgcore.api.microservices.jobs.ApplyJobModel
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModelUtils
import com.evsara.sgcore.api.microservices.jobs.JobStatusUtils
import com.evsara.sgcore.api.microservices.jobs.Schedule
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.util.SGSpanUtils
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGEditText
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.BrandColor
import com.evsara.sgcore.view.util.FillStyle
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcore.view.util.applyButtonStyle
import com.evsara.sgcorex.util.SGDateUtils
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import evsara.com.worknow.R
import evsara.com.worknow.adapter.FrenchFryRecyclerAdapter
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.feedback.FeedbackAdapter
import evsara.com.worknow.findjobs.ApiResponse
import evsara.com.worknow.findjobs.JobDetailsCardClickEnum
import evsara.com.worknow.findjobs.JobDetailsCardRecyclerAdapter
import evsara.com.worknow.findjobs.JobFeedbackActivity
import evsara.com.worknow.findjobs.JobsItemOffsetDecoration
import evsara.com.worknow.findjobs.JobsRepository
import evsara.com.worknow.findjobs.QuitJobActivity
import evsara.com.worknow.findjobs.Status
import evsara.com.worknow.findjobs.SuccessDialogActivity
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.util.TenantUtils
import timber.log.Timber

/**
 * Implements the card adapter's listener only to satisfy its interface; the single callback,
 * onLastItemDisplayed, does nothing here.
 */
class JobDetailsFragment : SGFragment(), JobDetailsCardRecyclerAdapter.OnAdapterListener {

    /**
     * One progress dialog is shared by the claim, apply and both feedback flows, and each LOADING
     * branch sets its message before showing it. It is lateinit, so it must be created in
     * setUpLoadingPD before any response handler touches it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadingPD: SGProgressDialog
    /**
     * Nullable because it is built only in initJobDetailTopSection; the top-section observer uses
     * safe calls, so an emission reaching it while this is still null changes nothing.
     */
    private var adapter: JobDetailsCardRecyclerAdapter? = null
    /**
     * Wrapping flex layout for the feedback chip list, created in initFeedbackSection.
     */
    private var feedbackLayoutManager: FlexboxLayoutManager? = null
    /**
     * Holds the feedback options the user taps; submitFeedbackBeforeClaimingJob reads its selected
     * options.
     */
    private var feedbackAdapter: FeedbackAdapter? = null
    /**
     * Vertical layout manager for the job card list at the top of the screen.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Assigned at the start of onViewCreated; every helper below reads it, so none of them may run
     * before that assignment.
     */
    private lateinit var jobDetailsFragmentViewModel: JobDetailsFragmentViewModel

    /**
     * Last date chosen in the picker for apply jobs. showDatePicker reopens the calendar on it,
     * and resetStartDateSelection clears it so the next picker starts at the earliest available
     * date again.
     */
    private var datePickerSelectedDate: Date? = null

    /**
     * Set only when an apply succeeds on this fragment instance; the PRE_SELECT branch then shows
     * the Done button.
     */
    private var justAppliedJob: Boolean = false
    /**
     * Set only when a claim succeeds on this fragment instance; in the CLAIMED branch it makes
     * Done appear instead of Quit.
     */
    private var justClaimedJob: Boolean = false
    /**
     * Read once when the fragment object is constructed, from whatever job DataManager holds at
     * that moment; false when there is no job. Replacing DataManager.currentJob later does not
     * update it, while the claim button listener reads DataManager directly at tap time.
     */
    private val requiresApplication = DataManager.currentJob?.requiresApplication ?: false

    /**
     * Inflates without attaching to the container (false), as onCreateView requires, and sets the
     * activity title; the in-layout title text is set per state in modifyJobDetails.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.frag_job_details, container, false)
        activity?.setTitle(R.string.title_activity_job_details)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The repository is built on the AWS microservices client from the API provider, and the
        // view model receives it through the factory.
        val awsMicroservices = WorkNowApiProvider(activity).awsMicroservices
        val dataSource = JobsRepository(awsMicroservices)
        // The factory gets the application context rather than the activity;
        // ViewModelProvider(this) scopes the view model to this fragment.
        val factory = JobDetailsFragmentViewModelFactory(dataSource, requireContext().applicationContext as Application)
        jobDetailsFragmentViewModel = ViewModelProvider(this, factory).get(JobDetailsFragmentViewModel::class.java)

        // The emitted link is ignored; showTenantCoBranding reads tenantLogoLink.value itself.
        jobDetailsFragmentViewModel.tenantLogoLink.observe(viewLifecycleOwner, Observer {
            showTenantCoBranding()
        })

        // Each emission takes the card state from jobDetailsState.value at that moment, replaces
        // the adapter list (a null list becomes an empty one) and redraws every item with
        // notifyDataSetChanged.
        jobDetailsFragmentViewModel.jobDetailsTopSection.observe(viewLifecycleOwner, Observer { jobListItems ->
            adapter?.jobCardState = jobDetailsFragmentViewModel.jobDetailsState.value
            adapter?.dataSource = jobListItems?.toMutableList() ?: ArrayList()
            adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.job_details_rv).invalidate()
        })

        // The overall screen state chooses section order, title, banner and bottom buttons in
        // modifyJobDetails.
        jobDetailsFragmentViewModel.jobDetailsState.observe(viewLifecycleOwner, Observer { jobDetailsState ->
            modifyJobDetails(jobDetailsState)
        })

        // Each section has its own state stream: responsibilities, requirements, available
        // schedule and start date. Each handler shows or hides its section and switches widgets
        // for READ, EDIT, SELECTED or CLAIMED.
        jobDetailsFragmentViewModel.responsibilitiesSectionState.observe(viewLifecycleOwner, Observer { responsibilitiesSectionState ->
            modifyResponsibilitiesSection(responsibilitiesSectionState)
        })

        jobDetailsFragmentViewModel.requirementsSectionState.observe(viewLifecycleOwner, Observer { requirementsSectionState ->
            modifyRequirementsSection(requirementsSectionState)
        })

        jobDetailsFragmentViewModel.availableScheduleSectionState.observe(viewLifecycleOwner, Observer { availableScheduleSectionState ->
            modifyAvailableScheduleSection(availableScheduleSectionState)
        })

        jobDetailsFragmentViewModel.startDateSectionState.observe(viewLifecycleOwner, Observer { startDateSectionState ->
            modifyStartDateSection(startDateSectionState)
        })

        // A non-null selection list, even an empty one, enables the continue buttons of the
        // schedule section.
        jobDetailsFragmentViewModel.availableScheduleSelected.observe(viewLifecycleOwner, Observer { selected ->
            availableScheduleSelected(selected)
        })

        jobDetailsFragmentViewModel.requirementsSelected.observe(viewLifecycleOwner, Observer { selected ->
            requirementsSelected(selected)
        })

        // Enables the claim or apply button only when the view model reports every needed choice
        // is made.
        jobDetailsFragmentViewModel.readyForClaiming.observe(viewLifecycleOwner, Observer { readyForClaim ->
            readyForClaiming(readyForClaim)
        })

        // The next four streams carry ApiResponse values whose status drives the shared progress
        // dialog and the result dialogs.
        jobDetailsFragmentViewModel.claimApiResponse.observe(viewLifecycleOwner, Observer { claimApiResponse ->
            handleClaimApiResponse(claimApiResponse)
        })

        jobDetailsFragmentViewModel.applyJobApiResponse.observe(viewLifecycleOwner, Observer { applyJobApiResponse ->
            handleApplyJobApiResponse(applyJobApiResponse)
        })

        jobDetailsFragmentViewModel.feedbackBeforeClaimingResponse.observe(viewLifecycleOwner, Observer { feedbackResponse ->
            handleFeedbackBeforeClaimingResponse(feedbackResponse)
        })

        jobDetailsFragmentViewModel.feedbackAfterClaimingResponse.observe(viewLifecycleOwner, Observer { feedbackResponse ->
            handleFeedbackAfterClaimingResponse(feedbackResponse)
        })

        // LiveData delivers to these observers only once the view lifecycle is started, which is
        // after onViewCreated returns, so the adapter, listeners and progress dialog made below
        // already exist when the first state arrives. setUpStateAndWaitForUser then seeds the view
        // model with the current job.
        initJobDetailTopSection()
        setUpLayoutsAndButtons()
        initFeedbackSection()
        setUpLoadingPD()
        setUpStateAndWaitForUser()
        initTitleBar()

        // Uses the field captured at construction, so these labels follow the job that was current
        // when the fragment was created.
        modifyUiBasedOnJobType(requiresApplication)
    }

    private fun initTitleBar() {
        // The back arrow closes the whole hosting activity, not just this fragment.
        requireView().findViewById<ImageView>(R.id.job_detail_back_arrow).setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Seeds the view model from DataManager.currentJob and starts loading the tenant branding. It
     * runs again after a successful claim, apply or after-claim feedback, so the observers rebuild
     * the screen from the updated job.
     */
    private fun setUpStateAndWaitForUser() {
        jobDetailsFragmentViewModel.setUpJobDetailsInitialState(DataManager.currentJob)
        jobDetailsFragmentViewModel.setUpTenantBrandingHeader()
    }

    /**
     * The apply wording speaks of an earliest start date and uses the apply label; the claim
     * wording uses the plain start date and claim label. Button labels are uppercased with the
     * device's default locale.
     */
    private fun modifyUiBasedOnJobType(requiresApplication: Boolean) {
        // replace titles for job apply if needed
        if (requiresApplication) {
            requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).text = getString(R.string.select_earliest_start_date_job_details_button)
            requireView().findViewById<SGTextView>(R.id.start_date_section_header_sgtv).text = getString(R.string.earliest_start_date_section_header_text_edit)
            requireView().findViewById<SGButton>(R.id.claim_job_button).text = getString(R.string.apply_to_job).toUpperCase(Locale.getDefault())
        } else {
            requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).text = getString(R.string.select_start_date_job_details_button)
            requireView().findViewById<SGTextView>(R.id.start_date_section_header_sgtv).text = getString(R.string.start_date_section_header_text_edit)
            requireView().findViewById<SGButton>(R.id.claim_job_button).text = getString(R.string.claim_job).toUpperCase(Locale.getDefault())
        }
    }

    /**
     * A null value counts as not ready, so the button stays disabled.
     */
    private fun readyForClaiming(readyForClaim: Boolean?) {
        requireView().findViewById<SGButton>(R.id.claim_job_button).isEnabled = readyForClaim ?: false
    }

    /**
     * Inverted on purpose: the meet-requirements button stays tappable only until the requirements
     * are confirmed; a null value counts as unconfirmed, so the button is enabled.
     */
    private fun requirementsSelected(requirementsSelected: Boolean?) {
        requireView().findViewById<SGButton>(R.id.meet_requirements_button).isEnabled = !(requirementsSelected ?: false)
    }

    /**
     * Both the select-start-date button and the Done button turn on together; only a null list
     * disables them.
     */
    private fun availableScheduleSelected(availableSchedule: List<Schedule?>?) {
        requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).isEnabled = availableSchedule != null
        requireView().findViewById<SGButton>(R.id.available_schedule_section_done).isEnabled = availableSchedule != null
    }

    /**
     * Shows the pre-selection feedback layout only in PRE_SELECT, then branches on the state's
     * name. A null state matches no branch, and the feedback layout stays hidden because its name
     * cannot equal PRE_SELECT's.
     */
    private fun modifyJobDetails(jobDetailsState: JobDetailsState?) {
        showOrHideSection(jobDetailsState, JobDetailsState.PRE_SELECT, requireView().findViewById<LinearLayout>(R.id.job_details_feedback_layout_before_selection))
        jobDetailsState.let { jobState ->
            when (jobState?.name) {
                JobDetailsState.PRE_SELECT.name -> {
                    val currentJob = jobDetailsFragmentViewModel.currentJob.value
                    // In PRE_SELECT the reading sections lead in this order; any other section
                    // keeps its previous relative order after them (see reorderSections).
                    reorderSections(arrayListOf(R.id.frag_job_details_responsibilities_section, R.id.frag_job_details_requirements_section, R.id.frag_job_details_available_schedule_section))
                    // Before a schedule is picked there is nothing to claim or quit, so both
                    // actions are hidden.
                    requireView().findViewById<SGButton>(R.id.claim_job_button).visibility = View.GONE
                    requireView().findViewById<SGButton>(R.id.quit_job_button).visibility = View.GONE

                    // Listeners are set again on every state change. setOnClickListener and
                    // setOnCheckedChangeListener replace the previous listener, so repeating this
                    // does not stack handlers.
                    setUpRequirementsSectionButtonListeners()
                    setUpAvailableScheduleSectionButtonListeners()

                    // An already-applied job gets the applied title and green dated banner, and
                    // the feedback layout shown above is hidden again. Otherwise the banner is
                    // hidden.
                    if (JobStatusUtils.hasJobApplied(currentJob)) {
                        requireView().findViewById<SGTextView>(R.id.title_job_detail).text = getString(R.string.applied_job)
                        showAppliedBanner(currentJob)
                        requireView().findViewById<LinearLayout>(R.id.job_details_feedback_layout_before_selection).visibility = View.GONE
                    } else {
                        requireView().findViewById<SGTextView>(R.id.title_job_detail).text = getString(R.string.title_activity_job_details)
                        requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).visibility = View.GONE
                    }

                    // Only made visible here, never hidden, so once shown after an apply it stays
                    // for the life of this view.
                    if (justAppliedJob) {
                        requireView().findViewById<SGButton>(R.id.done_job_button).visibility = View.VISIBLE
                    }

                    // Scrolls back to the top of the content.
                    smoothScrollToView(R.id.root)
                }
                // When claiming, schedule, start date and requirements lead, and the view scrolls
                // to the first of them, the schedule section.
                JobDetailsState.CLAIMING.name -> {
                    val dynamicLayoutRootList = arrayListOf(R.id.frag_job_details_available_schedule_section, R.id.frag_job_details_start_date_section, R.id.frag_job_details_requirements_section)
                    reorderSections(dynamicLayoutRootList)
                    requireView().findViewById<SGButton>(R.id.claim_job_button).visibility = View.VISIBLE
                    requireView().findViewById<SGButton>(R.id.quit_job_button).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).visibility = View.GONE
                    // The title follows the apply or claim flow fixed when the fragment was
                    // created.
                    requireView().findViewById<SGTextView>(R.id.title_job_detail).text = if (requiresApplication) getString(R.string.apply_to_job) else getString(R.string.claim_job)

                    setUpAvailableScheduleSectionButtonListeners()
                    setUpStartDateSectionButtonListeners()
                    setUpRequirementsSectionButtonListeners()
                    smoothScrollToView(dynamicLayoutRootList[0])
                }
                // A claimed job shows the current-job title, puts schedule, responsibilities and
                // requirements first, and makes the status banner visible before one of the banner
                // helpers fills or hides it.
                JobDetailsState.CLAIMED.name -> {
                    requireView().findViewById<SGTextView>(R.id.title_job_detail).text = getString(R.string.current_job)

                    val currentJob = jobDetailsFragmentViewModel.currentJob.value
                    val dynamicLayoutRootList = arrayListOf(R.id.frag_job_details_available_schedule_section, R.id.frag_job_details_responsibilities_section, R.id.frag_job_details_requirements_section)
                    reorderSections(dynamicLayoutRootList)
                    requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).visibility = View.VISIBLE

                    // The first matching check wins. Claimed or assigned gets the green working
                    // banner, running hides the banner, and any other status gets the yellow
                    // banner with the end date.
                    when {
                        JobStatusUtils.hasJobClaimedOrAssigned(currentJob?.status, currentJob?.endDate) -> populateClaimedBanner()
                        JobStatusUtils.isJobRunning(currentJob?.status, currentJob?.endDate) -> hideStatusBanner()
                        else -> populateEndingBanner(currentJob?.endDate)
                    }

                    setUpAvailableScheduleSectionButtonListeners()
                    setUpRequirementsSectionButtonListeners()
                    smoothScrollToView(dynamicLayoutRootList[0])

                    // When post-claim actions are blocked, none of the bottom buttons is touched,
                    // so they keep whatever visibility they had. Otherwise the claim button is
                    // hidden and Done (claimed just now in this screen) or Quit is shown.
                    if (!JobStatusUtils.blockJobActionsPostClaim(currentJob?.status, currentJob?.endDate)) {
                        requireView().findViewById<SGButton>(R.id.claim_job_button).visibility = View.GONE
                        if (justClaimedJob) {
                            requireView().findViewById<SGButton>(R.id.done_job_button).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<SGButton>(R.id.quit_job_button).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Skipped when the fragment has no context. The helper gets the logo link, the image view, two
     * size values and the holder view, which it can hide when there is no logo.
     */
    private fun showTenantCoBranding() {
        context?.let {
            FrenchFryRecyclerAdapter.loadTenantLogoOrHideView(jobDetailsFragmentViewModel.tenantLogoLink.value, it,
                    requireView().findViewById(R.id.tenant_logo), 72, 36, requireView().findViewById(R.id.tenant_logo_holder), true)
        }
    }

    /**
     * Styles the three bottom buttons and wires the listeners that do not depend on state; these
     * are set once per view.
     */
    private fun setUpLayoutsAndButtons() {
        requireView().findViewById<SGButton>(R.id.claim_job_button).applyButtonStyle(BrandColor.ORANGE, FillStyle.FILLED)
        requireView().findViewById<SGButton>(R.id.quit_job_button).applyButtonStyle(BrandColor.ORANGE, FillStyle.STROKE)
        requireView().findViewById<SGButton>(R.id.done_job_button).applyButtonStyle(BrandColor.ORANGE, FillStyle.STROKE)

        // Reads DataManager at tap time rather than the requiresApplication field, so it follows
        // the job currently stored there.
        requireView().findViewById<SGButton>(R.id.claim_job_button).setOnClickListener {
            if (DataManager.currentJob?.requiresApplication == true) {
                jobDetailsFragmentViewModel.applyJob()
            } else {
                jobDetailsFragmentViewModel.claimJob()
            }
        }

        // Done simply closes the activity after a successful claim or apply.
        requireView().findViewById<SGButton>(R.id.done_job_button).setOnClickListener {
            requireActivity().finish()
        }

        // Forwards the current job's tenant, job id, status, position and company to the quit
        // screen; any of them may be null when no job is loaded.
        requireView().findViewById<SGButton>(R.id.quit_job_button).setOnClickListener {
            val currentJobObject = jobDetailsFragmentViewModel.currentJob.value
            QuitJobActivity.start(requireActivity(), currentJobObject?.tenantId, currentJobObject?.jobID, currentJobObject?.status, currentJobObject?.position, currentJobObject?.companyName)
        }

        // Tapping the share-feedback card and pressing the keyboard's Done key both lead to the
        // same validated submission.
        requireView().findViewById<CardView>(R.id.feedback_card_share_feedback_holder_cv).setOnClickListener {
            submitFeedbackBeforeClaimingJob()
        }

        // Sets a raw text input type together with IME_ACTION_DONE so the keyboard shows a Done
        // action. Returning true consumes that action, and false leaves other actions to the
        // default handling.
        requireView().findViewById<SGEditText>(R.id.feedback_other_reasons).apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitFeedbackBeforeClaimingJob()
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Null states are ignored. Only READ and CLAIMED change the header, so other states keep the
     * previous header text. The description is refreshed for every non-null state, including HIDE,
     * where the section is merely hidden.
     */
    private fun modifyResponsibilitiesSection(jobDetailsSectionState: JobDetailsSectionState?) {
        jobDetailsSectionState?.let { it ->
            showOrHideSection(it, requireView().findViewById<LinearLayout>(R.id.frag_job_details_responsibilities_section))
            when (it.name) {
                JobDetailsSectionState.READ.name -> {
                    requireView().findViewById<SGTextView>(R.id.responsibilities_section_header_sgtv).text = getString(R.string.responsibilities_header_text_read)
                }
                JobDetailsSectionState.CLAIMED.name -> {
                    requireView().findViewById<SGTextView>(R.id.responsibilities_section_header_sgtv).text = getString(R.string.responsibilities_header_text_claimed)
                }
            }
            requireView().findViewById<SGTextView>(R.id.responsibilities_section_description_sgtv).text = jobDetailsFragmentViewModel.currentJob.value?.positionDescription
        }
    }

    /**
     * Switches five widgets per state. READ is a bare list, EDIT adds the divider and
     * meet-requirements button, SELECTED swaps that button for the check icon and edit link, and
     * CLAIMED returns to a bare list with the claimed header. Fine print and description are
     * refreshed for any non-null state.
     */
    private fun modifyRequirementsSection(jobDetailsSectionState: JobDetailsSectionState?) {
        jobDetailsSectionState?.let {
            showOrHideSection(it, requireView().findViewById<LinearLayout>(R.id.frag_job_details_requirements_section))
            when (it.name) {
                JobDetailsSectionState.READ.name -> {
                    requireView().findViewById<View>(R.id.requirements_section_divider_top).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.requirements_section_header_check_iv).visibility = View.GONE
                    requireView().findViewById<SGTextView>(R.id.requirements_section_header_sgtv).text = getString(R.string.requirements)
                    requireView().findViewById<SGTextView>(R.id.requirements_section_edit_sgtv).visibility = View.GONE
                    requireView().findViewById<SGButton>(R.id.meet_requirements_button).visibility = View.GONE
                }
                JobDetailsSectionState.EDIT.name -> {
                    requireView().findViewById<View>(R.id.requirements_section_divider_top).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.requirements_section_header_check_iv).visibility = View.GONE
                    requireView().findViewById<SGTextView>(R.id.requirements_section_header_sgtv).text = getString(R.string.requirements_header_text_edit)
                    requireView().findViewById<SGTextView>(R.id.requirements_section_edit_sgtv).visibility = View.GONE
                    requireView().findViewById<SGButton>(R.id.meet_requirements_button).visibility = View.VISIBLE
                }
                JobDetailsSectionState.SELECTED.name -> {
                    requireView().findViewById<View>(R.id.requirements_section_divider_top).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.requirements_section_header_check_iv).visibility = View.VISIBLE
                    requireView().findViewById<SGTextView>(R.id.requirements_section_header_sgtv).text = getString(R.string.requirements_header_text_edit)
                    requireView().findViewById<SGTextView>(R.id.requirements_section_edit_sgtv).visibility = View.VISIBLE
                    requireView().findViewById<SGButton>(R.id.meet_requirements_button).visibility = View.GONE
                }
                JobDetailsSectionState.CLAIMED.name -> {
                    requireView().findViewById<View>(R.id.requirements_section_divider_top).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.requirements_section_header_check_iv).visibility = View.GONE
                    requireView().findViewById<SGTextView>(R.id.requirements_section_header_sgtv).text = getString(R.string.requirements_header_text_claimed)
                    requireView().findViewById<SGTextView>(R.id.requirements_section_edit_sgtv).visibility = View.GONE
                    requireView().findViewById<SGButton>(R.id.meet_requirements_button).visibility = View.GONE
                }
            }

            requireView().findViewById<SGTextView>(R.id.requirements_section_fine_print_sgtv).text = getString(R.string.requirements_fine_print_text_read)
            requireView().findViewById<SGTextView>(R.id.requirements_section_description_sgtv).text = jobDetailsFragmentViewModel.currentJob.value?.positionRequirements
        }
    }

    /**
     * EDIT rebuilds the choices from availableSchedulesList each time, since the create helpers
     * remove earlier children. SELECTED and CLAIMED replace the pickers with a read-only list of
     * chosen schedules. Other states only change visibility.
     */
    private fun modifyAvailableScheduleSection(jobDetailsSectionState: JobDetailsSectionState?) {
        jobDetailsSectionState?.let {
            showOrHideSection(it, requireView().findViewById<LinearLayout>(R.id.frag_job_details_available_schedule_section))
            when (it.name) {
                JobDetailsSectionState.EDIT.name -> {
                    requireView().findViewById<ImageView>(R.id.available_schedule_section_header_check_iv).visibility = View.GONE
                    requireView().findViewById<SGTextView>(R.id.available_schedule_section_header_sgtv).text = getString(R.string.available_schedule_header_text_edit)
                    requireView().findViewById<SGTextView>(R.id.available_schedule_section_edit_sgtv).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.available_schedule_selected_ll).visibility = View.GONE

                    // Converts each available schedule into display text; the list's positions
                    // become the check box ids or radio indexes sent back to the view model.
                    val schedules_available_arr = (jobDetailsFragmentViewModel.availableSchedulesList.value)?.map { obj -> obj.getReadableSchedule(requireContext()) }
                    // Apply jobs allow several schedules through check boxes; claim jobs allow
                    // exactly one through a radio group.
                    if (jobDetailsFragmentViewModel.currentJob.value?.requiresApplication == true) {
                        requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.available_schedule_section_check_box_ll).visibility = View.VISIBLE
                                // 12 dp of space is placed above every check box except the first.
                                createDynamicCheckBoxes(requireView().findViewById(R.id.available_schedule_section_check_box_ll), schedules_available_arr, 12)
                    } else {
                        requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.available_schedule_section_check_box_ll).visibility = View.GONE
                        // Radio buttons get 12 dp between items, and the gravity value is passed
                        // unchanged to each button.
                        createDynamicRadioButtons(requireView().findViewById(R.id.available_schedule_section_radio_group), schedules_available_arr, requireContext(), 12, 0x30)
                    }

                    // In PRE_SELECT the select-start-date button moves the user on. In later
                    // states only apply jobs show the Done button; for claim jobs neither button
                    // is made visible here.
                    if (jobDetailsFragmentViewModel.jobDetailsState.value == JobDetailsState.PRE_SELECT) {
                        requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).visibility = View.VISIBLE
                    } else {
                        if (requiresApplication) {
                            requireView().findViewById<SGButton>(R.id.available_schedule_section_done).visibility = View.VISIBLE
                        }
                    }


                }
                // The selection is shown as plain text rows, and the edit link lets the user
                // reopen the choices.
                JobDetailsSectionState.SELECTED.name -> {
                    requireView().findViewById<ImageView>(R.id.available_schedule_section_header_check_iv).visibility = View.VISIBLE
                    requireView().findViewById<SGTextView>(R.id.available_schedule_section_header_sgtv).text = getString(R.string.available_schedule_header_text_edit)
                    requireView().findViewById<SGTextView>(R.id.available_schedule_section_edit_sgtv).visibility = View.VISIBLE
                    requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.available_schedule_section_check_box_ll).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.available_schedule_selected_ll).visibility = View.VISIBLE
                    requireView().findViewById<SGButton>(R.id.available_schedule_section_done).visibility = View.GONE

                    // Each selected schedule becomes readable text, one row each with 12 dp gaps.
                    val schedulesSelected = (jobDetailsFragmentViewModel.availableScheduleSelected.value)?.map { obj -> obj?.getReadableSchedule(requireContext()) }
                    createDynamicTextViews(requireView().findViewById(R.id.available_schedule_selected_ll), schedulesSelected, 12)
                    requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).visibility = View.GONE
                }
                // Claimed jobs show their schedules read-only with no check icon, edit link or
                // continue buttons.
                JobDetailsSectionState.CLAIMED.name -> {
                    requireView().findViewById<ImageView>(R.id.available_schedule_section_header_check_iv).visibility = View.GONE
                    requireView().findViewById<SGTextView>(R.id.available_schedule_section_header_sgtv).text = getString(R.string.available_schedule_header_text_claimed)
                    requireView().findViewById<SGTextView>(R.id.available_schedule_section_edit_sgtv).visibility = View.GONE
                    requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.available_schedule_section_check_box_ll).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.available_schedule_selected_ll).visibility = View.VISIBLE
                    requireView().findViewById<SGButton>(R.id.available_schedule_section_done).visibility = View.GONE

                    // if the job has applied then show these differently
                    val schedulesSelected = if (JobStatusUtils.hasJobApplied(jobDetailsFragmentViewModel.currentJob.value)) {
                        // For applied jobs the rows come from the view model's applied-schedules
                        // list instead of the current selection.
                        jobDetailsFragmentViewModel.getAppliedSchedulesList()
                    } else {
                        (jobDetailsFragmentViewModel.availableScheduleSelected.value)?.map { obj -> obj?.getReadableSchedule(requireContext()) }
                    }
                    createDynamicTextViews(requireView().findViewById(R.id.available_schedule_selected_ll), schedulesSelected, 12)
                    requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).visibility = View.GONE
                }
            }
        }
    }

    /**
     * EDIT for claim jobs fills the radio group with start dates and shows the first selected
     * schedule's start-date title as fine print. For apply jobs EDIT leaves the radio group and
     * fine print untouched, since the date comes from the picker. SELECTED hides the choices and
     * shows the chosen date.
     */
    private fun modifyStartDateSection(jobDetailsSectionState: JobDetailsSectionState?) {
        jobDetailsSectionState?.let {
            showOrHideSection(it, requireView().findViewById<LinearLayout>(R.id.frag_job_details_start_date_section))
            when (it.name) {
                JobDetailsSectionState.EDIT.name -> {
                    requireView().findViewById<View>(R.id.start_date_section_divider_top).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.start_date_section_header_check_iv).visibility = View.GONE
                    requireView().findViewById<SGTextView>(R.id.start_date_section_edit_sgtv).visibility = View.GONE

                    if (!requiresApplication) {
                        requireView().findViewById<RadioGroup>(R.id.start_date_section_radio_group).visibility = View.VISIBLE
                        requireView().findViewById<SGTextView>(R.id.start_date_section_fine_print_sgtv).text = (jobDetailsFragmentViewModel.availableScheduleSelected.value)?.get(0)?.getReadableStartDateTitle(requireContext())
                        // mapNotNull drops any date the formatter returns null for; the radio
                        // buttons are then built with 4 dp gaps.
                        val startDates = (jobDetailsFragmentViewModel.startDatesList.value)?.mapNotNull { obj -> SGDateUtils.getSlashesForDateFormatAndDayOfWeekSeparatedByDash(obj.earliestStartDate) }
                        createDynamicRadioButtons(requireView().findViewById(R.id.start_date_section_radio_group), startDates, requireContext(), 4, 0x10)
                    }
                }
                JobDetailsSectionState.SELECTED.name -> {
                    requireView().findViewById<View>(R.id.start_date_section_divider_top).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.start_date_section_header_check_iv).visibility = View.VISIBLE
                    requireView().findViewById<SGTextView>(R.id.start_date_section_edit_sgtv).visibility = View.VISIBLE
                    requireView().findViewById<RadioGroup>(R.id.start_date_section_radio_group).visibility = View.GONE

                    // Shows the chosen start date in the verbose day format, or clears the text
                    // when no date is selected.
                    requireView().findViewById<SGTextView>(R.id.start_date_section_fine_print_sgtv).text =
                            if (jobDetailsFragmentViewModel.startDateSelected.value?.earliestStartDate != null) {
                                getString(R.string.your_start_date, SGDateUtils.completeVerboseDayFormat(jobDetailsFragmentViewModel.startDateSelected.value?.earliestStartDate))
                            } else {
                                null
                            }
                }
            }
        }
    }

    /**
     * Called when an apply job's schedule is edited, so a date picked for the old schedule is
     * neither shown nor reused as the picker's starting point.
     */
    private fun resetStartDateSelection() {
        requireView().findViewById<SGTextView>(R.id.start_date_section_fine_print_sgtv).text = ""
        datePickerSelectedDate = null
    }

    /**
     * Opens the calendar for apply jobs on the remembered date, or else on the first available
     * start date converted to local time. The earliest selectable day is that first date's raw
     * epoch milliseconds.
     */
    private fun showDatePicker() {
        val availableDatesList = (jobDetailsFragmentViewModel.startDatesList.value)?.mapNotNull { obj -> obj.earliestStartDate }

        var dateToStartInCalendar: Date? = datePickerSelectedDate
        if (dateToStartInCalendar == null) {
            dateToStartInCalendar = SGDateUtils.convertDateToLocal(availableDatesList?.firstOrNull())
        }

        // The picker reports a zero-based month (0 for January), which is passed unchanged to
        // SGDateUtils.getDate. The date is remembered and sent to the view model with a null
        // index.
        val dialog = DatePickerDialog(requireContext(), { _, year, monthOfYear, dayOfMonth ->
            val date = SGDateUtils.getDate(year, monthOfYear, dayOfMonth)
            datePickerSelectedDate = date
            jobDetailsFragmentViewModel.setStartDateSelected(null, true, datePickerSelectedDate)
        }, SGDateUtils.getYear(dateToStartInCalendar), SGDateUtils.getMonth(dateToStartInCalendar),
                SGDateUtils.getDay(dateToStartInCalendar))

        // Runs on every dismissal, whether a date was set or not, and brings back the edit link so
        // the picker can be reopened.
        dialog.setOnDismissListener {
            requireView().findViewById<SGTextView>(R.id.start_date_section_edit_sgtv).visibility = View.VISIBLE
        }

        // With no available dates the minimum falls back to 0 ms since the epoch, which sets no
        // practical lower limit.
        dialog.datePicker.minDate = availableDatesList?.firstOrNull()?.time ?: 0

        // Back presses and outside taps no longer close the dialog; only its own buttons do.
        dialog.setCancelable(false)
        dialog.setMessage(getString(R.string.earliest_start_date_section_header_text_edit))
        dialog.show()
    }

    /**
     * Compares the states by enum name. Two nulls compare equal and show the view; for example, a
     * null state against PRE_SELECT hides it.
     */
    private fun showOrHideSection(jobDetailsState: JobDetailsState?, jobDetailsStateEnumToShowWith: JobDetailsState?, view: View?) {
        view?.apply {
            val show = (jobDetailsState?.name == jobDetailsStateEnumToShowWith?.name)
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * A section is visible in every state except HIDE.
     */
    private fun showOrHideSection(jobDetailsSectionState: JobDetailsSectionState, view: View?) {
        view?.apply {
            val show = (jobDetailsSectionState.name != JobDetailsSectionState.HIDE.name)
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Keeps one instance of each child and re-adds them in place. For example, children A, B, C, D
     * with the order C, A end up as C, A, B, D. Listed ids with no matching child are skipped, and
     * a repeated id adds nothing the second time.
     */
    private fun reorderSections(newListOrder: ArrayList<Int>) {
        // get the existing children in the original order
        val views = ArrayList<View>()
        for (i in 0 until requireView().findViewById<LinearLayout>(R.id.dynamic_layouts_root).childCount) {
            views.add(requireView().findViewById<LinearLayout>(R.id.dynamic_layouts_root).getChildAt(i))
        }

        // remove them all from the parent
        requireView().findViewById<LinearLayout>(R.id.dynamic_layouts_root).removeAllViews()

        // reorder based on the new list
        newListOrder.forEach { sectionId ->
            var selectedIndex = -1
            // This lookup runs after removeAllViews. A detached child has no parent, so its
            // rootView is the child itself and rootView.id is the section's own id. If several
            // children share an id, the last one wins.
            views.forEachIndexed { index, child ->
                if (child.rootView.id == sectionId) {
                    selectedIndex = index
                }
            }
            if (selectedIndex >= 0) {
                // The matched child is removed from the snapshot at once, so it can be placed only
                // once and is not appended again at the end.
                requireView().findViewById<LinearLayout>(R.id.dynamic_layouts_root).addView(views[selectedIndex])
                views.removeAt(selectedIndex)
            }
        }

        // add the rest that was not specified in the list
        views.forEach {
            requireView().findViewById<LinearLayout>(R.id.dynamic_layouts_root).addView(it)
        }
    }

    /**
     * Wires the meet-requirements button and the edit link to the view model, then builds the
     * tappable fine print that names the job's tenant.
     */
    private fun setUpRequirementsSectionButtonListeners() {
        requireView().findViewById<SGButton>(R.id.meet_requirements_button).applyButtonStyle(BrandColor.ORANGE, FillStyle.FILLED)

        requireView().findViewById<SGButton>(R.id.meet_requirements_button).setOnClickListener {
            jobDetailsFragmentViewModel.setRequirementsSelected(true, true)
        }

        requireView().findViewById<SGTextView>(R.id.requirements_section_edit_sgtv).setOnClickListener {
            jobDetailsFragmentViewModel.editRequirementsSelection(true)
        }

        val tenantName = TenantUtils.getTenantName(jobDetailsFragmentViewModel.currentJob.value?.tenantId)
        // The tenant name is formatted into the text, then the span helper colors and bolds that
        // name inside it in orange.
        requireView().findViewById<SGTextView>(R.id.requirements_section_fine_print_two_sgtv).text = getString(R.string.if_you_do_not_meet_requirements, tenantName)
        val contactTenantAboutRequirementsString = requireView().findViewById<AppCompatTextView>(R.id.requirements_section_fine_print_two_sgtv).text.toString()
        if (tenantName == null) {
            // A null tenant name is passed as the literal text null, the text Java string
            // formatting writes for a null argument, so the span still finds its target.
            SGSpanUtils.applyColorAndBoldSpan(activity, requireView().findViewById(R.id.requirements_section_fine_print_two_sgtv), "null", contactTenantAboutRequirementsString, R.color.brand_new_orange)
        } else {
            SGSpanUtils.applyColorAndBoldSpan(activity, requireView().findViewById(R.id.requirements_section_fine_print_two_sgtv), tenantName, contactTenantAboutRequirementsString, R.color.brand_new_orange)
        }

        requireView().findViewById<SGTextView>(R.id.requirements_section_fine_print_two_sgtv).setOnClickListener {
            // Opens contact support for a one-item list holding the current job's tenant id, which
            // may be null.
            TenantUtils.startTenantContactSupportForSpecificTenantsGuid(requireActivity(), arrayListOf(jobDetailsFragmentViewModel.currentJob.value?.tenantId))
        }
    }

    /**
     * Radio buttons carry generated ids, so the checked one is turned back into its position among
     * the group's children. With nothing checked the id is -1, no view matches, and indexOfChild
     * returns -1.
     */
    private fun setUpAvailableScheduleSectionButtonListeners() {
        requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).setOnCheckedChangeListener { _, _ ->
            jobDetailsFragmentViewModel.setAvailableScheduleSelected(requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).indexOfChild(requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).findViewById(requireView().findViewById<RadioGroup>(R.id.available_schedule_section_radio_group).checkedRadioButtonId)))
        }

        // Editing the schedule reopens the choices. Apply jobs also clear the picked start date,
        // so a new one must be chosen.
        requireView().findViewById<SGTextView>(R.id.available_schedule_section_edit_sgtv).setOnClickListener {
            jobDetailsFragmentViewModel.editAvailableScheduleSelection()
            if (requiresApplication) {
                resetStartDateSelection()
            }
        }

        requireView().findViewById<SGButton>(R.id.available_schedule_section_done).applyButtonStyle(BrandColor.ORANGE, FillStyle.TEXT_ONLY)
        // Confirms the schedule choice; apply jobs then go straight to the date picker.
        requireView().findViewById<SGButton>(R.id.available_schedule_section_done).setOnClickListener {
            jobDetailsFragmentViewModel.setScheduleStateSelected()
            if (requiresApplication) {
                showDatePicker()
            }
        }

        requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).applyButtonStyle(BrandColor.ORANGE, FillStyle.FILLED)
        // Moves the whole screen into CLAIMING; apply jobs also open the date picker right away.
        requireView().findViewById<SGButton>(R.id.available_schedule_section_select_start_date_button).setOnClickListener {
            jobDetailsFragmentViewModel.modifyJobDetailsStateToClaiming()
            if (requiresApplication) {
                showDatePicker()
            }
        }
    }

    private fun setUpStartDateSectionButtonListeners() {
        // Same position lookup as the schedule group: the index of the checked start-date button
        // is sent with true as the second argument.
        requireView().findViewById<RadioGroup>(R.id.start_date_section_radio_group).setOnCheckedChangeListener { _, _ ->
            jobDetailsFragmentViewModel.setStartDateSelected(requireView().findViewById<RadioGroup>(R.id.start_date_section_radio_group).indexOfChild(requireView().findViewById<RadioGroup>(R.id.start_date_section_radio_group).findViewById(requireView().findViewById<RadioGroup>(R.id.start_date_section_radio_group).checkedRadioButtonId)), true)
        }

        // Reopens start-date editing; apply jobs pick through the calendar rather than the radio
        // list.
        requireView().findViewById<SGTextView>(R.id.start_date_section_edit_sgtv).setOnClickListener {
            jobDetailsFragmentViewModel.editStartDateSelection(true)
            if (requiresApplication) {
                showDatePicker()
            }
        }
    }

    /**
     * Null responses and statuses are ignored. On SUCCESS the flag is set before the state is
     * rebuilt, so the CLAIMED branch shows Done instead of Quit. DataManager receives the
     * converted returned job, or null when the response has no data.
     */
    private fun handleClaimApiResponse(claimApiResponse: ApiResponse<Job?>?) {
        claimApiResponse?.status?.let {
            when (it) {
                Status.SUCCESS -> {
                    justClaimedJob = true
                    Views.showOrDismiss(activity, loadingPD, false)
                    DataManager.currentJob = claimApiResponse.data?.let { job -> JobDetailsModelUtils.convertJobToJobDetailsModel(job) }
                    setUpStateAndWaitForUser()
                }
                Status.ERROR -> {
                    Views.showOrDismiss(activity, loadingPD, false)
                    DialogUtils.showErrorMessageDialog(requireContext(), getString(R.string.claiming_job_error))
                }
                Status.LOADING -> {
                    setUpClaimingJobPDMessage()
                    Views.showOrDismiss(activity, loadingPD, true)
                }
            }
        }
    }

    /**
     * Mirrors the claim handler. On SUCCESS the converter combines the apply response with the job
     * held before the call, and the rebuilt PRE_SELECT view shows the applied banner and the Done
     * button.
     */
    private fun handleApplyJobApiResponse(applyJobApiResponse: ApiResponse<ApplyJobModel?>?) {
        applyJobApiResponse?.status?.let {
            when (it) {
                Status.SUCCESS -> {
                    justAppliedJob = true
                    Views.showOrDismiss(activity, loadingPD, false)
                    DataManager.currentJob = JobDetailsModelUtils.convertApplyJobToJobDetailModel(applyJobApiResponse.data, jobDetailsFragmentViewModel.currentJob.value)
                    setUpStateAndWaitForUser()
                }
                Status.ERROR -> {
                    Views.showOrDismiss(activity, loadingPD, false)
                    DialogUtils.showErrorMessageDialog(requireContext(), getString(R.string.applying_job_error))
                }
                Status.LOADING -> {
                    // Sets the message directly, where the other handlers use helper methods.
                    loadingPD.setMessage(getString(R.string.applying_job_please_wait))
                    Views.showOrDismiss(activity, loadingPD, true)
                }
            }
        }
    }

    /**
     * Feedback sent before claiming only shows the success screen; the job and screen state are
     * left as they are.
     */
    private fun handleFeedbackBeforeClaimingResponse(feedbackResponse: ApiResponse<Unit>?) {
        feedbackResponse?.status?.let {
            when (it) {
                Status.SUCCESS -> {
                    Views.showOrDismiss(activity, loadingPD, false)
                    SuccessDialogActivity.startSuccessDialogForSimpleMessage(requireActivity(), true)
                }
                Status.ERROR -> {
                    Views.showOrDismiss(activity, loadingPD, false)
                    DialogUtils.showErrorMessageDialog(requireContext(), getString(R.string.error_submitting_feedback))
                }
                Status.LOADING -> {
                    setUpSubmittingFeedbackPDMessage()
                    Views.showOrDismiss(activity, loadingPD, true)
                }
            }
        }
    }

    /**
     * Feedback on a claimed job also shows the success screen, then rebuilds the state from the
     * stored job.
     */
    private fun handleFeedbackAfterClaimingResponse(feedbackResponse: ApiResponse<Unit>?) {
        feedbackResponse?.status?.let {
            when (it) {
                Status.SUCCESS -> {
                    Views.showOrDismiss(activity, loadingPD, false)
                    SuccessDialogActivity.startSuccessDialogForSimpleMessage(requireActivity(), true)
                    // re-assign the current job so its setter runs again
                    DataManager.currentJob = DataManager.currentJob
                    // Seeds the view model again from the reassigned job, so the screen reflects
                    // any change made by the setter.
                    setUpStateAndWaitForUser()
                }
                Status.ERROR -> {
                    Views.showOrDismiss(activity, loadingPD, false)
                    DialogUtils.showErrorMessageDialog(requireContext(), getString(R.string.error_submitting_feedback))
                }
                Status.LOADING -> {
                    setUpSubmittingFeedbackPDMessage()
                    Views.showOrDismiss(activity, loadingPD, true)
                }
            }
        }
    }

    /**
     * Options are laid out in rows that wrap and start at the left; the other-reasons field and
     * its layout get white colors.
     */
    private fun initFeedbackSection() {
        feedbackLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        // The adapter is filled with the feedback options meant for the job details screen.
        feedbackAdapter = FeedbackAdapter(requireContext(), FeedbackUtils.feedbackOptionsForJobDetailsViewing)
        requireView().findViewById<RecyclerView>(R.id.feedback_choices_rv).adapter = feedbackAdapter
        requireView().findViewById<RecyclerView>(R.id.feedback_choices_rv).layoutManager = feedbackLayoutManager
        requireView().findViewById<RecyclerView>(R.id.feedback_choices_rv).setHasFixedSize(false)

        FeedbackUtils.modifyOtherReasonsEditTextColors(requireContext(), android.R.color.white,
                requireView().findViewById(R.id.feedback_other_reasons),
                requireView().findViewById(R.id.feedback_other_reasons_til))
    }

    /**
     * The card adapter starts with the state and list the view model holds now, which may be
     * empty, and the top-section observer refills it later. Card taps arrive as a list of click
     * names plus the clicked model.
     */
    private fun initJobDetailTopSection() {
        layoutManager = LinearLayoutManager(context)
        adapter = JobDetailsCardRecyclerAdapter(
                jobDetailsFragmentViewModel.jobDetailsState.value,
                requireContext(),
                jobDetailsFragmentViewModel.jobDetailsTopSection.value?.toMutableList() ?: ArrayList(),
                this,
                { listOfClicks: List<String>, model: Any? ->
                    val modelClicked = model as JobDetailsModel
                    // The model is cast to JobDetailsModel before this loop, so any other type
                    // would throw ClassCastException. Each reported click name is handled in
                    // order.
                    listOfClicks?.let { clicks ->
                        clicks.forEach {
                            when (it) {
                                // Directions launch only when both latitude and longitude are
                                // present.
                                JobDetailsCardClickEnum.GET_DIRECTIONS_CLICK.name -> {
                                    val latDouble: Double? = modelClicked.coordinates?.latitude
                                    val longDouble: Double? = modelClicked.coordinates?.longitude
                                    if (latDouble != null && longDouble != null) {
                                        SysUtils.launchDirections(context, latDouble, longDouble)
                                    }
                                }
                                // An already-applied job sends its chosen options through the
                                // before-claiming request; any other job uses the claimed-job
                                // request.
                                JobDetailsCardClickEnum.SHARE_FEEDBACK_CLICK.name -> {
                                    if (JobStatusUtils.hasJobApplied(modelClicked)) {
                                        submitFeedbackBeforeClaimingJob(modelClicked.feedbackOptionsSelected)
                                    } else {
                                        submitFeedbackForClaimedJob(modelClicked.feedbackOptionsSelected)
                                    }
                                }
                                // Both thumbs open the job feedback screen; the flag is true for
                                // thumbs up and false for thumbs down.
                                JobDetailsCardClickEnum.FEEDBACK_THUMBS_UP_CLICK.name -> {
                                    postStartFeedbackStarted(true)
                                }
                                JobDetailsCardClickEnum.FEEDBACK_THUMBS_DOWN_CLICK.name -> {
                                    postStartFeedbackStarted(false)
                                }
                            }
                        }
                    }
                },
                layoutToInflate = R.layout.item_job_card_for_jobs_list,
                showTenantCoBranding = true,
                outterLayoutPadding = R.dimen.item_job_card_details_outer_padding
        )

        // Each onViewCreated works on a freshly inflated RecyclerView, so the decoration is added
        // only once per list.
        setupItemDecoration()

        requireView().findViewById<RecyclerView>(R.id.job_details_rv).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.job_details_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.job_details_rv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.job_details_rv).setHasFixedSize(false)
    }

    private fun setupItemDecoration() {
        // set padding for the recycler view
        val itemDecoration = JobsItemOffsetDecoration(requireContext(), 0, 0, 0, R.dimen.recycler_view_padding)
        requireView().findViewById<RecyclerView>(R.id.job_details_rv).addItemDecoration(itemDecoration)
    }

    /**
     * Posting waits until the next layout pass, so the target's top already reflects any
     * reordering. scrollTo jumps at once, using the view's top relative to its own parent.
     */
    private fun smoothScrollToView(viewId: Int) {
        requireView().findViewById<ScrollView>(R.id.root_scrollview).post {
            requireView().findViewById<ScrollView>(R.id.root_scrollview).scrollTo(0, requireView().findViewById<ScrollView>(R.id.root_scrollview).findViewById<ViewGroup>(viewId).top)
        }
    }

    /**
     * Clears the layout, then adds one full-width text row per string, with its id set to the list
     * index and its text parsed as HTML. For three rows at 12 dp the first has no top margin and
     * the other two get 12 dp each, converted to pixels.
     */
    private fun createDynamicTextViews(rootLayout: LinearLayout, sourceList: List<String?>?, marginTopInDP: Int?) {
        rootLayout.removeAllViews()

        sourceList?.forEachIndexed { index, s ->
            val textView = TextView(context).apply {
                id = index
                text = Html.fromHtml(s)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                if (index != 0) {
                    if (marginTopInDP != null) {
                        params.topMargin = Views.dpToPx(marginTopInDP, context).toInt()
                    }
                }
                layoutParams = params
            }
            rootLayout.addView(textView)
        }
    }

    /**
     * Each check box's id is its list position, and that id is what the listener sends as
     * checkedId or uncheckedId. The positions therefore have to match the order of
     * availableSchedulesList.
     */
    private fun createDynamicCheckBoxes(rootLayout: LinearLayout, sourceList: List<String?>?, marginTopInDP: Int?) {
        rootLayout.removeAllViews()

        sourceList?.forEachIndexed { index, s ->
            val checkBox = CheckBox(context).apply {
                id = index
                text = Html.fromHtml(s)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.TOP
                if (index != 0) {
                    if (marginTopInDP != null) {
                        params.topMargin = Views.dpToPx(marginTopInDP, context).toInt()
                    }
                }
                layoutParams = params

                // Checking a box adds that schedule to the selection and unchecking removes it;
                // each change is also written to the error log with its id and flag.
                setOnCheckedChangeListener { buttonView, isChecked ->
                    Timber.e("id >> ${buttonView.id}  <<>> flag >> $isChecked")
                    if (isChecked) {
                        jobDetailsFragmentViewModel.setAvailableScheduleSelected(checkedId = buttonView.id)
                    } else {
                        jobDetailsFragmentViewModel.setAvailableScheduleSelected(uncheckedId = buttonView.id)
                    }
                }
            }
            rootLayout.addView(checkBox)
        }
    }

    /**
     * Radio buttons get generated unique ids because RadioGroup tracks its checked child by id;
     * the listeners turn that id back into a position. The gravity and context parameters shadow
     * the fragment's own names inside this method.
     */
    private fun createDynamicRadioButtons(radioGroup: RadioGroup, sourceList: List<String?>?, context: Context, marginTopInDP: Int?, gravity: Int?) {
        radioGroup.removeAllViews()

        sourceList?.forEachIndexed { index, s ->
            val radio = RadioButton(context).apply {
                id = View.generateViewId()
                text = Html.fromHtml(s)
                gravity?.let {
                    this.gravity = it
                }
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                if (index != 0) {
                    if (marginTopInDP != null) {
                        params.topMargin = Views.dpToPx(marginTopInDP, context).toInt()
                    }
                }
                // Each button is moved 5 dp to the left, in addition to the top margin on every
                // button but the first.
                params.leftMargin = Views.dpToPx(-5, context).toInt()
                layoutParams = params
            }
            radioGroup.addView(radio)
        }
    }

    /**
     * Joins the tapped chips and the other-reasons text into feedback items with NEGATIVE
     * sentiment. With no item at all, a validation alert is shown and nothing is sent.
     */
    private fun submitFeedbackBeforeClaimingJob() {
        val feedbackSelectedList = FeedbackUtils.prepareFeedbackOptionsForSubmission(requireView().findViewById(R.id.feedback_other_reasons), feedbackAdapter?.getAllSelectedFeedbackOptions()
                ?: ArrayList(), FeedbackSentiment.NEGATIVE)

        if (feedbackSelectedList.size == 0) {
            // show error dialog
            SGDialogUtils.showAlertDialog(requireContext(), getString(R.string.feedback_validation_error_title), getString(R.string.feedback_validation_error_message))
        } else {
            submitFeedbackBeforeClaimingJob(feedbackSelectedList)
        }
    }

    /**
     * Hides the keyboard, then sends the options tagged with a correlation string built from the
     * signed-in user's id.
     */
    private fun submitFeedbackBeforeClaimingJob(feedbackOptionsSelected: ArrayList<Feedback>) {
        SysUtils.dismissKeyboard(requireActivity())

        jobDetailsFragmentViewModel.sendFeedbackBeforeClaimingJob(feedbackOptionsSelected, FeedbackUtils.getFeedbackCorrelationString(WNIdentityManager.getInstance(requireContext()).userId.toString()))
    }

    /**
     * Opens the job feedback screen for the current job; the boolean flag tells it which thumb was
     * tapped.
     */
    private fun postStartFeedbackStarted(it: Boolean) {
        JobFeedbackActivity.start(requireActivity(),
                jobDetailsFragmentViewModel.currentJob.value?.tenantId,
                jobDetailsFragmentViewModel.currentJob.value?.jobID,
                it,
                jobDetailsFragmentViewModel.currentJob.value?.position,
                jobDetailsFragmentViewModel.currentJob.value?.companyName)
    }

    /**
     * Same as the before-claiming path but through the claimed-job request; the result arrives in
     * handleFeedbackAfterClaimingResponse.
     */
    private fun submitFeedbackForClaimedJob(feedbackOptionsSelected: ArrayList<Feedback>) {
        SysUtils.dismissKeyboard(requireActivity())

        jobDetailsFragmentViewModel.sendFeedbackForClaimedJob(feedbackOptionsSelected, FeedbackUtils.getFeedbackCorrelationString(WNIdentityManager.getInstance(requireContext()).userId.toString()))
    }

    /**
     * Green banner with black title text reporting the application date; the description line is
     * hidden.
     */
    private fun showAppliedBanner(currentJob: JobDetailsModel?) {
        val justAppliedGreenColor = ContextCompat.getColor(requireContext(), R.color.brand_evsara_green)
        val justAppliedBlackColor = ContextCompat.getColor(requireContext(), R.color.black)
        requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).setBackgroundColor(justAppliedGreenColor)
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).setTextColor(justAppliedBlackColor)

        requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).visibility = View.VISIBLE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).visibility = View.VISIBLE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_description).visibility = View.GONE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).text = requireContext().getString(R.string.job_applied_status_banner_text,
                SGDateUtils.briefDateFormatSlashes(currentJob?.jobApplication?.appliedOn, true)) // applied on <date>
    }

    /**
     * Green banner with white title and description, both set from fixed string resources.
     */
    private fun populateClaimedBanner() {
        val statusBannerBgColor = ContextCompat.getColor(requireContext(), R.color.brand_evsara_green)
        val statusBannerTextColor = ContextCompat.getColor(requireContext(), R.color.white)
        requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).setBackgroundColor(statusBannerBgColor)
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).setTextColor(statusBannerTextColor) // title is white
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_description).setTextColor(statusBannerTextColor) // description is white

        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).visibility = View.VISIBLE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_description).visibility = View.VISIBLE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).text = requireContext().getString(R.string.job_working_status_banner_text)
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_description).text = requireContext().getString(R.string.job_working_status_banner_description)
    }

    private fun hideStatusBanner() {
        requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).visibility = View.GONE
    }

    /**
     * Yellow banner with a black title; the description is hidden. The title joins the ending
     * text, a space, the short date and a period, so the prefix P and the date D give "P D.".
     */
    private fun populateEndingBanner(endDate: Date?) {
        val statusBannerBgColor = ContextCompat.getColor(requireContext(), R.color.brand_new_yellow)
        val statusBannerTextColor = ContextCompat.getColor(requireContext(), R.color.black)
        requireView().findViewById<LinearLayout>(R.id.item_job_card_details_status_banner_ll).setBackgroundColor(statusBannerBgColor)
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).setTextColor(statusBannerTextColor)
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).visibility = View.VISIBLE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_description).visibility = View.GONE
        requireView().findViewById<SGTextView>(R.id.item_job_card_details_status_banner_title).text = String.format("%s %s%s", requireContext().getString(R.string.this_job_ending_on), SGDateUtils.briefDateFormatSlashes(endDate), ".")
    }

    /**
     * Built once per created view and reused by every LOADING branch.
     */
    private fun setUpLoadingPD() {
        loadingPD = SGProgressDialog(requireContext())
    }

    /**
     * The same message is used for feedback sent before and after claiming.
     */
    private fun setUpSubmittingFeedbackPDMessage() {
        loadingPD.setMessage(getString(R.string.submitting_feedback))
    }

    private fun setUpClaimingJobPDMessage() {
        loadingPD.setMessage(getString(R.string.claiming_job_please_wait))
    }

    /**
     * This screen does not load more cards when the list reaches its end.
     */
    override fun onLastItemDisplayed() {}

    /**
     * Fragments need a public no-argument constructor; this factory passes no arguments because
     * the job is read from DataManager.
     */
    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A fresh JobDetailsFragment
         */
        @JvmStatic
        fun newInstance(): JobDetailsFragment {
            // No arguments bundle is attached; the fragment reads its job from
            // DataManager.currentJob during construction and setup.
            return JobDetailsFragment()
        }
    }

}
