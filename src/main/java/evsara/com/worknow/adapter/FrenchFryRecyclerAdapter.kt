package evsara.com.worknow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.evsara.sgcore.api.microservices.frenchfry.FeedSectionWithHeaderFooter
import com.evsara.sgcore.api.microservices.frenchfry.ItemSuggestedShift
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard
import com.evsara.sgcore.api.microservices.frenchfry.ItemType
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.util.SGDateUtils
import org.joda.time.DateTime
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.pagination.GenericPaginationRVBaseAdapter
import evsara.com.worknow.util.TenantUtils

/**
 * Extended class that adds design patterns specifically for FrenchFry
 *
 * @property sectionFooterClicked allows the fragment to hook into the bottom button click
 * @property sectionModelClicked defines lambda implementation to make the Recycler Adapter
 * be sent back to the main 'container' function, to allow the Event from a View to be sent back out
 */
class FrenchFryRecyclerAdapter(passingContext: Context, passingDataSource: MutableList<FeedSectionWithHeaderFooter>, private val sectionFooterClicked: (itemType: ItemType) -> Unit, private val sectionModelClicked: (events: List<String>?, any: Any) -> Unit) : GenericPaginationRVBaseAdapter<FeedSectionWithHeaderFooter>(passingContext, passingDataSource, false, true) {
    /**
     * There is one state per layout in the time card. ClockInState comes from a clock-in reminder.
     * The other two come from a clock-out reminder, chosen by whether the first record has a
     * clock-out time.
     */
    sealed class TimeCardState {
        object ClockInState : TimeCardState()
        object ClockedInState : TimeCardState()
        object ClockedOutState : TimeCardState()
    }

    fun areAnyTimeCardsPresent(): Boolean {
        // This is true when at least one section is a clock-in or clock-out reminder. Sections
        // with a null model never match.
        return dataSource.filter { it.sectionModel?.item_type == ItemType.clock_in_reminder || it.sectionModel?.item_type == ItemType.clock_out_reminder }.isNotEmpty()
    }

    /**
     * Grab the ItemType for a given position, we then return the proper ViewHolder
     * within the adapter
     * @param parent The ViewGroup
     * @param viewPosition The position we are grabbing from the array for this item type
     *
     * @returns the ViewHolder that we need
     */
    override fun createMultipleItemsViewHolder(parent: ViewGroup, viewPosition: Int): RecyclerView.ViewHolder {
        // The holder type is picked from the item at this position, and bindItemViewHolder casts
        // the holder by the same item type. The two `when` blocks must stay in step, or the cast
        // throws. A null sectionModel or any other type gets the default holder.
        when(dataSource[viewPosition].sectionModel?.item_type) {
            ItemType.suggested_shift -> {
                return SuggestedShiftHolder(LayoutInflater.from(context).inflate(R.layout.item_home_feed_suggested_shift, parent, false))
            }
            ItemType.clock_in_reminder, ItemType.clock_out_reminder -> {
                return TimeCardHolder(LayoutInflater.from(context).inflate(R.layout.item_home_feed_time_card, parent, false))
            }
            else -> {
                return defaultHolder(parent)
            }
        }
    }

