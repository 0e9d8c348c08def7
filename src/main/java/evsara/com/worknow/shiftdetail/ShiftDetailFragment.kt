/*
 * Shows the details of one shift and lets the worker claim, waitlist, drop or decline it through
 * one action button. When the fragment is created, computeShiftState derives a ShiftState from the
 * GroupDetails in its arguments. Each state carries a ButtonState, which updateButton turns into a
 * style, a label and a click handler; the same state is pushed to each GroupWidget child and to
 * the status banner. Widgets report accepted requirements through the two overridden flags, whose
 * setters re-derive the state, and ShiftClaimer and ShiftDropper report results through
 * onShiftClaimed, onShiftDropped and clearBusy. Series, short-notice and geo-permission cases go
 * to the host ShiftDetailListener, which returns geo results through onGeoPermissionsResult.
 */
package evsara.com.worknow.shiftdetail

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.util.Toaster
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.BrandColor
import com.evsara.sgcore.view.util.FillStyle
import com.evsara.sgcore.view.util.applyButtonStyle
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.extensions.canDropSeries
import com.evsara.sgcorex.model.extensions.claimableEnum
import com.evsara.sgcorex.model.extensions.numShiftsToClaim
import com.evsara.sgcorex.model.extensions.numShiftsToDrop
import com.evsara.sgcorex.model.extensions.outcomeState
import com.evsara.sgcorex.model.rimsky.GroupDetails

import java.util.ArrayList

import org.joda.time.DateTime

import evsara.com.worknow.R
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.adapter.FrenchFryRecyclerAdapter
import evsara.com.worknow.adapter.ShiftDetailsClickEnum
import evsara.com.worknow.adapter.ShiftDetailsRecyclerAdapter
import evsara.com.worknow.custommodels.TempShiftDetailsModel
import evsara.com.worknow.interfaces.ShiftDetailListener
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.SettingsUtils
import evsara.com.worknow.util.TenantUtils

/**
 * Hosts the group widgets and receives the callbacks of both helpers. mShiftState is the one value
 * that the button, footer, banner and widgets are all drawn from. A change to it shows on screen
 * only once updateButton or updateButtonAndConfigureWidgets runs again.
 */
class ShiftDetailFragment : SGFragment(), OnMapReadyCallback, GroupWidgetHost, ShiftClaimer.Callbacks, ShiftDropper.Callbacks {

    /**
     * Read from the arguments in onCreate. Any method called before then throws, because the
     * property is lateinit.
     */
    private lateinit var mGroupDetails: GroupDetails
    /**
     * The activity or parent that getHostAs resolves in onCreate. It receives the flows this
     * fragment hands off: series and short-notice claims and drops, and geo permission requests.
     */
    private lateinit var mHost: ShiftDetailListener
    private var mMap: GoogleMap? = null
    /**
     * Starts as NO_DATA_LOADED, and onCreate overwrites it. If it is still NO_DATA_LOADED, or is
     * ERROR_DOES_NOT_COMPUTE, when the view is created, the activity is finished.
     */
    private var mShiftState = ShiftState.NO_DATA_LOADED

    /**
     * Both helpers get this fragment as their Callbacks. Each request they finish comes back
     * through clearBusy and one of the result methods below.
     */
    private var mShiftDropperHelper = ShiftDropper(this)
    private var mShiftClaimHelper = ShiftClaimer(this)

    /**
     * requireActivity throws if the fragment is not attached, so widgets should read this only
     * while it is.
     */
    override val widgetHostActivity: Activity get() = requireActivity()

    /**
     * Set by a widget when the worker accepts or unaccepts uniform requirements. The setter
     * re-derives the state and restyles the button. updateButton calls requireView, so the flag
     * must only be set while the view exists.
     */
    override var uniformRequirementsAccepted: Boolean = false
        set(value) {
            field = value
            if (calculateShiftStateAndReturnStateChanged()) {
                updateButton(mShiftState.buttonState)
            }
        }

