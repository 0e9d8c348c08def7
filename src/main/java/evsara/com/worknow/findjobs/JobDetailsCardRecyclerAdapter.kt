/*
 * Renders a paginated list of job cards whose visible sections depend on a JobDetailsState chosen
 * when the adapter is built. The adapter extends GenericPaginationRVBaseAdapter, creates one
 * JobsHolder per card and binds it with the job at that position. Each holder first runs its
 * public bind, which reads the state and passes a fixed set of visibility flags to a private bind
 * that fills text, feedback, timecard and map views. Clicks are reported through
 * sectionModelClicked as a list of JobDetailsCardClickEnum names plus the job model. Binding the
 * last real item calls OnAdapterListener.onLastItemDisplayed. Partial payload updates change only
 * the timecard texts.
 */
package evsara.com.worknow.findjobs

import android.content.Context
import android.content.res.Resources
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textfield.TextInputLayout
import com.evsara.sgcore.api.microservices.feedback.FeedbackSentiment
import com.evsara.sgcore.api.microservices.feedback.FeedbackUtils
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.jobs.JobStatusUtils
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGEditText
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.Coordinates
import com.evsara.sgcorex.util.SGDateUtils

import evsara.com.worknow.R
import evsara.com.worknow.feedback.FeedbackAdapter
import evsara.com.worknow.jobdetails.JobDetailsState
import evsara.com.worknow.pagination.GenericPaginationRVBaseAdapter
import evsara.com.worknow.util.TenantUtils

import timber.log.Timber

/**
 * jobCardState picks one branch of JobsHolder.bind for every card. layoutToInflate is the card
 * layout, so views such as the map may be absent. outterLayoutPadding, when not null, is a
 * dimension resource id applied as margins. timeCollectionClicked is wired only when the timecard
 * button is shown.
 */