    /**
     * Grabs the `ItemType` for a particular array position and sends it to the appropriate ViewHolder and binds the data for it
     * @param viewHolder The current ViewHolder to pass the data to
     * @param position The array position that pertains to the current item we want to grab
     *
     */
    override fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The else branch does nothing, so rows that got the default holder are left unbound.
        when(dataSource[position].sectionModel?.item_type) {
            ItemType.suggested_shift -> {
                (viewHolder as SuggestedShiftHolder).bind(context, dataSource[position])
            }
            ItemType.clock_in_reminder -> {
                (viewHolder as TimeCardHolder).bind(context, dataSource[position], TimeCardState.ClockInState)
            }
            ItemType.clock_out_reminder -> {
                // A clock-out reminder is drawn as "clocked in" while the first time record has no
                // clock_out value, and as "clocked out" once it has one. A null time_records list
                // also gives the "clocked in" state. The content must be a non-null ItemTimeCard,
                // and a non-null list must hold at least one record, or this line throws.
                val itemTimeCard = dataSource[position].sectionModel?.content as ItemTimeCard
                (viewHolder as TimeCardHolder).bind(context, dataSource[position], if (itemTimeCard.time_records?.get(0)?.clock_out.isNullOrEmpty()) TimeCardState.ClockedInState else TimeCardState.ClockedOutState)
            }
            else -> {}
        }
    }

    override fun addFooter() {
        isFooterAdded = true
        // An empty section is added as the row that stands for the footer. Its holder comes from
        // createCustomFooterViewHolder, and nothing is bound to it.
        val sectionToBeAddedHeader = FeedSectionWithHeaderFooter()
        add(sectionToBeAddedHeader)
    }

    /**
     * Returns the default ViewHolder for a single item
     * @param parent The ViewGroup
     *
     * @returns the ViewHolder that we need
     */
    override fun createSingleItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return defaultHolder(parent)
    }

    /**
     * Returns the default ViewHolder for the custom footer
     * @param parent The ViewGroup
     *
     * @returns the ViewHolder that we need
     */
    override fun createCustomFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return defaultHolder(parent)
    }

    /**
     * The custom footer has no data to bind
     * @param viewHolder The current ViewHolder
     */
    override fun bindFooterViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // The footer row has no data, so binding does nothing.
        return
    }

    /**
     * The class in charge of making each Card view for a given shift item type, this is in charge of creating the ViewHolder pattern for the view
     * @param itemView The top-level view that will host the contents of this particular ViewHolder
     */
    inner class TimeCardHolder(itemView: View): GenericShiftHolder(itemView, sectionModelClicked) {
        /******************
         * Shift Header Section
         * Title + description
         ******************/
        //Header section with a title and a description underneath it
        private val headerSectionLL: LinearLayout? = itemView.findViewById(R.id.item_home_feed_suggest_shift_header_layout)
        private val headerSectionTitleSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_header_title)
        private val headerSectionDescriptionSGTV = itemView.findViewById<SGTextView>(R.id.item_home_feed_header_description)

        /******************
         * Shift Card Section
         ******************/
        // For the complete view for the top Time Card CardView
        private val outterShiftView: CardView? = itemView.findViewById(R.id.item_home_feed_time_card_top_card_view_layout)

        // For the layout that displays the 'Clock In'
        private val clockInLayout: LinearLayout? = itemView.findViewById(R.id.item_home_feed_time_card_clock_in_layout)

        // For the layout that displays the "Clocked In'
        private val clockedInLayout: LinearLayout? = itemView.findViewById(R.id.item_home_feed_time_card_clocked_in_layout)

        // For the layout that displays the "Clocked Out'
        private val clockedOutLayout: LinearLayout? = itemView.findViewById(R.id.item_home_feed_time_card_clocked_out_layout)

        //Holds the clock in button for the 'clock in' state, this is an SGButton
        private val clockInButton: SGButton? = itemView.findViewById(R.id.item_home_feed_time_card_clock_in_button)

        //Holds the not working this shift button for the 'clock in' state, this is an SGButton
        private val notWorkingThisShiftButton: SGButton? = itemView.findViewById(R.id.item_home_feed_time_card_not_working_shift_button)

        //Holds the clocked in button for the 'clocked in' state, this is an SGButton
        private val clockedInButton: SGButton? = itemView.findViewById(R.id.item_home_feed_time_card_clocked_in_button)

        //Holds the clock out button, this is an SGButton
        private val clockOutButton: SGButton? = itemView.findViewById(R.id.item_home_feed_time_card_clock_out_button)

        //Holds the clocked out total time range, this is in an SGTextView
        private val clockedOutTimeWorkedRangeSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_time_card_time_entered_duration_and_break)

        /******************
         * Meeting Location Section
         ******************/
        //holds the meeting location title, this is in an SGTextView
        private val meetingLocationTitleSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_time_card_meeting_location_title)

        //holds the meeting location explanation, this is in an SGTextView
        private val meetingLocationExplanationSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_time_card_meeting_location_explanation)

        /******************
         * Onsite Contact Section
         ******************/
        //holds the onsite contact title, this is in an SGTextView
        private val onsiteContactTitleSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_time_card_onsite_contact_title)

        //holds the onsite contact explanation, this is in an SGTextView
        private val onsiteContactExplanationSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_time_card_onsite_contact_explanation)

        /******************
         * Footer Section
         ******************/
        //Holds the tenant image for the shift
        private val tenantImageHolder = itemView.findViewById<RelativeLayout>(R.id.item_shift_tenant_holder)

        /**
         * Binds and shows the meeting location based on string
         * @param meetingLocation the string that should be displayed as meeting location
         */
        private fun bindAndShowMeetingLocation(meetingLocation: String?) {
            // A null location becomes empty text before the visibility calls below read it.
            meetingLocationExplanationSGTV?.text = if (meetingLocation != null) meetingLocation else ""
            Views.setVisibilityOrGoneBasedOnOtherViewsText(meetingLocationTitleSGTV, meetingLocation)
            Views.setVisibilityOrGoneBasedOnTextPresent(meetingLocationExplanationSGTV)
        }

        /**
         * Binds and shows the onsite location based on string
         * @param onsiteLocation the string that should be displayed as onsite contact
         */
        private fun bindAndShowOnSiteLocation(onsiteLocation: String?) {
            // A null contact becomes empty text before the visibility calls below read it.
            onsiteContactExplanationSGTV?.text = if (onsiteLocation != null) onsiteLocation else ""
            Views.setVisibilityOrGoneBasedOnOtherViewsText(onsiteContactTitleSGTV, onsiteLocation)
            Views.setVisibilityOrGoneBasedOnTextPresent(onsiteContactExplanationSGTV)
        }

        /**
         * Binds and show the total times worked in a formatted string
         * @param clockedInTime raw clocked in date time
         * @param clockedOutTime raw clocked out date time
         * @param timezone the timezone used to format the clocked in and clocked out times
         * @param breakStart raw break start date time
         * @param breakEnd raw break end date time
         */
        private fun bindAndShowTimeWorkedRange(clockedInTime: String?, clockedOutTime: String?, timezone: String?, breakStart: String?, breakEnd: String?) {
            // The range is empty when either clock time is missing, and the next call then hides
            // the view.
            clockedOutTimeWorkedRangeSGTV?.text = getTimeWorkedRange(context, clockedInTime, clockedOutTime, timezone, breakStart, breakEnd)
            Views.setVisibilityOrGoneBasedOnTextPresent(clockedOutTimeWorkedRangeSGTV)
        }

        /**
         * Binds the time card view, using a base ViewHolder style pattern
         * @param context the current application context
         * @param feedSectionWithHeaderFooter The complete model of a shift
         * @param timeCardState which clock state the time card is in
         */
        fun bind(context: Context, feedSectionWithHeaderFooter: FeedSectionWithHeaderFooter, timeCardState: TimeCardState) {
            //Configure the top header section
            if (feedSectionWithHeaderFooter.headerNeedsToBeAdded) {
                headerSectionLL?.visibility = View.VISIBLE

                headerSectionTitleSGTV?.text = context.getString(R.string.current_shift)
                // The current-shift header shows only a title, so the description is hidden.
                headerSectionDescriptionSGTV.visibility = View.GONE
            } else {
                // Holders are recycled, so the header has to be hidden explicitly, or a header
                // from an earlier item would stay visible.
                headerSectionLL?.visibility = View.GONE
            }

            val timeCardItem = feedSectionWithHeaderFooter.sectionModel?.content as ItemTimeCard
            val scheduledStartTime = timeCardItem.shift?.scheduled_start_time
            val scheduledEndTime = timeCardItem.shift?.scheduled_end_time
            val timezone = timeCardItem.shift?.timezone
            val company = timeCardItem.shift?.client
            val dayPay = timeCardItem.shift?.day_pay
            val shiftTenantId = timeCardItem.shift?.tenant_id
            // The service name is preferred, and the position is used only when the service name
            // is null or empty.
            val position = if (timeCardItem.shift?.service_name.isNullOrEmpty()) timeCardItem.shift?.position else timeCardItem.shift?.service_name
            // All clock, break and record timezone values come from the first time record only.
            // Later records are ignored.
            val clockInTime = timeCardItem.time_records?.get(0)?.clock_in
            val clockOutTime = timeCardItem.time_records?.get(0)?.clock_out
            val breakStart = timeCardItem.time_records?.get(0)?.break_start
            val breakEnd = timeCardItem.time_records?.get(0)?.break_end
            val recordTimezone = timeCardItem.time_records?.get(0)?.timezone

            //Show the layout that matches the time card state
            when(timeCardState) {
                // Every branch sets all three layouts, because a recycled holder may still show
                // the layout of another state.
                TimeCardState.ClockInState -> {
                    clockInLayout?.visibility = View.VISIBLE
                    clockedInLayout?.visibility = View.GONE
                    clockedOutLayout?.visibility = View.GONE
                }
                TimeCardState.ClockedInState -> {
                    clockInLayout?.visibility = View.GONE
                    clockedInLayout?.visibility = View.VISIBLE
                    clockedOutLayout?.visibility = View.GONE

                    // The clock-in time uses the time record's timezone, not the shift's timezone.
                    clockedInButton?.text = context.getString(R.string.home_feed_time_card_clocked_in, SGDateUtils.hourMinuteFormatWithTimeZone(clockInTime, recordTimezone))
                }
                TimeCardState.ClockedOutState -> {
                    clockInLayout?.visibility = View.GONE
                    clockedInLayout?.visibility = View.GONE
                    clockedOutLayout?.visibility = View.VISIBLE

                    // The worked range uses the record's timezone, the same one used for the
                    // clock-in time.
                    bindAndShowTimeWorkedRange(clockInTime, clockOutTime, recordTimezone, breakStart, breakEnd)
                }
            }

            //Forward clicks on the card and its buttons to the section model callback
            outterShiftView?.setOnClickListener {
                // Listeners are set on every bind so each click reports the section bound now, not
                // one from an earlier use of the recycled holder. The string is the event key the
                // callback receives.
                sectionModelClicked(listOf("TIME_CARD_OUTTER_SECTION_CLICKED"), feedSectionWithHeaderFooter)
            }
            clockInButton?.setOnClickListener {
                sectionModelClicked(listOf("TIME_CARD_SECTION_CLOCK_IN_BUTTON"), feedSectionWithHeaderFooter)
            }
            notWorkingThisShiftButton?.setOnClickListener {
                sectionModelClicked(listOf("TIME_CARD_SECTION_NOT_WORKING_THIS_SHIFT"), feedSectionWithHeaderFooter)
            }
            clockOutButton?.setOnClickListener {
                sectionModelClicked(listOf("TIME_CARD_SECTION_CLOCK_OUT_BUTTON"), feedSectionWithHeaderFooter)
            }

            bindAndShowMeetingLocation(timeCardItem.shift?.meeting_location)
            bindAndShowOnSiteLocation(timeCardItem.shift?.onsite_contact)

            // Gets single/plural shift date text
            val dateText = getShiftDateRangeText(context, scheduledStartTime, scheduledEndTime, timezone, 1)

            // Pass data to GenericShiftHolder
            bindGenericShiftViews(
                    context = context,
                    buttonClickToPassBack = listOf("TIME_CARD_CATCH_ALL_CASE"),
                    modelToPassBack = feedSectionWithHeaderFooter,
                    timezone = timezone,
                    positionTitle = position,
                    client = company,
                    pay = dayPay,
                    distance = null,
                    shiftDateRangeString = dateText,
                    currentShiftStartDT = scheduledStartTime,
                    currentShiftEndDT = scheduledEndTime,
                    tenantID = shiftTenantId
            )

            //Display the tenant image, this queries if the logo is present
            TenantUtils.bindAndShowTenantImage(context, true, shiftTenantId, tenantImageHolder)
        }
    }

    /**
     * The class in charge of making each Card view for a given shift item type, this is in charge of creating the ViewHolder pattern for the view
     * @param itemView The top-level view that will host the contents of this particular ViewHolder
     */
    inner class SuggestedShiftHolder(itemView: View): GenericShiftHolder(itemView, sectionModelClicked) {
        /******************
         * Shift Header Section
         * Title + description + 1 button at the bottom center
         ******************/
        // Displays the recommended shifts title and description on the header
        private val headerSectionLL: LinearLayout? = itemView.findViewById(R.id.item_home_feed_suggest_shift_header_layout)
        private val headerSectionTitleSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_header_title)
        private val headerSectionDescriptionSGTV: SGTextView? = itemView.findViewById(R.id.item_home_feed_header_description)

        // Footer button at the bottom of the section
        private val footerSectionButton: SGButton? = itemView.findViewById(R.id.item_home_feed_footer_bottom_button)

        /******************
         * Footer Section
         ******************/
        //Holds the tenant image for the shift
        private val tenantImageHolder = itemView.findViewById<RelativeLayout>(R.id.item_shift_tenant_holder)

        /**
         * Binds the generic shift holder view, using a base ViewHolder style pattern
         * @param context the current application context
         * @param feedSectionWithHeaderFooter The complete model of a shift
         */
        fun bind(context: Context, feedSectionWithHeaderFooter: FeedSectionWithHeaderFooter) {
            //Configure the top header section
            if (feedSectionWithHeaderFooter.headerNeedsToBeAdded) {
                headerSectionLL?.visibility = View.VISIBLE

                headerSectionTitleSGTV?.text = context.getString(R.string.home_feed_header_title_recommended_shifts)
                headerSectionDescriptionSGTV?.text = context.getString(R.string.home_feed_header_description_recommended_shifts)
            } else {
                headerSectionLL?.visibility = View.GONE
            }

            //Configure the bottom footer section
            if (feedSectionWithHeaderFooter.footerNeedsToBeAdded) {
                // Shown explicitly because a recycled holder may have hidden the button for an
                // earlier item.
                footerSectionButton?.visibility = View.VISIBLE
            } else {
                footerSectionButton?.visibility = View.GONE
            }

            footerSectionButton?.setOnClickListener {
                // The callback is not called when the section model or its item type is null.
                feedSectionWithHeaderFooter.sectionModel?.item_type?.let { sectionFooterClicked(it) }
            }

            //For our section that represents a shift, we run through to capture the contents here
            val suggestedShiftItem = feedSectionWithHeaderFooter.sectionModel?.content as ItemSuggestedShift?
            val utcStartDateTime = suggestedShiftItem?.shift_summary?.start_time
            val utcEndDateTime = suggestedShiftItem?.shift_summary?.end_time
            val timezone = suggestedShiftItem?.shift_summary?.timezone
            val shiftCount = suggestedShiftItem?.shift_summary?.shift_count
            // The same rule applies: the service name wins unless it is null or empty.
            val position = if (suggestedShiftItem?.shift_summary?.service_name.isNullOrEmpty()) suggestedShiftItem?.shift_summary?.position else suggestedShiftItem?.shift_summary?.service_name
            val company = suggestedShiftItem?.shift_summary?.client
            val dayPay = suggestedShiftItem?.shift_summary?.pay
            val distance = suggestedShiftItem?.shift_summary?.distance
            val shiftTenantId = suggestedShiftItem?.shift_summary?.tenant_id

            // Gets single/plural shift date text
            val dateTime = getShiftDateRangeText(context, utcStartDateTime, utcEndDateTime, timezone, shiftCount)

            // The shift count is only used for the date text above. The shared views get the
            // already formatted date.
            bindGenericShiftViews(
                    context = context,
                    buttonClickToPassBack = null,
                    modelToPassBack = feedSectionWithHeaderFooter,
                    timezone = timezone,
                    positionTitle = position,
                    client = company,
                    pay = dayPay,
                    distance = distance,
                    shiftDateRangeString = dateTime,
                    currentShiftStartDT = utcStartDateTime,
                    currentShiftEndDT = utcEndDateTime,
                    tenantID = shiftTenantId
            )

            //Display the tenant image, this queries if the logo is present
            TenantUtils.bindAndShowTenantImage(context, true, shiftTenantId, tenantImageHolder)
        }
    }
    /**
     * These helpers need no adapter instance, so code outside this adapter can format dates and
     * times the same way.
     */
    companion object {
        /**
         * Loads the tenant logo when a link is given; the holder is shown only when [show] is set and a link is present
         */
        fun loadTenantLogoOrHideView(logoLink: String?, context: Context, tenantLogoIV: ImageView, width: Int, height: Int, tenantImageHolder: View, show: Boolean) {
            logoLink?.let {
                // The width and height are given in dp and converted to pixels before the image is
                // resized.
                WorkNowActivity.loadImageFromURL(context, logoLink)
                        .resize(Views.dpToPx(width, context).toInt(), Views.dpToPx(height, context).toInt())
                        .centerInside()
                        .error(R.drawable.ic_error_circle_black)
                        .into(tenantLogoIV)
            }
            // The holder is shown only when the caller asks for it and a link exists. With a null
            // link nothing is loaded and the holder is hidden.
            Views.setVisibleOrGone(tenantImageHolder, show && logoLink != null)
        }

        /**
         * Simple formatted string that returns the time worked range
         * @param context application context, this is needed to grab the min_break text from R.strings
         * @param startDateTime raw start date time
         * @param endDateTime raw end date time
         * @param timezone raw timezone representation
         * @param breakStart raw break start date time, only used when break start and break end are present
         * @param breakEnd raw break end date time, only used when break start and break end are present
         *
         * @returns the shift time range, followed by the break length in minutes in parentheses when the break is longer than zero minutes
         */
        fun getTimeWorkedRange(context: Context, startDateTime: String?, endDateTime: String?, timezone: String?, breakStart: String?, breakEnd: String?): String {
            var shiftTimeRangeFormatted: String = getShiftTimeRange(startDateTime, endDateTime, timezone)
            // If either break time is null, only the shift range is returned.
            if (breakStart != null && breakEnd != null) {
                // DateTime(String) parses the raw value as Joda ISO text. The difference is taken
                // from break start to break end. For example, a break from 12:00 to 12:30 gives
                // 30, and the result gets " (30 <min_break text>)" appended.
                val breakEndDiff: Long = SGDateUtils.minutesBetween(DateTime(breakStart).toDate(), DateTime(breakEnd).toDate())
                // A break of zero or negative length adds nothing, so the plain time range is
                // returned.
                if (breakEndDiff > 0) {
                    shiftTimeRangeFormatted = "${shiftTimeRangeFormatted} (${breakEndDiff} ${context.getString(R.string.min_break)})"
                }
            }
            return shiftTimeRangeFormatted
        }

        /**
         * Simple formatted string that returns the time range
         * @param startDateTime raw start date time
         * @param endDateTime raw end date time
         * @param timezone raw timezone representation
         *
         * @returns "start time - end time", or an empty string when either time is missing
         */
        fun getShiftTimeRange(startDateTime: String?, endDateTime: String?, timezone: String?): String {
            // Both ends are needed. If either is null the result is empty, and the range view that
            // shows it is then hidden by its caller.
            if (startDateTime != null && endDateTime != null) {
                return "${SGDateUtils.hourMinuteFormatWithTimeZone(startDateTime, timezone)} - ${SGDateUtils.hourMinuteFormatWithTimeZone(endDateTime, timezone)}"
            } else {
                return ""
            }
        }

        /**
         * Simple formatted string that returns the shift date range text
         * @param context application context, this is needed to grab the shift string text from R.strings
         * @param startDateTime raw start date time
         * @param endDateTime raw end date time
         * @param timezone timezone representation
         * @param shiftCount number of shifts in the shift or shift bundle
         *
         * @returns for more than one shift the start date (and end date when on another day) followed by "| count shifts", otherwise the single shift date text
         */
        fun getShiftDateRangeText(context: Context, startDateTime: String?, endDateTime: String?, timezone: String?, shiftCount: Int?): String {
            // Elvis binds tighter than `>`, so this reads as (shiftCount ?: 0) > 1, and a null
            // count falls to the single-shift text. For example, 3 shifts on one day give "<start>
            // | 3 <shifts>". On different days they give "<start> - <end> | 3 <shifts>".
            if (shiftCount ?: 0 > 1) {
                return if (SGDateUtils.isSameDayWithTimeZone(startDateTime, timezone, endDateTime, timezone)) {
                    SGDateUtils.shortMonthAndDayDateFormatWithTimeZone(startDateTime, timezone) + " | ${shiftCount} ${context.getString(R.string.shifts)}"
                } else {
                    SGDateUtils.shortMonthAndDayDateFormatWithTimeZone(startDateTime, timezone) + " - ${SGDateUtils.shortMonthAndDayDateFormatWithTimeZone(endDateTime, timezone)} | ${shiftCount} ${context.getString(R.string.shifts)}"
                }
            } else {
                return getSingleShiftDateText(context, startDateTime, endDateTime, timezone, shiftCount)
            }
        }

        /**
         * Returns the today text for a shift that starts and ends today, otherwise the formatted start date
         */
        fun getSingleShiftDateText(context: Context, startDateTime: String?, endDateTime: String?, timezone: String?, shiftCount: Int?): String {
            // The today text needs both conditions: start and end fall on one day, and the start
            // is today, all in the given timezone. The shiftCount parameter is not read.
            return if (SGDateUtils.isSameDayWithTimeZone(startDateTime, timezone, endDateTime, timezone) && SGDateUtils.isToday(startDateTime, timezone)) {
                context.getString(R.string.today)
            } else {
                SGDateUtils.verboseShortMonthDayWithoutPeriodFormatWithTimeZone(startDateTime, timezone)
            }
        }

        /**
         * Simple formatted string that returns the shift details section date range text (e.g. <b>"Today"</b> or <b>"Today (Jun 22 - Jun 23 | 7 shifts)"</b>)
         * @param context application context, this is needed to grab the shift string text from R.strings
         * @param startDateTime raw start date time
         * @param endDateTime raw end date time
         * @param timezone timezone representation
         * @param shiftCount number of shifts in the shift or shift bundle
         *
         * @returns the single shift date text, followed for more than one shift by the date range and shift count in parentheses
         */
        fun getShiftDetailsShiftDateRangeText(context: Context, startDateTime: String?, endDateTime: String?, timezone: String?, shiftCount: Int?): String {
            val startingDate = getSingleShiftDateText(context, startDateTime, endDateTime, timezone, shiftCount)

            // A null count counts as 0. When the bundle starts and ends on one day, the
            // parentheses hold only the count, with no date range and no "|".
            return if (shiftCount ?: 0 > 1) {
                "$startingDate (" + if (SGDateUtils.isSameDayWithTimeZone(startDateTime, timezone, endDateTime, timezone)) {
                    "" + "$shiftCount ${context.getString(R.string.shifts)})"
                } else {
                    SGDateUtils.shortMonthAndDayNumberDateFormatWithTimeZone(startDateTime, timezone) +
                            " - ${SGDateUtils.shortMonthAndDayNumberDateFormatWithTimeZone(endDateTime, timezone)} | $shiftCount ${context.getString(R.string.shifts)})"
                }
            } else {
                startingDate
            }
        }
    }
}