    /**
     * Same contract as the uniform flag. A claim becomes possible only when both flags are true.
     */
    override var equipmentRequirementsAccepted: Boolean = false
        set(value) {
            field = value
            if (calculateShiftStateAndReturnStateChanged()) {
                updateButton(mShiftState.buttonState)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects newInstance to have stored a non-null GroupDetails under
        // EXT_GROUP_DETAIL. Without it, the cast fails here.
        mGroupDetails = arguments?.getSerializable(EXT_GROUP_DETAIL) as GroupDetails
        mHost = getHostAs(ShiftDetailListener::class.java)
        // Both flags are false unless a widget has already set them. An AVAILABLE shift therefore
        // starts in a *_PENDING state until the widgets report acceptance.
        mShiftState = computeShiftState(mGroupDetails, DateTime.now(), this.uniformRequirementsAccepted && this.equipmentRequirementsAccepted)
    }

    /**
     * One TempShiftDetailsModel is appended per call of setUpNewView. The adapter draws the detail
     * sections from this list.
     */
    private var sectionsList: ArrayList<TempShiftDetailsModel> = arrayListOf()
    private var adapter: ShiftDetailsRecyclerAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_shift_details, container, false)
        // These two states have no screen to show, so the host activity is finished. logOrThrow
        // may throw before finish is reached.
        if (mShiftState == ShiftState.NO_DATA_LOADED || mShiftState == ShiftState.ERROR_DOES_NOT_COMPUTE) {
            SGLog.logOrThrow("unexpected state $mShiftState")
            activity?.finish()
        } else if (mShiftState == ShiftState.INELIGIBLE) {
            SGDialogUtils.showAlertDialog(
                    activity,
                    R.string.shift_no_longer_available_title,
                    R.string.shift_no_longer_available_message
            ).setOnDismissListener { dialog -> activity?.finish() }
        }
        activity?.setTitle(R.string.shift_details)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button and widgets are configured before the recycler is set up. Both read
        // mShiftState as computed in onCreate.
        updateButtonAndConfigureWidgets(mShiftState.buttonState)
        Analytics.trackGroupDetailsViewed(requireActivity(), mGroupDetails)
        // The tenant logo is loaded only when a tenantId exists. The call receives the logo view,
        // the holder, and the numbers 72 and 36, and is left to hide the holder when no logo is
        // loaded.
        mGroupDetails.tenantId?.let { tenantId ->
            val logoLink = TenantUtils.getLogoLinkForThisTenant(tenantId)
            context?.let { context ->
                FrenchFryRecyclerAdapter.loadTenantLogoOrHideView(
                        logoLink,
                        context,
                        requireView().findViewById<ImageView>(R.id.tenant_logo),
                        72,
                        36,
                        requireView().findViewById<LinearLayout>(R.id.tenant_logo_holder),
                        true
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.shift_details_rv).visibility = View.VISIBLE
        setUpNewView()
    }

    /**
     * Claiming is expected only from the three claimable states. Any other state is logged, or
     * thrown where logOrThrow throws.
     */
    private val claimShiftHandler = OnClickListener {
        if (mShiftState != ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM &&
                mShiftState != ShiftState.UPCOMING_CLAIMABLE &&
                mShiftState != ShiftState.UPCOMING_CLAIMABLE_SERIES) {
            SGLog.logOrThrow("Unexpected state " + mShiftState.toString())
        }
        // For geo-enabled shifts, the claim pauses until the host has asked for location
        // permission. onGeoPermissionsResult then continues it or records the refusal.
        if (mGroupDetails.isGeoEnabled) {
            // Set without refreshing the button, so the screen keeps its claim styling while the
            // permission request is open.
            mShiftState = ShiftState.UPCOMING_CLAIMABLE_GEO_PERMISSION_PENDING
            mHost.onGeoPermissionsNeeded()
        } else {
            continueToClaimShift()
        }
    }

    private val addToWaitlistHandler = OnClickListener {
        // countUp marks the busy layout busy. The matching countDown comes through clearBusy when
        // ShiftClaimer reports back.
        requireView().findViewById<BusyLayout>(R.id.action_busylayout).countUp()
        mShiftClaimHelper.waitlistShift()
    }

    private val dropShiftHandler = OnClickListener {
        // A drop counts as short notice if this shift is last-minute, or if the series can be
        // dropped and the series is last-minute. Short notice takes precedence over the series
        // flow.
        val shortNotice = (mGroupDetails.isLastMinute) ||
                (mGroupDetails.canDropSeries() && mGroupDetails.repeatingDetails?.isLastMinute == true)
        if (shortNotice) {
            mHost.onShortNoticeDrop()
        } else if (mGroupDetails.canDropSeries()) {
            mHost.onShiftSeriesDrop()
        } else {
            // The plural count picks the wording of the confirmation dialog. With count 1, the
            // dialog uses the single-shift forms of drop_shifts and drop_shift_dialog_message.
            val count = if (mGroupDetails.canDropSeries()) {
                mGroupDetails.repeatingDetails.remainingShiftCount
            } else {
                1
            }
            AlertDialog.Builder(activity)
                    .setTitle(resources.getQuantityString(R.plurals.drop_shifts, count, count))
                    .setMessage(resources.getQuantityString(R.plurals.drop_shift_dialog_message, count))
                    .setPositiveButton(R.string.shift_detail_drop_button) { _, _ ->
                        requireView().findViewById<BusyLayout>(R.id.action_busylayout).countUp()
                        // Runs only after the worker confirms. The busy count is raised first, so
                        // the layout shows progress until onShiftDropped or clearBusy lowers it.
                        mShiftDropperHelper.performDropShift()
                    }
                    .setNegativeButton(R.string.shift_detail_dont_drop_button) { dialog, _ -> dialog.dismiss() }
                    .show()
        }
    }

    private val contactSupport = OnClickListener {
        // Passes only this shift's tenant, so support contact is offered for that one tenant.
        activity?.let { TenantUtils.startTenantContactSupportForSpecificTenants(it, arrayListOf(getGroupDetails().tenantId)) }
    }

    private val requirementsNeeded = OnClickListener {
        // Attached while requirements are still pending, so tapping the disabled-looking claim
        // button explains why it does nothing.
        Toaster.s(activity, getString(R.string.claim_shift_all_requirements_needed))
    }

    /**
     * Used after geo permission was declined. It sends the worker to settings instead of retrying
     * the claim.
     */
    private val geoRequired = OnClickListener {
        activity?.let { activity ->
            SettingsUtils.requestChangeGeoPermissionsDialog(
                    activity,
                    R.string.geo_permission_go_to_settings_title,
                    R.string.geo_permission_go_to_settings_content)
        }
    }

    private fun setUpNewView() {
        layoutManager = LinearLayoutManager(activity)
        // The whole detail list is one model that holds the group and the state at the time of
        // this call. Later state changes do not rebuild it.
        sectionsList.add(TempShiftDetailsModel(getGroupDetails(), mShiftState))
        // The adapter calls back with a list of click keys and a model. Each key is compared with
        // a ShiftDetailsClickEnum name, and the model is cast to GroupDetails, so the adapter must
        // pass that type.
        adapter = ShiftDetailsRecyclerAdapter(context!!, sectionsList, object : (List<String>?, Any) -> Unit {
            override fun invoke(key: List<String>?, model: Any) {
                val value = model as GroupDetails
                key?.forEach {
                    when (it) {
                        ShiftDetailsClickEnum.VIEW_ALL_DATES_CLICK.name -> context?.let { ShiftSeriesDatesDetailActivity.start(it, value.id) }
                        ShiftDetailsClickEnum.VIEW_DETAILS_CLICK.name -> context?.let { PayDetailsActivity.start(it, value) }
                        // Directions open only when both coordinates exist. Otherwise the tap does
                        // nothing.
                        ShiftDetailsClickEnum.DIRECTIONS_CLICK.name -> {
                            val latitude: Double? = value.location?.coordinates?.latitude
                            val longitude: Double? = value.location?.coordinates?.longitude
                            if (latitude != null && longitude != null) {
                                SysUtils.launchDirections(context, latitude, longitude)
                            }
                        }
                        ShiftDetailsClickEnum.MAP_DETAILS_CLICK.name -> context?.let { LocationDetailMapActivity.start(it, value) }
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.shift_details_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.shift_details_rv).layoutManager = layoutManager
        // setHasFixedSize tells the recycler that content changes do not alter its own size, so it
        // can skip a full relayout on such changes.
        requireView().findViewById<RecyclerView>(R.id.shift_details_rv).setHasFixedSize(true)
    }

    /**
     * Sets up the map as a fixed preview. Zoom, rotate and scroll gestures are off, and a tap
     * opens LocationDetailMapActivity for the full map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap?.uiSettings?.isZoomGesturesEnabled = false
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        mMap?.uiSettings?.isScrollGesturesEnabled = false
        googleMap.setOnMapClickListener { latLng ->
            LocationDetailMapActivity.start(mHost as Context, mGroupDetails)
        }
        // Without coordinates, the camera and marker are left as they are. With coordinates, the
        // camera centres on them at zoom 15 and a single marker is placed there.
        if (mGroupDetails.location?.coordinates != null && mMap != null) {
            val latLng = LatLng(mGroupDetails.location?.coordinates?.latitude!!, mGroupDetails.location?.coordinates?.longitude!!)
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
            mMap?.moveCamera(cameraUpdate)
            mMap?.addMarker(MarkerOptions().position(latLng))
        }
    }

    // Moves between the pending and claimable states as the requirements get accepted or unaccepted.
    private fun calculateShiftStateAndReturnStateChanged(): Boolean {
        var shiftStateChanged = true
        if (uniformRequirementsAccepted && equipmentRequirementsAccepted) {
            if (mShiftState == ShiftState.UPCOMING_CLAIMABLE_PENDING ||
                    mShiftState == ShiftState.UPCOMING_CLAIMABLE_SERIES_PENDING) {
                // Both flags are true: a pending claim becomes claimable, series or single as
                // isRepeating decides, and a pending reservation becomes ready to claim. Other
                // states stay as they are.
                mShiftState =
                        if (mGroupDetails.isRepeating) {
                            ShiftState.UPCOMING_CLAIMABLE_SERIES
                        } else {
                            ShiftState.UPCOMING_CLAIMABLE
                        }
            } else if (mShiftState == ShiftState.UPCOMING_RESERVATION_PENDING_REQUIREMENTS) {
                mShiftState = ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM
            }
        } else if (uniformRequirementsAccepted && equipmentRequirementsAccepted) {
            shiftStateChanged = false
        } else if (mShiftState == ShiftState.UPCOMING_CLAIMABLE || mShiftState == ShiftState.UPCOMING_CLAIMABLE_SERIES) {
            mShiftState =
                    if (mGroupDetails.isRepeating) {
                        ShiftState.UPCOMING_CLAIMABLE_SERIES_PENDING
                    } else {
                        ShiftState.UPCOMING_CLAIMABLE_PENDING
                    }
        } else if (mShiftState == ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM) {
            mShiftState = ShiftState.UPCOMING_RESERVATION_PENDING_REQUIREMENTS
        }
        // The caller uses this result to decide whether updateButton runs for the state now held
        // in mShiftState.
        return shiftStateChanged
    }

    /**
     * Restyles the button and footer, reconfigures the widgets and banner, then fills the four
     * optional text sections.
     */
    private fun updateButtonAndConfigureWidgets(buttonState: ButtonState) {
        updateButton(buttonState)
        configureEachWidgetInLayout()
        // Each text section is shown only when its text is non-empty. The container is made
        // visible, and links become tappable with the cerulean link colour.
        if (!mGroupDetails.description.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.shift_description_container).visibility = View.VISIBLE
            requireView().findViewById<SGTextView>(R.id.shift_description).setLinksClickable(true)
            // autoLinkMask is set before the text is assigned, so setText detects links in the new
            // text. LinkMovementMethod makes those links respond to taps.
            requireView().findViewById<SGTextView>(R.id.shift_description).autoLinkMask = Linkify.ALL
            requireView().findViewById<SGTextView>(R.id.shift_description).movementMethod = LinkMovementMethod.getInstance()
            Linkify.addLinks(requireView().findViewById<SGTextView>(R.id.shift_description), Linkify.ALL)
            requireView().findViewById<SGTextView>(R.id.shift_description).text = mGroupDetails.description
            requireView().findViewById<SGTextView>(R.id.shift_description).setLinkTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.cerulean)))
        }

        if (!mGroupDetails.meetingLocationInfo.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.shift_meeting_location_container).visibility = View.VISIBLE
            requireView().findViewById<SGTextView>(R.id.shift_meeting_location).setLinksClickable(true)
            requireView().findViewById<SGTextView>(R.id.shift_meeting_location).autoLinkMask = Linkify.ALL
            requireView().findViewById<SGTextView>(R.id.shift_meeting_location).movementMethod = LinkMovementMethod.getInstance()
            Linkify.addLinks(requireView().findViewById<SGTextView>(R.id.shift_meeting_location), Linkify.ALL)
            requireView().findViewById<SGTextView>(R.id.shift_meeting_location).text = mGroupDetails.meetingLocationInfo
            requireView().findViewById<SGTextView>(R.id.shift_meeting_location).setLinkTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.cerulean)))
        }

        if (!mGroupDetails.onSiteContactInfo.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.shift_onsite_contact_container).visibility = View.VISIBLE
            requireView().findViewById<SGTextView>(R.id.shift_onsite_contact).setLinksClickable(true)
            requireView().findViewById<SGTextView>(R.id.shift_onsite_contact).autoLinkMask = Linkify.ALL
            requireView().findViewById<SGTextView>(R.id.shift_onsite_contact).movementMethod = LinkMovementMethod.getInstance()
            Linkify.addLinks(requireView().findViewById<SGTextView>(R.id.shift_onsite_contact), Linkify.ALL)
            requireView().findViewById<SGTextView>(R.id.shift_onsite_contact).text = mGroupDetails.onSiteContactInfo
            requireView().findViewById<SGTextView>(R.id.shift_onsite_contact).setLinkTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.cerulean)))
        }
        if (!mGroupDetails.transportationInfo.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.shift_parking_and_travel_container).visibility = View.VISIBLE
            requireView().findViewById<SGTextView>(R.id.shift_parking_and_travel).setLinksClickable(true)
            requireView().findViewById<SGTextView>(R.id.shift_parking_and_travel).autoLinkMask = Linkify.ALL
            requireView().findViewById<SGTextView>(R.id.shift_parking_and_travel).movementMethod = LinkMovementMethod.getInstance()
            Linkify.addLinks(requireView().findViewById<SGTextView>(R.id.shift_parking_and_travel), Linkify.ALL)
            requireView().findViewById<SGTextView>(R.id.shift_parking_and_travel).text = mGroupDetails.transportationInfo
            requireView().findViewById<SGTextView>(R.id.shift_parking_and_travel).setLinkTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.cerulean)))
        }
    }

    /**
     * Turns a ButtonState into the button's style, label and click handler. It then shows or hides
     * the busy layout and refreshes the footer, which reads mShiftState rather than buttonState.
     */
    private fun updateButton(buttonState: ButtonState) {
        val button = requireView().findViewById<SGButton>(R.id.the_button)
        button.applyButtonStyle(buttonState.color, buttonState.fillStyle)

        val buttonText = when (buttonState) {
            // Only the claim and drop labels are plurals, so only they need a shift count. For
            // example, a series with 3 shifts left to claim gets the quantity-3 form of its textId
            // with 3 filled in.
            ButtonState.CLAIM_SHIFT,
            ButtonState.CLAIM_SHIFT_DISABLED,
            ButtonState.DROP_SHIFT -> {
                getButtonShiftCount(buttonState).let {
                    resources.getQuantityString(buttonState.textId, it, it)
                }
            }
            else -> {
                getString(buttonState.textId)
            }
        }
        requireView().findViewById<SGButton>(R.id.the_button).text = buttonText

        val handler: View.OnClickListener? = when (buttonState) {
            ButtonState.CLAIM_SHIFT -> claimShiftHandler
            ButtonState.ADD_TO_WAITLIST -> addToWaitlistHandler
            ButtonState.DROP_SHIFT -> dropShiftHandler
            ButtonState.CONTACT_SUPPORT -> contactSupport
            ButtonState.GEO_REQUIRED -> geoRequired
            ButtonState.CLAIM_SHIFT_DISABLED -> requirementsNeeded
            // Confirmed and GONE states have no action, so the listener is cleared. Any other
            // unlisted state gets a handler that logs when tapped.
            ButtonState.CLAIM_SHIFT_CONFIRMED, ButtonState.DROP_SHIFT_CONFIRMED, ButtonState.GONE -> null
            else -> OnClickListener { SGLog.logOrThrow("unexpected button state") }
        }
        requireView().findViewById<SGButton>(R.id.the_button).setOnClickListener(handler)
        // The busy layout wraps the button, so ButtonState.GONE hides both. Every other state
        // keeps it visible.
        Views.setVisibleOrGone(requireView().findViewById<BusyLayout>(R.id.action_busylayout), ButtonState.GONE != buttonState)

        configureShiftDetailFooter()
    }

    /**
     * Only direct children of R.id.root that implement GroupWidget are configured. Widgets nested
     * deeper are not reached, which is why the banner is configured by id.
     */
    private fun configureEachWidgetInLayout() {
        val root = Views.find<ViewGroup>(activity, R.id.root)
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<GroupWidget>().forEach { it.configure(mGroupDetails, mShiftState, this) }

        val banner = requireView().findViewById<ShiftDetailsBanner>(R.id.status_banner)
        banner.configure(mGroupDetails, mShiftState, this)
    }

    private fun configureShiftDetailFooter() {
        // The header title, content, colour and optional image all come from the state's
        // buttonHeader. An image id of 0 means no image, and the icon view is hidden.
        if (mShiftState.hasButtonHeader()) {
            requireView().findViewById<SGTextView>(R.id.button_header_title).text = getString(mShiftState.buttonHeader.titleResId)
            requireView().findViewById<SGTextView>(R.id.button_header_content).text = getString(mShiftState.buttonHeader.contentResId)

            requireView().findViewById<LinearLayout>(R.id.button_header_container).visibility = View.VISIBLE

            // If the fragment has no context, the colour falls back to 0.
            requireView().findViewById<SGTextView>(R.id.button_header_title).setTextColor(context?.let { ContextCompat.getColor(it, mShiftState.buttonHeader.titleColorId) } ?: 0)

            if (mShiftState.buttonHeader.buttonHeaderImageId == 0) {
                requireView().findViewById<ImageView>(R.id.button_header_title_iv).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.button_header_title_iv).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.button_header_title_iv).setImageDrawable(context?.let { ContextCompat.getDrawable(it, mShiftState.buttonHeader.buttonHeaderImageId) })
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.button_header_container).visibility = View.GONE
        }

        // The decline button is shown only for reservation states, whether or not requirements are
        // met. It goes straight to declineReservation, with no confirmation.
        if (mShiftState == ShiftState.UPCOMING_RESERVATION_PENDING_REQUIREMENTS || mShiftState == ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM) {
            requireView().findViewById<SGButton>(R.id.nothanks_button).applyButtonStyle(BrandColor.RED, FillStyle.FILLED)
            requireView().findViewById<SGButton>(R.id.nothanks_button).setOnClickListener { mShiftClaimHelper.declineReservation() }
            requireView().findViewById<SGButton>(R.id.nothanks_button).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SGButton>(R.id.nothanks_button).visibility = View.GONE
        }

        // Opens the main activity on the find-work tab, then finishes this activity, so Back does
        // not return to this shift.
        requireView().findViewById<SGTextView>(R.id.browse_opportunities).setOnClickListener {
            Analytics.trackBrowseOpportunities(context)
            startActivity(MainActivity.makeIntent(requireActivity(), MainActivity.MainTabIndex.FIND_WORK, false))
            activity?.finish()
        }
    }

    /**
     * Gives the plural quantity for the button label. Claim states use numShiftsToClaim, drop uses
     * numShiftsToDrop, and every other state uses 1.
     */
    private fun getButtonShiftCount(buttonState: ButtonState): Int {
        return when (buttonState) {
            ButtonState.CLAIM_SHIFT, ButtonState.CLAIM_SHIFT_DISABLED -> mGroupDetails.numShiftsToClaim()
            ButtonState.DROP_SHIFT -> mGroupDetails.numShiftsToDrop()
            else -> 1
        }
    }

    /**
     * Checks isRepeating before isLastMinute, so a last-minute series goes through the series
     * flow. Only a single, not last-minute shift is claimed here directly, with an analytics event
     * and a busy count.
     */
    private fun continueToClaimShift() {
        if (mGroupDetails.isRepeating) {
            mHost.onShiftSeriesClaim()
        } else if (mGroupDetails.isLastMinute) {
            mHost.onShortNoticeClaim()
        } else {
            Analytics.trackShift(context, mGroupDetails, Analytics.AnalyticEvent.SHIFT_CLAIM_INTENT)
            requireView().findViewById<BusyLayout>(R.id.action_busylayout).countUp()
            mShiftClaimHelper.claimShift()
        }
    }

    override fun getGroupDetails() = mGroupDetails

    override fun getActivityCallbacks() = mHost

    /**
     * Forces the CLAIM_SHIFT_CONFIRMED button instead of the claimed state's own buttonState. The
     * scroll is posted so that it runs after the relayout and reaches the newly shown footer.
     */
    override fun onShiftClaimed() {
        clearBusy()
        mShiftState = ShiftState.UPCOMING_CLAIMED
        updateButtonAndConfigureWidgets(ButtonState.CLAIM_SHIFT_CONFIRMED)
        requireView().findViewById<ScrollView>(R.id.root_scrollview).post {
            requireView().findViewById<ScrollView>(R.id.root_scrollview).fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    /**
     * Uses the waitlist-confirmed state's own buttonState. As after claiming, it scrolls to the
     * bottom once layout has settled.
     */
    fun onShiftWaitlisted() {
        clearBusy()
        mShiftState = ShiftState.UPCOMING_ON_WAITLIST_CONFIRMED
        updateButtonAndConfigureWidgets(mShiftState.buttonState)
        requireView().findViewById<ScrollView>(R.id.root_scrollview).post { requireView().findViewById<ScrollView>(R.id.root_scrollview).fullScroll(ScrollView.FOCUS_DOWN) }
    }

    /**
     * The second half of the geo-enabled claim. A grant resumes the claim flow as if geo were not
     * needed. A refusal records the declined state and shows the button that leads to settings.
     */
    fun onGeoPermissionsResult(permissionGranted: Boolean) {
        if (permissionGranted) {
            continueToClaimShift()
        } else {
            mShiftState = ShiftState.UPCOMING_CLAIMABLE_GEO_PERMISSION_DECLINED
            updateButtonAndConfigureWidgets(ButtonState.GEO_REQUIRED)
        }
    }

    /**
     * Lowers the busy count raised before each helper request. Helpers call it on completion, and
     * it needs the view to exist.
     */
    override fun clearBusy() {
        requireView().findViewById<BusyLayout>(R.id.action_busylayout).countDown()
    }

    /**
     * Shows the DROP_SHIFT_CONFIRMED button and reconfigures the widgets for the dropped state,
     * then scrolls to the bottom.
     */
    override fun onShiftDropped() {
        clearBusy()
        mShiftState = ShiftState.UPCOMING_DROPPED
        updateButtonAndConfigureWidgets(ButtonState.DROP_SHIFT_CONFIRMED)
        requireView().findViewById<ScrollView>(R.id.root_scrollview).post { requireView().findViewById<ScrollView>(R.id.root_scrollview).fullScroll(ScrollView.FOCUS_DOWN) }
    }

    companion object {
        val EXT_GROUP_DETAIL = "group_detail"

        @JvmStatic
        fun newInstance(groupDetails: GroupDetails): ShiftDetailFragment {
            val fragment = ShiftDetailFragment()
            val args = Bundle()
            args.putSerializable(EXT_GROUP_DETAIL, groupDetails)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Derives the screen state in a fixed order. A LATE_DROPPED outcome wins regardless of time;
 * before start time, the claimable status decides; at or after start time, the outcome decides.
 * For example, a shift starting tomorrow that is AVAILABLE and repeating, with requirements not
 * accepted, gives UPCOMING_CLAIMABLE_SERIES_PENDING.
 */
fun computeShiftState(group: GroupDetails, now: DateTime, requirementsAccepted: Boolean): ShiftState {
    val claimableEnum =
            group.claimableEnum
    // isBefore is strict, so when now equals the start time the past-shift branch is taken.
    val isBeforeStartTime = now.isBefore(DateTime(group.startTime))
    val outcomeState = group.outcomeState
    return if (outcomeState== GroupDetails.OutcomeState.LATE_DROPPED) {
        ShiftState.LATE_DROPPED
    } else if (isBeforeStartTime) {
        when (claimableEnum) {
            GroupDetails.ClaimableEnum.AVAILABLE -> if (requirementsAccepted) {
                if (group.isRepeating)
                    ShiftState.UPCOMING_CLAIMABLE_SERIES
                else
                    ShiftState.UPCOMING_CLAIMABLE
            } else {
                if (group.isRepeating)
                    ShiftState.UPCOMING_CLAIMABLE_SERIES_PENDING
                else
                    ShiftState.UPCOMING_CLAIMABLE_PENDING
            }
            GroupDetails.ClaimableEnum.WAITLISTABLE ->  ShiftState.UPCOMING_WAITLIST_AVAILABLE
            GroupDetails.ClaimableEnum.WAITLISTED -> ShiftState.UPCOMING_ON_WAITLIST
            GroupDetails.ClaimableEnum.ON_WAITLIST_CAN_CLAIM_NOW -> if (requirementsAccepted)
                ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM
            else
                ShiftState.UPCOMING_RESERVATION_PENDING_REQUIREMENTS
            GroupDetails.ClaimableEnum.WAITLIST_RESERVATION_LAPSED -> ShiftState.UPCOMING_RESERVATION_LAPSED
            GroupDetails.ClaimableEnum.CLAIMED -> ShiftState.UPCOMING_WORKING
            // A NULL claimable status is an error and throws, while UNKNOWN_MAYBE_ERROR maps to
            // INELIGIBLE, which the fragment shows as a no-longer-available dialog.
            GroupDetails.ClaimableEnum.NULL -> throw IllegalStateException("claimable enum null")
            GroupDetails.ClaimableEnum.UNKNOWN_MAYBE_ERROR -> ShiftState.INELIGIBLE
        }
    } else {
        when (outcomeState) {
            // A past shift with no outcome yet is treated like a pending outcome. Any outcome not
            // listed here gives ERROR_DOES_NOT_COMPUTE, and the fragment then finishes its
            // activity.
            GroupDetails.OutcomeState.PENDING, null -> ShiftState.PAST_SHIFT_NEEDS_OUTCOME
            GroupDetails.OutcomeState.WORKED -> ShiftState.PAST_SHIFT_WORKED
            GroupDetails.OutcomeState.BACKUP -> ShiftState.PAST_SHIFT_WORKED_BACKUP
            GroupDetails.OutcomeState.NCNS -> ShiftState.PAST_SHIFT_NCNS
            GroupDetails.OutcomeState.SENT_HOME -> ShiftState.PAST_SHIFT_SENT_HOME
            GroupDetails.OutcomeState.DID_NOT_WORK -> ShiftState.PAST_SHIFT_DID_NOT_WORK
            GroupDetails.OutcomeState.CANCELED -> ShiftState.PAST_SHIFT_CANCELED
            else -> ShiftState.ERROR_DOES_NOT_COMPUTE
        }
    }
}