class JobDetailsCardRecyclerAdapter(var jobCardState: JobDetailsState?, passingContext: Context, passingDataSource: MutableList<JobDetailsModel>,
                                    val listener: OnAdapterListener, private val sectionModelClicked: (types: List<String>, sectionModel: Any?) -> Unit,
                                    private val timeCollectionClicked: (() -> Unit?)? = null,
                                    private val layoutToInflate: Int,
                                    private val showTenantCoBranding: Boolean,
                                    private val outterLayoutPadding: Int?
        )
    : GenericPaginationRVBaseAdapter<JobDetailsModel>(passingContext, passingDataSource) {


    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself. bindItemViewHolder casts every item holder to JobsHolder, so this is the holder type
     * it expects.
     */
    override fun createSingleItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutToInflate, parent, false)
        return JobsHolder(view, sectionModelClicked)
    }

    /**
     * Multiple-item and footer rows reuse the base class's default holder. The footer has nothing
     * to bind (see bindFooterViewHolder).
     */
    override fun createMultipleItemsViewHolder(parent: ViewGroup, viewPosition: Int): RecyclerView.ViewHolder {
        return defaultHolder(parent)
    }

    override fun createCustomFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return defaultHolder(parent)
    }

    /**
     * Binds the job at this position, then sets tenant branding, then checks whether this is the
     * last real job.
     */
    override fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as JobsHolder).bind(context, jobCardState, dataSource[position])

        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the previous card's state.
        val tenantHolderRL = viewHolder.itemView.findViewById<RelativeLayout>(R.id.item_shift_tenant_holder)
        if (showTenantCoBranding) {
            tenantHolderRL.visibility = View.VISIBLE
            TenantUtils.bindAndShowTenantImage(context, true, dataSource[position].tenantId, tenantHolderRL)
        } else {
            tenantHolderRL.visibility = View.GONE
        }

        // The footer occupies the final slot, so the last job sits one index earlier. Example: 10
        // jobs plus a footer gives itemCount 11, and the check fires at position 9. With no
        // footer, itemCount 10 also gives 9.
        val noMoreItemsToShow = if (isFooterAdded) itemCount - 2 else itemCount - 1
        // This fires every time that position is bound, including rebinds, so the listener may be
        // called more than once for the same page.
        if (position == noMoreItemsToShow) {
            listener.onLastItemDisplayed()
        }
    }

    /**
     * Handles partial updates after the base binding. Only the first payload is read, and it must
     * be a List. Example: ["Clock out"] sets the button text and hides the heading. ["Clock out",
     * "On break"] sets both texts. Lists of any other size are ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        when (val payloadList = payloads.firstOrNull()) {
            is MutableList<*> -> {
                if (payloadList.size == 1) {
                    updateTimecardButtonText(payloadList, holder)
                    hideTimecardHeadingText(holder)
                } else if (payloadList.size == 2) {
                    updateTimecardButtonText(payloadList, holder)
                    updateTimecardHeadingText(payloadList, holder)
                }
            }
        }
    }

    /**
     * A non-String first element leaves the button unchanged, because as? yields null.
     */
    private fun updateTimecardButtonText(payloads: List<*>, holder: RecyclerView.ViewHolder) {
        (payloads[0] as? String)?.let { buttonText ->
            (holder as JobsHolder).updateTimecardButtonText(buttonText)
        }
    }

    /**
     * Reads index 1, so callers only use it when the payload list holds two entries.
     */
    private fun updateTimecardHeadingText(payloads: List<*>, holder: RecyclerView.ViewHolder) {
        (payloads[1] as? String)?.let { headingText ->
            (holder as? JobsHolder)?.updateTimecardHeadingText(headingText)
        }
    }

    private fun hideTimecardHeadingText(holder: RecyclerView.ViewHolder) {
        (holder as? JobsHolder)?.hideTimecardHeadingText()
    }

    /**
     * The flag is set before the placeholder is added, so that bindItemViewHolder's last-item
     * index already accounts for the footer. The empty JobDetailsModel only fills the footer's
     * slot in dataSource.
     */
    override fun addFooter() {
        isFooterAdded = true
        add(JobDetailsModel())
    }

    override fun bindFooterViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // We don't plan on adding anything here, there is nothing to hold
    }

    /**
     * Looks up all card views once at construction. It implements OnMapReadyCallback so the card's
     * MapView can hand back its GoogleMap asynchronously after bind requests it.
     */
    inner class JobsHolder(itemView: View, sectionModelClicked: (types: List<String>, sectionModel: Any?) -> Unit) : RecyclerView.ViewHolder(itemView), OnMapReadyCallback {

        // OutterLayout
        private val outterLayout = itemView.findViewById<ConstraintLayout>(R.id.item_job_card_details_outter_layout)

        // Heading
        private val immediateClaim = itemView.findViewById<SGTextView>(R.id.item_job_card_details_immediate_claim)
        private val position = itemView.findViewById<SGTextView>(R.id.item_job_card_details_position)
        private val weeklyEstimate = itemView.findViewById<SGTextView>(R.id.item_job_card_details_weekly_estimate)
        private val distance = itemView.findViewById<SGTextView>(R.id.item_job_card_details_distance)
        private val hourlyRate = itemView.findViewById<SGTextView>(R.id.item_job_card_details_hourly_rate)

        // Schedule
        private val singleOrMultipleSchedule = itemView.findViewById<SGTextView>(R.id.item_job_card_details_schedule)

        // Timecard
        private val timecardHeading = itemView.findViewById<SGTextView>(R.id.timecard_heading)
        private val timecardButton = itemView.findViewById<SGButton>(R.id.timecard)

        // Start date
        private val startDate = itemView.findViewById<SGTextView>(R.id.item_job_card_details_start_date)

        // On site contact
        private val onsiteContact = itemView.findViewById<SGTextView>(R.id.item_job_card_details_onsite_contact)

        // Job status
        private val jobStatus = itemView.findViewById<SGTextView>(R.id.item_job_status)

        // feedback RelativeLayout, Share feedback button and associated views
        private val feedbackJobsListPostStartRL = itemView.findViewById<RelativeLayout>(R.id.item_job_card_for_jobs_list_feedback_outter_layout)
        /**
         * feedbackPostStartRL is shown for working or ending jobs on the details card.
         * feedbackJobsListPostStartRL is the variant shown when showFeedbackWithJobCard is set.
         */
        private val feedbackPostStartRL = itemView.findViewById<RelativeLayout>(R.id.item_job_card_details_feedback_post_start_layout)
        /**
         * itemView.findViewById returns the first view with this id in the hierarchy. The private
         * bind separately looks up the same ids inside feedbackJobsListPostStartRL.
         */
        private val feedbackThumbsUpRL = itemView.findViewById<RelativeLayout>(R.id.item_job_card_details_thumbs_up_rl)
        private val feedbackThumbsDownRL = itemView.findViewById<RelativeLayout>(R.id.item_job_card_details_thumbs_down_rl)
        private val feedbackLayout = itemView.findViewById<LinearLayout>(R.id.item_job_card_details_feedback_layout)
        private val feedbackShareFeedbackButton = itemView.findViewById<CardView>(R.id.item_job_card_details_feedback_share_feedback_button)
        private val feedbackTitle = itemView.findViewById<SGTextView>(R.id.feedback_title)
        private val feedbackChoicesRV = itemView.findViewById<RecyclerView>(R.id.item_job_card_details_feedback_reasons_rv)
        private val feedbackOtherReasonsET = itemView.findViewById<SGEditText>(R.id.item_job_card_details_feedback_other_reasons_reason_et)
        private val feedbackOtherReasonsTIL = itemView.findViewById<TextInputLayout>(R.id.item_job_card_details_feedback_other_reasons_reason_til)
        /**
         * Both are rebuilt by initFeedbackSection on every bind, so chip selections never carry
         * over to a recycled card.
         */
        private var feedbackAdapter: FeedbackAdapter? = null
        private var feedbackLayoutManager: FlexboxLayoutManager? = null

        // Map
        private var companyLocationName: String? = null
        /**
         * Stored by bind and read later by onMapReady. The map therefore shows whichever job was
         * bound most recently.
         */
        private var coordinates: Coordinates? = null
        private var mMap: GoogleMap? = null
        private var mMapContainer = itemView.findViewById<RelativeLayout>(R.id.item_job_card_details_map_container)
        private var mMapLocationLabel = itemView.findViewById<TextView>(R.id.item_job_card_details_location_map_label)
        /**
         * These lookups can be null when layoutToInflate has no map, which is why the map step in
         * bind checks mMapView.
         */
        private var mMapView = itemView.findViewById<MapView>(R.id.item_job_card_details_map_view)

        // Company location details
        private val locationTitle = itemView.findViewById<SGTextView>(R.id.item_job_card_details_location_title)
        private val locationDescription = itemView.findViewById<SGTextView>(R.id.item_job_card_details_location_description)
        private val locationDirectionLL = itemView.findViewById<LinearLayout>(R.id.item_job_card_details_directions_ll_holder)

        // Location details
        private val parkingAndTransportTitle = itemView.findViewById<SGTextView>(R.id.item_job_card_details_parking_and_transport)
        private val parkingAndTransportDetails = itemView.findViewById<SGTextView>(R.id.item_job_card_details_parking_and_transport_details)

        // region Local fields
        private lateinit var context: Context
        // endregion Local fields

        private fun initFeedbackSection() {
            // Flexbox lays the feedback chips out left to right and wraps them onto new rows
            // instead of scrolling.
            feedbackLayoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            // The same option set is used in every state; only the title above the chips changes
            // with application status.
            val feedbackOptions = FeedbackUtils.feedbackOptionsForJobClaimedBeforeStarting
            feedbackAdapter = FeedbackAdapter(context, feedbackOptions)

            feedbackChoicesRV.apply {
                // The list is not treated as having a fixed size
                setHasFixedSize(false)

                adapter = feedbackAdapter
                layoutManager = feedbackLayoutManager
            }

            // Applies white colours to the free-text reason field. The IME settings below make the
            // keyboard offer Done, which the editor action listener in the private bind turns into
            // a submission.
            FeedbackUtils.modifyOtherReasonsEditTextColors(context, android.R.color.white, feedbackOtherReasonsET, feedbackOtherReasonsTIL)
            feedbackOtherReasonsET.run {
                imeOptions = EditorInfo.IME_ACTION_DONE
                setRawInputType(InputType.TYPE_CLASS_TEXT)
            }
        }

        /**
         * Must run before anything that touches context, because context is lateinit. Otherwise
         * initFeedbackSection or onMapReady would throw UninitializedPropertyAccessException.
         */
        fun bind(context: Context, jobCardState: JobDetailsState?, jobDetailsModel: JobDetailsModel) {
            this.context = context

            companyLocationName = jobDetailsModel.companyLocationName
            coordinates = jobDetailsModel.coordinates

            // getDimension returns pixels as a float, which is truncated to an int. A null id
            // gives zero margins. The cast below requires the card's parent to be a LinearLayout,
            // and the bottom margin is left unchanged.
            val layoutPadding = if (outterLayoutPadding == null) 0 else context.resources.getDimension(outterLayoutPadding!!).toInt()
            (outterLayout.layoutParams as LinearLayout.LayoutParams).apply {
                leftMargin = layoutPadding
                topMargin = layoutPadding
                rightMargin = layoutPadding
            }

            // An empty type list marks a plain tap on the card, as opposed to the named section
            // clicks below.
            outterLayout.setOnClickListener {
                sectionModelClicked(listOf(), jobDetailsModel)
            }
            locationDirectionLL.setOnClickListener {
                sectionModelClicked(listOf(JobDetailsCardClickEnum.GET_DIRECTIONS_CLICK.name), jobDetailsModel)

            }
            feedbackThumbsUpRL.setOnClickListener {
                sectionModelClicked(listOf(JobDetailsCardClickEnum.FEEDBACK_THUMBS_UP_CLICK.name), jobDetailsModel)
            }
            feedbackThumbsDownRL.setOnClickListener {
                sectionModelClicked(listOf(JobDetailsCardClickEnum.FEEDBACK_THUMBS_DOWN_CLICK.name), jobDetailsModel)
            }

            // region Binding the correct jobCard state
            when (jobCardState) {
                // The positional flags map to: position, weekly estimate, company, distance,
                // hourly rate and schedule shown. Map and directions are hidden. Start date and
                // onsite contact appear only for claimed, assigned or running jobs. The
                // immediate-claim label appears only when shouldShowImmediateClaim is false. The
                // applied-on status line appears when the job has an application.
                JobDetailsState.AVAILABLE_JOBS, JobDetailsState.CLAIMING -> {
                    val showCompany = !jobDetailsModel.requiresApplication
                    val showImmediateClaim = !shouldShowImmediateClaim(jobDetailsModel)
                    val showJobStatus = JobStatusUtils.hasJobApplied(jobDetailsModel)
                    bind(jobDetailsModel, true, true, showCompany, true,
                            true, false, true, false,
                            JobStatusUtils.hasJobClaimedOrAssigned(jobDetailsModel.status) || JobStatusUtils.isJobRunning(jobDetailsModel.status),
                            JobStatusUtils.hasJobClaimedOrAssigned(jobDetailsModel.status) || JobStatusUtils.isJobRunning(jobDetailsModel.status),
                            false, false, false, false,
                            false, false, showImmediateClaim,
                            showJobStatus)
                }
                // Jobs that require an application hide company, map, directions, location and
                // parking details. Feedback shows only once the job has been applied for. Start
                // date, onsite contact and timecard stay hidden.
                JobDetailsState.PRE_SELECT -> {
                    val showCompany = !jobDetailsModel.requiresApplication
                    val showLocationTitle = !jobDetailsModel.requiresApplication
                    val showLocationDescription = !jobDetailsModel.requiresApplication
                    val showMap = !jobDetailsModel.requiresApplication
                    val showFeedback = JobStatusUtils.hasJobApplied(jobDetailsModel)
                    bind(jobDetailsModel, true,
                            true, showCompany,
                            true, true, showMap,
                            true, !jobDetailsModel.requiresApplication, false,
                            false, showLocationTitle, showLocationDescription,
                            !jobDetailsModel.requiresApplication, showFeedback, false,
                            false, !shouldShowImmediateClaim(jobDetailsModel), false)
                }
                // Shows every section, including map, directions, start date, contact, location,
                // parking and feedback. It hides only the schedule, the jobs-list feedback, the
                // timecard and the immediate-claim label.
                JobDetailsState.CLAIMED -> {
                    bind(jobDetailsModel,
                            true, true, true,
                            true, true, true,
                            false, true, true,
                            true, true, true,
                            true, true, false,
                            false, false, false)
                }
                // Shows the heading fields, schedule, start date and contact, plus the jobs-list
                // feedback row. The timecard button follows jobDetailsModel.timeCollection, while
                // map, directions, location and card feedback are hidden.
                JobDetailsState.TIME_COLLECTION -> {
                    bind(jobDetailsModel,
                            true, true, true,
                            true, true, false,
                            true, false, true,
                            true, false, false,
                            false, false, true,
                            jobDetailsModel.timeCollection, false, false)
                }
                // With no state nothing is rebound, so a recycled holder keeps the previous card's
                // views and listeners.
                null -> {}
            }
            // endregion Binding the correct jobCard state
        }

        /**
         * Combines the checked chips with the free-text reason, always with POSITIVE sentiment. An
         * empty result shows a validation dialog. Otherwise the options are written onto the bound
         * model before the click callback receives it.
         */
        private fun submitFeedbackAfterClaimingJob(jobDetailsModel: JobDetailsModel) {
            val selectedOptionsFromRV = feedbackAdapter?.getAllSelectedFeedbackOptions() ?: ArrayList()
            val selectedFeedbackOptions = FeedbackUtils.prepareFeedbackOptionsForSubmission(
                    feedbackOtherReasonsET, selectedOptionsFromRV, FeedbackSentiment.POSITIVE)

            if (selectedFeedbackOptions.size == 0) {
                SGDialogUtils.showAlertDialog(context,
                        context.getString(R.string.feedback_validation_error_title),
                        context.getString(R.string.feedback_validation_error_message))
            } else {
                jobDetailsModel.feedbackOptionsSelected = selectedFeedbackOptions
                sectionModelClicked(listOf(JobDetailsCardClickEnum.SHARE_FEEDBACK_CLICK.name), jobDetailsModel)
            }
        }

        /**
         * True for claimed, assigned or running jobs and for jobs that require an application. The
         * state branches negate it to decide whether to show the immediate-claim label.
         */
        private fun shouldShowImmediateClaim(jobDetailsModel: JobDetailsModel) =
                JobStatusUtils.hasJobClaimedOrAssigned(jobDetailsModel.status) || JobStatusUtils.isJobRunning(jobDetailsModel.status) || jobDetailsModel.requiresApplication

        /**
         * Every flag defaults to false, so a section is hidden unless a state branch turns it on.
         */
        private fun bind(jobDetailsModel: JobDetailsModel, showPosition: Boolean = false, showWeeklyEstimates: Boolean = false, showCompany: Boolean = false,
                         showDistance: Boolean = false, showHourlyRate: Boolean = false, showMap: Boolean = false,
                         showSchedule: Boolean = false, showDirectionsLink: Boolean = false, showStartDate: Boolean = false,
                         showOnSiteContact: Boolean = false, showLocationTitle: Boolean = false, showLocationDescription: Boolean = false,
                         showParkingAndTransportDetails: Boolean = false, showFeedback: Boolean = false, showFeedbackWithJobCard: Boolean = false,
                         showTimeCollection: Boolean = false, showImmediateClaim: Boolean = false, jobStatus: Boolean = false) {

            // The title asks why the user applied when the job has an application, and why they
            // claimed it otherwise.
            val feedbackTitleText = if (JobStatusUtils.hasJobApplied(jobDetailsModel))
                context.getString(R.string.feedback_why_did_you_apply_job_title)
            else
                context.getString(R.string.feedback_why_did_you_claim_job_title)
            feedbackTitle.text = feedbackTitleText

            // The feedback list and the listeners below are recreated on each bind so that they
            // capture this job's model. A recycled card therefore never submits feedback for an
            // earlier job.
            initFeedbackSection()
            feedbackOtherReasonsET.imeOptions = EditorInfo.IME_ACTION_DONE
            feedbackOtherReasonsET.setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitFeedbackAfterClaimingJob(jobDetailsModel)
                    true
                } else {
                    false
                }
            }
            feedbackShareFeedbackButton.setOnClickListener {
                submitFeedbackAfterClaimingJob(jobDetailsModel)
            }

            // A Boolean second argument selects the visibility-only overload, so the label's text
            // is left as it is in the layout.
            bindAndShowThisField(immediateClaim, showImmediateClaim)
            // When show is true, the text overload leaves the final visibility to
            // Views.setVisibilityOrGoneBasedOnTextPresent, using the text it has just set.
            bindAndShowThisField(position, jobDetailsModel.position, show = showPosition)
            bindAndShowThisField(weeklyEstimate, jobDetailsModel.getWeeklyEstimates(context), show = showWeeklyEstimates)
            bindAndShowThisField(distance, jobDetailsModel.getModifiedLocationAndDistance(showCompany, context), show = showDistance)
            bindAndShowThisField(hourlyRate, jobDetailsModel.getModifiedHourlyRate(context), show = showHourlyRate)
            val scheduleWithString = context.getString(R.string.item_job_card_details_schedule_text)
            val singleOrMultipleScheduleText = jobDetailsModel.getSingleOrMultipleScheduleText(scheduleWithString)
            // The elvis operator binds tighter than &&, so a null schedule text yields false. The
            // row shows only when the flag is on and the text is non-empty.
            bindAndShowThisField(singleOrMultipleSchedule, singleOrMultipleScheduleText, show = showSchedule && singleOrMultipleScheduleText?.isNotEmpty() ?: false)

            // A missing start date gives null, which becomes an empty string. Claimed or assigned
            // jobs use the "starts on" wording; all other statuses use "started on".
            val startDateText = when {
                jobDetailsModel.startDate == null -> null
                JobStatusUtils.hasJobClaimedOrAssigned(jobDetailsModel.status) -> context.getString(R.string.starts_on, SGDateUtils.briefDateFormatSlashes(jobDetailsModel.startDate))
                else -> context.getString(R.string.started_on, SGDateUtils.briefDateFormatSlashes(jobDetailsModel.startDate))
            }
            bindAndShowThisField(startDate, startDateText, show = showStartDate)

            val onSiteContactText = if (jobDetailsModel.onsiteContact == null) null else context.getString(R.string.onsite_contact, jobDetailsModel.onsiteContact)
            bindAndShowThisField(onsiteContact, onSiteContactText, show = showOnSiteContact)

            //Job status
            val appliedOn = jobDetailsModel.jobApplication?.appliedOn
            // The text is built even when appliedOn is null, but it appears only when the
            // jobStatus flag is set.
            bindAndShowThisField(this.jobStatus, context.getString(R.string.job_status_applied_on, SGDateUtils.briefDateFormatSlashes(appliedOn, true)), show = jobStatus)

            // locationDetails
            bindAndShowThisField(locationTitle, companyLocationName, show = showLocationTitle)
            bindAndShowThisField(locationDescription, jobDetailsModel.companyLocation?.formattedAddress, show = showLocationDescription)
            // The directions link needs stored coordinates as well as the flag, since the
            // directions click has nothing to navigate to without them.
            bindAndShowThisField(locationDirectionLL, coordinates != null && showDirectionsLink)
            // The parking title is toggled apart from its text row: it needs both non-empty
            // details and the flag.
            Views.setVisibleOrGone(parkingAndTransportTitle, !jobDetailsModel.parkingAndTransportDetails.isNullOrEmpty() && showParkingAndTransportDetails)
            bindAndShowThisField(parkingAndTransportDetails, jobDetailsModel.parkingAndTransportDetails, show = showParkingAndTransportDetails)

            // feedback
            bindAndShowThisField(feedbackLayout, showFeedback && (JobStatusUtils.showFeedbackForClaimedOrAssigned(jobDetailsModel.status) || JobStatusUtils.hasJobApplied(jobDetailsModel)))
            bindAndShowThisField(feedbackPostStartRL, showFeedback && JobStatusUtils.showFeedbackForWorkingOrEnding(jobDetailsModel.status))
            bindAndShowThisField(feedbackJobsListPostStartRL, JobStatusUtils.showFeedbackForWorkingOrEnding(jobDetailsModel.status) && showFeedbackWithJobCard)
            // A view holds one click listener. If the thumbs views found from itemView are these
            // same views, these JOBS_LIST events replace the ones set in the public bind.
            feedbackJobsListPostStartRL.findViewById<RelativeLayout>(R.id.item_job_card_details_thumbs_up_rl)
                    .setOnClickListener {
                        sectionModelClicked(listOf(JobDetailsCardClickEnum.FEEDBACK_JOBS_LIST_THUMBS_UP_CLICK.name), jobDetailsModel)
                    }

            feedbackJobsListPostStartRL.findViewById<RelativeLayout>(R.id.item_job_card_details_thumbs_down_rl)
                    .setOnClickListener {
                        sectionModelClicked(listOf(JobDetailsCardClickEnum.FEEDBACK_JOBS_LIST_THUMBS_DOWN_CLICK.name), jobDetailsModel)
                    }
            // timecard
            bindAndShowThisField(timecardButton, showTimeCollection)
            // The listener is attached only when the button is shown and a callback was given. A
            // hidden button keeps any earlier listener but cannot be tapped.
            if (showTimeCollection) {
                timeCollectionClicked?.let { timecardButton.setOnClickListener { _ -> it() } }
            }

            // mapview
            if (mMapView != null && showMap) {
                mMapView.onCreate(null)
                mMapView.getMapAsync(this)
            } else {
                mMapContainer.visibility = View.GONE
            }
        }

        /**
         * A null field is replaced by defaultValue, an empty string, so a recycled card never
         * keeps a previous job's text.
         */
        private fun bindAndShowThisField(view: TextView?, field: String?, defaultValue: String = "", show: Boolean = false) {
            view?.text = field ?: defaultValue
            if (show) {
                Views.setVisibilityOrGoneBasedOnTextPresent(view)
            } else {
                Views.setVisibleOrGone(view, show)
            }
        }

        /**
         * The ViewGroup overload is chosen for layouts because it is more specific. Both overloads
         * only toggle between visible and gone.
         */
        private fun bindAndShowThisField(view: View, visible: Boolean) {
            Views.setVisibleOrGone(view, visible)
        }

        private fun bindAndShowThisField(view: ViewGroup, visible: Boolean) {
            Views.setVisibleOrGone(view, visible)
        }

        /**
         * Runs asynchronously after getMapAsync, using the coordinates and location name stored by
         * the latest bind.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            try {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.shift_details_map_style))

            } catch (e: Resources.NotFoundException) {
                // A missing style resource is only logged, and the map keeps its default look.
                Timber.e("Can't find style. Error: $e")
            }
            // Only onCreate and onResume are forwarded to this MapView; onResume lets it render
            // once the map is ready.
            mMapView.onResume()
            mMap = googleMap
            // Zoom, rotate and scroll gestures are turned off, so the map acts as a fixed preview
            // inside the scrolling list.
            googleMap.uiSettings.setZoomGesturesEnabled(false)
            googleMap.uiSettings.setRotateGesturesEnabled(false)
            googleMap.uiSettings.setScrollGesturesEnabled(false)

            val location = coordinates
            // Both latitude and longitude must be present; otherwise the container is hidden.
            // Clearing before adding the marker removes the marker left from a previous job on a
            // recycled map.
            if (location != null && location.latitude != null && location.longitude != null && mMap != null) {
                mMapContainer.visibility = View.VISIBLE
                val latLng = LatLng(location.latitude!!, location.longitude!!)
                // The camera centres on the job location at a fixed zoom level of 15.
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15.0f)
                mMap?.moveCamera(cameraUpdate)
                mMap?.clear()
                mMap?.addMarker(MarkerOptions().position(latLng))

                mMapLocationLabel.text = companyLocationName ?: ""
            } else {
                mMapContainer.visibility = View.GONE
            }
        }

        /**
         * These three methods serve the payload path in onBindViewHolder, changing the timecard
         * texts without a full rebind.
         */
        fun updateTimecardButtonText(text: String) {
            timecardButton.text = text
        }

        fun updateTimecardHeadingText(text: String) {
            timecardHeading.text = text
            timecardHeading.visibility = View.VISIBLE
        }

        fun hideTimecardHeadingText() {
            timecardHeading.visibility = View.GONE
        }
    }

    /**
     * Called from bindItemViewHolder when the last real job is bound, for example to load the next
     * page.
     */
    interface OnAdapterListener {
        fun onLastItemDisplayed()
    }
}
