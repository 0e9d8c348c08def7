/*
 * Binds one shift row of a RecyclerView. bindGenericShiftViews saves the context, coordinates,
 * venue name and group details in fields and wires the click listeners. It then runs one private
 * bindAndShow method per view; each sets the text and hides the view when it has nothing to show.
 * Every click goes back through sectionModelClicked, either with the caller's button list and
 * model or with a ShiftDetailsClickEnum name and the group details. When a map is requested the
 * holder registers itself as the map callback, and onMapReady later reads the saved fields, so
 * bindGenericShiftViews must run before anything else.
 */
package evsara.com.worknow.adapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.evsara.sgcore.enums.ArrowState
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.Coordinates
import com.evsara.sgcorex.model.rimsky.GroupDetails
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import evsara.com.worknow.R
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.util.Utils
import timber.log.Timber

/**
 * Is designed as a generic shift holder, to avoid duplicated code. The idea is you call bindGenericShiftViews, and
 * pass it all of the relevant data. bindGenericShiftViews is responsible for setting up all of the views and setting it's visibility changes.
 * Methods in this class should start with bindAndShow, so it's easier to tell which methods change visibility times
 */
open class GenericShiftHolder(itemView: View, private val sectionModelClicked: (List<String>?, Any) -> Unit) : RecyclerView.ViewHolder(itemView), OnMapReadyCallback {
    /**
     * Root of the row; its click listener passes back the caller's button list and model
     * unchanged.
     */
    private val topLayout: ConstraintLayout = itemView.findViewById(R.id.item_generic_shift_layout_outter_layout)
    private val shiftDateRange: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_date_range)
    private val shiftTitle: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_title)
    private val shiftClient: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_client)
    private val shiftTenantName: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_tenant_name)
    /**
     * Shown only for a positive distance, independently of whether the distance text is empty.
     */
    private val shiftDistanceIconIV: ImageView = itemView.findViewById(R.id.item_home_feed_suggested_shift_detail_distance_icon)
    private val shiftDistance: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_detail_distance_text)
    private val shiftTimeIV: ImageView = itemView.findViewById(R.id.item_home_feed_suggested_shift_detail_time_icon)
    private val shiftTime: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_detail_time_text)
    private val shiftPay: SGTextView = itemView.findViewById(R.id.item_home_feed_shift_pay)
    private val locationName: SGTextView = itemView.findViewById(R.id.item_shift_location_name)
    private val locationAddress: SGTextView = itemView.findViewById(R.id.item_shift_location_address)
    /**
     * Clicking it sends DIRECTIONS_CLICK with the group details, but only when group details were
     * given at bind time.
     */
    private val locationDirectionLL: LinearLayout = itemView.findViewById(R.id.item_shift_location_directions_icon_ll)
    private val viewAllDatesLL: LinearLayout = itemView.findViewById(R.id.item_home_feed_view_all_dates_ll)
    private val payDetailsLinkLL: LinearLayout = itemView.findViewById(R.id.item_home_feed_view_pay_details_ll)
    private val payDetailArrowIcon: ImageView = itemView.findViewById(R.id.item_home_feed_view_pay_details_arrow_icon)
    /**
     * Expandable pay panel; its visibility follows payDetailsArrowState through
     * changePayDetailsState.
     */
    private val payDetailsExtraInfoLL: ConstraintLayout= itemView.findViewById(R.id.shift_details_pay_details_include_ll)
    private val payDetailsHourlyRate: SGTextView = itemView.findViewById(R.id.pay_details_hourly_rate)
    private val payDetailsHourlyRateValue: SGTextView = itemView.findViewById(R.id.pay_details_hourly_rate_value)
    private val payDetailsExpectedPay: SGTextView = itemView.findViewById(R.id.pay_details_expected_pay)
    private val payDetailsExpectedPayValue: SGTextView = itemView.findViewById(R.id.pay_details_expected_pay_value)
    // TODO error checking for when group details is null and it tries to do things

    // MAP Stuff
    private val mMapContainer: RelativeLayout = itemView.findViewById(R.id.item_generic_shift_map_container)
    /**
     * Filled with the venue name only in onMapReady, after the camera and marker are placed.
     */
    private val mMapLocationLabel: TextView = itemView.findViewById(R.id.item_generic_shift_location_label)
    private val mMapView: MapView = itemView.findViewById(R.id.item_generic_shift_map_view)
    /**
     * Kept in a field because the map arrives asynchronously; onMapReady reads it to decide
     * whether to show the map at all.
     */
    private var coordinates: Coordinates? = null
    /**
     * Set by bindGenericShiftViews; string, drawable, dimension and map style lookups all read it,
     * so calling them before the first bind throws.
     */
    private lateinit var context: Context
    /**
     * Assigned in onMapReady; null until the first map callback for this holder.
     */
    private var mMap: GoogleMap? = null
    private var venueName: String? = null
    /**
     * DOWN means the pay panel is collapsed and UP means expanded; changePayDetailsState flips
     * between the two.
     */
    private var payDetailsArrowState: ArrowState = ArrowState.DOWN // default value

    // Need to save the group details, so if somebody clicks on it they can get the data
    private var groupDetails: GroupDetails? = null

    /*****************************************
     * START: Methods to bindAndShow views   *
     *****************************************/

    private fun bindAndShowShiftDateRange(shiftDateRangeString: String?) {
        // Null becomes empty text, which the Views helper treats as absent and hides; the title,
        // client, venue name and address binders follow the same pattern.
        shiftDateRange?.text = shiftDateRangeString ?: ""
        Views.setVisibilityOrGoneBasedOnTextPresent(shiftDateRange)
    }

    private fun bindAndShowShiftPositionTitle(positionTitle: String?) {
        shiftTitle?.text = positionTitle ?: ""
        Views.setVisibilityOrGoneBasedOnTextPresent(shiftTitle)
    }

    private fun bindAndShowShiftClient(client: String?) {
        shiftClient?.text = client ?: ""
        Views.setVisibilityOrGoneBasedOnTextPresent(shiftClient)
    }

    private fun bindAndShowShiftTenantName(tenantName: String?) {
        // The "from" string is prefixed with a space before the name, e.g. "Acme" gives "<from>
        // Acme"; a null name yields empty text and the view is hidden.
        shiftTenantName?.text = tenantName?.let { context.getString(R.string.from)+" $tenantName" } ?: ""
        Views.setVisibleOrGone(shiftTenantName, shiftTenantName.text?.isNotEmpty() ?: false)
    }

    private fun bindAndShowShiftPay(pay: String?, shouldShowBasedOffShiftState: Boolean) {
        // Only a non-empty pay string is sent to Utils.getSmartFormattedCurrency; null or "" stays
        // empty.
        shiftPay?.text = if (pay.isNullOrEmpty()) "" else Utils.getSmartFormattedCurrency(pay)
        val value = shiftPay.text
        val charSequence : CharSequence
        charSequence = value ?: ""
        // Both conditions must hold: formatted text exists and the caller's shift-state and tenant
        // checks allow pay.
        val visible = charSequence.isNotEmpty() && shouldShowBasedOffShiftState
        Views.setVisibleOrGone(shiftPay, visible)
    }

    private fun bindAndShowShiftDistance(distance: Double?) {
        // TODO check if buildconfig.debug, and if so log the calculation
        shiftDistance?.text = if ((distance ?: 0.0) > 0) {
            // Rounds upward to one decimal, e.g. 2.31 becomes 2.4 and shows "2.4 mi"; the #.#
            // pattern drops a trailing zero, so 3.0 shows "3 mi".
            val df = DecimalFormat("#.#")
            // distance is non-null here because null was mapped to 0.0 and failed the positive
            // test.
            val bd = BigDecimal.valueOf(distance!!)
            val rounded = bd.setScale(1, RoundingMode.UP)
            df.format(rounded) + " mi"
        } else ""
        // Null, zero and negative distances all hide the icon and leave empty text, which hides
        // the label too.
        Views.setVisibleOrGone(shiftDistanceIconIV, (distance ?: 0.0) > 0)
        Views.setVisibilityOrGoneBasedOnTextPresent(shiftDistance)
    }

    private fun bindAndShowShiftTime(startDateTime: String?, endDateTime: String?, timeZone: String?, showShiftTimes: Boolean) {
        // With showShiftTimes false the text is empty, so both the clock icon and the time label
        // are hidden.
        shiftTime?.text = if (showShiftTimes) FrenchFryRecyclerAdapter.getShiftTimeRange(startDateTime, endDateTime, timeZone) else ""
        Views.setVisibleOrGoneBasedOnStringValue(shiftTimeIV, shiftTime.text as String)
        Views.setVisibilityOrGoneBasedOnTextPresent(shiftTime)
    }

    private fun bindAndShowShiftVenueName(venueName: String?) {
        // TODO log when venueName == null
        locationName?.text = venueName ?: ""
        Views.setVisibilityOrGoneBasedOnTextPresent(locationName)
    }

    private fun bindAndShowShiftVenueAddress(venueAddress: String?) {
        locationAddress?.text = venueAddress ?: ""
        Views.setVisibilityOrGoneBasedOnTextPresent(locationAddress)
    }

    private fun bindAndShowViewAllDates(shouldShow: Boolean, shiftCount: Int?) {
        // A null count is treated as 0, so the link appears only for more than one shift, e.g.
        // shiftCount 1 keeps it hidden even when shouldShow is true.
        Views.setVisibleOrGone(viewAllDatesLL, shouldShow && ((shiftCount ?: 0) > 1))
    }

    private fun bindAndShowPayViewDetails(shouldShow: Boolean, shouldShowBasedOffShiftState: Boolean) {
        // The link shares the pay gate, so it never appears when the pay amount itself is hidden
        // by shift state or tenant.
        Views.setVisibleOrGone(payDetailsLinkLL, shouldShow && shouldShowBasedOffShiftState)
    }

    /**
     * Refills both pay values from the saved group details on every toggle, so it reflects the
     * details of the latest bind.
     */
    private fun bindAndShowPayDetailsExtraInfo(shouldShow: Boolean) {
        // TODO either dynamically populate for multiple shifts or just change when site needs it
        val payDetailsHourlyRate = getPayDetailsHourlyRate()
        val payDetailsExpectedPay = getExpectedPay()
        payDetailsHourlyRateValue?.text = payDetailsHourlyRate
        payDetailsExpectedPayValue?.text = payDetailsExpectedPay

        // Each label and value pair hides only when its formatted string is empty; missing group
        // details yield the format applied to 0.0 instead of an empty string.
        Views.setVisibleOrGone(this.payDetailsHourlyRate, payDetailsHourlyRate.isNotEmpty())
        Views.setVisibleOrGone(payDetailsHourlyRateValue, payDetailsHourlyRate.isNotEmpty())
        Views.setVisibleOrGone(this.payDetailsExpectedPay, payDetailsExpectedPay.isNotEmpty())
        Views.setVisibleOrGone(payDetailsExpectedPayValue, payDetailsExpectedPay.isNotEmpty())

        // The outer panel's visibility depends only on shouldShow, regardless of which rows inside
        // are visible.
        Views.setVisibleOrGone(payDetailsExtraInfoLL, shouldShow)
    }

    /**
     * Toggles the panel; each branch keeps the arrow icon, panel visibility and tenant name margin
     * consistent with the new state.
     */
    private fun changePayDetailsState() {
        if (payDetailsArrowState == ArrowState.DOWN) {
            payDetailsArrowState = ArrowState.UP
            payDetailArrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_up_black))
            bindAndShowPayDetailsExtraInfo(true)
            // The expanded and collapsed states use different top margins from dimension
            // resources, so the tenant name moves with the panel.
            changeMarginTopForTenantName(context.resources.getDimension(R.dimen.tenant_name_margin_top_after_expanding))
        } else {
            payDetailsArrowState = ArrowState.DOWN
            payDetailArrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black))
            bindAndShowPayDetailsExtraInfo(false)
            changeMarginTopForTenantName(context.resources.getDimension(R.dimen.tenant_name_margin_top_before_expanding))
        }
    }

    private fun changeMarginTopForTenantName(marginTop: Float) {
        // Only the top margin is set; the other three sides are reset to 0.
        Utils.setMargins(shiftTenantName, 0, marginTop.toInt(), 0, 0)
    }

    /*****************************************
     * END: Methods to bindAndShow & change Views   *
     *****************************************/


    /*****************************************
     * START: Public Methods                 *
     *****************************************/

    fun bindGenericShiftViews(context: Context,
                              buttonClickToPassBack: List<String>?,
                              modelToPassBack: Any, timezone: String?, positionTitle: String?, client: String?, pay: String?, distance: Double?,
                              shiftDateRangeString: String? = null, showMap: Boolean = false, showShiftTime: Boolean = true,
                              venueName: String? = null, venueAddress: String? = null, coordinates: Coordinates? = null,
                              currentShiftStartDT: String? = null, currentShiftEndDT: String? = null, groupDetails: GroupDetails? = null,
                              shiftCount: Int? = null, showViewAllDatesLink: Boolean = false, showPayViewDetailsLink: Boolean = false,
                              showPayDependingOnShiftState: Boolean = true, tenantName: String? = null, tenantID: Int? = null) {
        // Must come first, since every later bind step and the map callback read these fields.
        this.context = context
        this.coordinates = coordinates
        this.venueName = venueName
        this.groupDetails = groupDetails
        // Each bind starts with the pay details collapsed for this row.
        payDetailsArrowState = ArrowState.UP
        // Setting UP first makes the toggle land on DOWN, which draws the down arrow, hides the
        // panel and applies the collapsed margin regardless of the recycled holder's prior state.
        changePayDetailsState()

        // Listeners are replaced on each bind, so a recycled holder passes back the values of its
        // latest bind.
        topLayout.setOnClickListener {
            sectionModelClicked(buttonClickToPassBack, modelToPassBack)
        }

        viewAllDatesLL.setOnClickListener {
            // Refers to the bind parameter, not the field, and does nothing when it was null.
            groupDetails?.let {
                sectionModelClicked(listOf(ShiftDetailsClickEnum.VIEW_ALL_DATES_CLICK.name), groupDetails)
            }
        }

        payDetailsLinkLL.setOnClickListener {
            // Clicking flips the arrow state, so repeated taps alternate expanded and collapsed.
            changePayDetailsState()
        }

        locationDirectionLL.setOnClickListener {
            groupDetails?.let {
                sectionModelClicked(listOf(ShiftDetailsClickEnum.DIRECTIONS_CLICK.name), groupDetails)
            }
        }

        bindAndShowShiftDateRange(shiftDateRangeString)
        bindAndShowShiftPositionTitle(positionTitle)
        bindAndShowShiftClient(client)
        bindAndShowShiftTenantName(tenantName)
        // Pay is shown only when the caller allows it and
        // DataManager.showPayFieldsForSpecificTenant accepts tenantID.
        bindAndShowShiftPay(pay, showPayDependingOnShiftState && DataManager.showPayFieldsForSpecificTenant(tenantID))
        bindAndShowPayViewDetails(showPayViewDetailsLink, showPayDependingOnShiftState && DataManager.showPayFieldsForSpecificTenant(tenantID))
        bindAndShowShiftDistance(distance)
        bindAndShowShiftTime(currentShiftStartDT, currentShiftEndDT, timezone, showShiftTime)
        bindAndShowShiftVenueName(venueName)
        bindAndShowShiftVenueAddress(venueAddress)
        bindAndShowViewAllDates(showViewAllDatesLink, shiftCount)

        // TODO maybe make this into a separate method
        if (showMap) {
            // The MapView is created without a saved state bundle; getMapAsync later calls
            // onMapReady on this holder.
            mMapView.onCreate(null)
            mMapView.getMapAsync(this)
        } else {
            // Without a map request the container is hidden; only onMapReady ever makes it
            // visible.
            mMapContainer.visibility = View.GONE
        }
    }

    /**
     * Formats the hourly pay rate of the saved group details.
     */
    private fun getPayDetailsHourlyRate(): String {
        // A missing group or pay rate formats as 0.0 through the hourly rate resource.
        val payRate = groupDetails?.payRate?.toDouble() ?: 0.0
        return context.getString(R.string.hourly_rate_str, payRate)
    }

    private fun getExpectedPay(): String {
        // Uses the projected pay for repeating shifts, falling back to 0.0 when group details are
        // absent.
        val projectedPay = groupDetails?.projectedPayDependentOnRepeatingShifts ?: 0.0
        return context.getString(R.string.pay_fmt_str, projectedPay)
    }

    /*****************************************
     * END: Public Methods                 *
     *****************************************/


    /*****************************************
     * START: Overload Google Map methods   *
     *****************************************/
    // region GoogleMapCallbacks
    /**
     * Styles the map, disables gestures and, if coordinates are known, centres the map on the venue
     * with a marker; otherwise the map container is hidden.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // A missing style resource is only logged; the map continues with its default look.
        try {
            // Customize the styling of the base googleMap using a JSON file
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.shift_details_map_style))
        } catch (e: Resources.NotFoundException) {
            Timber.e( "Can't find style. Error: ", e)
        }

        // Resumes the MapView once the map is ready so it draws inside the row.
        mMapView.onResume()
        mMap = googleMap
        // Zoom, rotate and scroll gestures are off, so the map stays a fixed preview centred on
        // the venue.
        googleMap.uiSettings.setZoomGesturesEnabled(false)
        googleMap.uiSettings.setRotateGesturesEnabled(false)
        googleMap.uiSettings.setScrollGesturesEnabled(false)

        // Reads the field at click time, so the click reflects the latest bind; with no group
        // details nothing is sent.
        googleMap.setOnMapClickListener {
            groupDetails?.let {
                sectionModelClicked(listOf(ShiftDetailsClickEnum.MAP_DETAILS_CLICK.name), it)
            }
        }

        // Only show the map when the venue coordinates are known
        coordinates?.let{
            // mMap was just assigned, so this branch runs whenever coordinates are known; null
            // coordinates reach the outer fallback and hide the container.
            if (coordinates != null && mMap != null) {
                mMapContainer.visibility = View.VISIBLE
                val loc = LatLng(coordinates!!.latitude, coordinates!!.longitude)
                val cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(loc, 15f)
                // Clearing first removes any marker left by an earlier bind of this recycled map,
                // so only this venue's marker shows.
                mMap!!.clear()
                mMap!!.moveCamera(cameraUpdate)
                // this will show the location marker.
                mMap!!.addMarker(MarkerOptions().position(loc))
                // A null venue name leaves the label with no text.
                mMapLocationLabel.text = venueName
            } else {
                mMapContainer.visibility = View.GONE
            }
        } ?: mMapContainer.let { mMapContainer.visibility = View.GONE }
    }

    // endregion GoogleMapCallbacks

    /*****************************************
     * END: Overload Google Map methods      *
     *****************************************/
}
