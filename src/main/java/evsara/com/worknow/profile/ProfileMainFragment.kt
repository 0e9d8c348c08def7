/*
 * Displays a worker profile fetched through RimskyProfileClient, with contact details, counts,
 * earnings and an editable email field. onViewCreated wires the listeners and the progress dialog
 * and then starts the fetch. The result is kept in mUserProfile and copied to DataManager, but the
 * cards are filled only after loadProfileData has set canInitCards, and this works whichever of
 * the two happens first. The email field switches between a read-only mode and an edit mode. A
 * valid edit passes through a confirmation dialog to changeEmail, and on success the field is
 * replaced by an in-progress message. Every subscription is bound to the fragment and cleared in
 * onDestroyView.
 */
package evsara.com.worknow.profile

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evsara.sgcore.api.microservices.timesheet.TimesheetSearchRequest
import com.evsara.sgcore.api.microservices.timesheet.TimesheetSearchResponse
import com.evsara.sgcore.picasso.CircleTransformation
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.SGEditText
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.EmailUpdate
import com.evsara.sgcorex.model.extensions.addressTwoLines
import com.evsara.sgcorex.model.extensions.getFirstAndLast
import com.evsara.sgcorex.model.rimsky.RimskyProfile
import com.evsara.sgcorex.util.SGDateUtils

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.profile_main.*

import evsara.com.worknow.R
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.activity.PastShiftsActivity
import evsara.com.worknow.activity.SettingsActivity
import evsara.com.worknow.activity.mainActivity
import evsara.com.worknow.api.RimskyProfileClient
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.fragment.SwipeToRefreshHelper
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.FUtils
import evsara.com.worknow.util.TenantUtils

import timber.log.Timber

class ProfileMainFragment : Fragment() {

    /**
     * Set only by loadProfileData. While false, a completed fetch stores the profile but leaves
     * the cards unfilled.
     */
    private var canInitCards = false
    /**
     * Latest profile from a successful fetch. It is not cleared before a refetch, so after one
     * success the doFinally in fetchProfileData always takes its non-null branch.
     */
    private var mUserProfile: RimskyProfile? = null
    private var editMode: Boolean = false
    /**
     * Email that updateProfileUI writes back into the field on every mode switch. It comes from
     * the fetched profile or from a successful changeEmail, and any unsaved typing is replaced by
     * it.
     */
    private var temporaryEmail: String? = ""
    /**
     * True after a successful email update. It makes updateProfileUI hide the editor and show the
     * in-progress text, and it is reset by Cancel or by the next fetch.
     */
    private var emailChanged: Boolean = false
    private var confirmEmailChangeDialog: AlertDialog? = null
    /**
     * Original text colors of the late-drops views. They are captured once, before any red is
     * applied, so that a later count of 1 or less can restore them.
     */
    private var lateDropsCountColors: ColorStateList? = null
    private var lateDropsLabelColors: ColorStateList? = null

    private var swipeRefreshContainer: SwipeRefreshLayout? = null

    /**
     * Created in setUpProgressDialogs during onViewCreated, before any listener can reach
     * postUpdatedEmail.
     */
    private lateinit var loadingPD: SGProgressDialog

    companion object {

        private const val TAG = "ProfileMainFragment"
    }

    private fun setUpProgressDialogs() {
        loadingPD = SGProgressDialog(requireContext())
        loadingPD.setMessage(getString(R.string.requesting_email_update))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.cleanupSubscriptions(this)
    }

    /**
     * The order matters: setUpProgressDialogs must run before any email post, and the swipe
     * container must exist before fetchProfileData's doFinally resets its refreshing flag.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpSwipeRefreshContainer()
        setUpListeners()
        setUpProgressDialogs()
        fetchProfileData()
    }

    private fun setUpListeners() {
        // The same button serves as Edit and as Save; onSaveOrActionDonePressed decides which from
        // editMode.
        requireView().findViewById<SGTextView>(R.id.update_profile_email_edit_button).setOnClickListener {
            onSaveOrActionDonePressed()
        }

        // Clearing emailChanged before toggling makes updateProfileUI show the editor again and
        // restore temporaryEmail, which drops any typed text.
        requireView().findViewById<SGTextView>(R.id.update_profile_email_cancel_button).setOnClickListener {
            emailChanged = false
            updateModeAndUI()
        }

        // Only the keyboard's Done action is consumed. Returning false for other actions leaves
        // them to the default handling.
        val imeListener = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSaveOrActionDonePressed()
                true
            } else {
                false
            }
        }

        requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).setSelectAllOnFocus(true)
        requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).setOnEditorActionListener(imeListener)

    }

    /**
     * In edit mode, a valid address opens the confirmation dialog and an invalid one shows an
     * alert while keeping edit mode. Outside edit mode, a press only switches to edit mode.
     */
    private fun onSaveOrActionDonePressed() {
        val emailCopy = requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).text.toString()
        // The field is checked only in edit mode. Outside edit mode, the press always enters edit
        // mode, even if the current email fails the pattern.
        if (!editMode || Patterns.EMAIL_ADDRESS.matcher(emailCopy).matches()) {
            if (editMode) {
                setUpConfirmAlertDialog()
                // A new dialog is built on every valid press. show() is called only when the
                // returned dialog reports it is not showing; a null dialog skips the call, because
                // null == false is false.
                if (confirmEmailChangeDialog?.isShowing == false) {
                    confirmEmailChangeDialog?.show()
                }
            } else {
                updateModeAndUI()
            }
        } else {
            SGDialogUtils.showAlertDialog(
                    activity,
                    getString(R.string.invalid_email_dialog_title),
                    getString(R.string.invalid_email_dialog_message)
            ) 
        }
    }

    /**
     * Every mode change goes through here, so editMode and the visible UI stay in step.
     */
    private fun updateModeAndUI() {
        editMode = !editMode
        updateProfileUI()
    }

    /**
     * The field is first reset to temporaryEmail, then configured for the current mode. The
     * emailChanged check runs last and can hide the whole editor regardless of the mode.
     */
    private fun updateProfileUI() {
        updateEmail(temporaryEmail)
        // Reads the field once so that every branch below sees the same mode.
        val editMode = editMode
        val editBtnDrawableRes: String
        if (editMode) {
            editBtnDrawableRes = getString(R.string.save)

            requireView().findViewById<SGTextView>(R.id.update_profile_email_cancel_button).visibility = View.VISIBLE

            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).isEnabled = true
            // Clearing focus before requesting it again, then selecting the full text range,
            // leaves the whole address selected and ready to be typed over.
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).clearFocus()
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).requestFocus()
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).selectAll()
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).setSelection(0, requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).text.toString().length)
            SysUtils.showKeyboard(activity)

        } else {
            editBtnDrawableRes = getString(R.string.edit)
            requireView().findViewById<SGTextView>(R.id.update_profile_email_cancel_button).visibility = View.GONE
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).isEnabled = false
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).clearFocus()
            // Collapsing the selection and dismissing the keyboard leaves the disabled field
            // looking like plain text.
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).setSelection(0, 0)
            SysUtils.dismissKeyboard(activity)
        }
        requireView().findViewById<SGTextView>(R.id.update_profile_email_edit_button).text = editBtnDrawableRes
        // After a successful update the editor container is hidden and the pending address is
        // shown through the email_updated string.
        if (emailChanged) {
            requireView().findViewById<LinearLayout>(R.id.update_profile_et_container).visibility = View.GONE
            requireView().findViewById<SGTextView>(R.id.update_in_progress_tv).visibility = View.VISIBLE
            confirmEmailText(temporaryEmail)
        } else {
            requireView().findViewById<LinearLayout>(R.id.update_profile_et_container).visibility = View.VISIBLE
            requireView().findViewById<SGTextView>(R.id.update_in_progress_tv).visibility = View.GONE
        }
    }

    private fun updateEmail(email: String?) {
        // A null email shows as an empty field rather than the text "null".
        requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).setText((if (email != null) email else ""))
    }

    private fun confirmEmailText(email: String?) {
        requireView().findViewById<SGTextView>(R.id.update_in_progress_tv).text = getString(R.string.email_updated, email)
    }

    private fun setUpSwipeRefreshContainer() {
        // A pull to refresh refetches the profile and drops focus and selection from the email
        // field; it does not change editMode.
        swipeRefreshContainer = SwipeToRefreshHelper.findAndConfigureRefreshLayout(view, SwipeRefreshLayout.OnRefreshListener {
            fetchProfileData()
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).clearFocus()
            requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).setSelection(0, 0)
        })
    }

    private fun setUpConfirmAlertDialog() {
        // Built with a final false argument and with listeners that dismiss the dialog explicitly
        // through Views.showOrDismiss after either button.
        confirmEmailChangeDialog = SGDialogUtils.showAlertDialogWithButtonClicksPassedBack(
                activity,
                getString(R.string.confirm_email_save_dialog_title),
                getString(R.string.confirm_email_save_dialog_message),
                getString(R.string.yes),
                getString(R.string.no), false,
                object : SGDialogUtils.DialogInteractionListener {
                    override fun onPositiveButtonClick() {
                        // Yes posts the address currently in the field before the confirmation
                        // dialog is dismissed.
                        postUpdatedEmail()
                        Views.showOrDismiss(activity, confirmEmailChangeDialog, false)
                    }

                    override fun onNegativeButtonClick() {
                        Views.showOrDismiss(activity, confirmEmailChangeDialog, false)
                    }
                })
    }

    private fun postUpdatedEmail() {
        // The loading dialog goes up before the request. The doFinally below takes it down on
        // success, error or disposal.
        Views.showOrDismiss(activity, loadingPD, true)
        // The request carries the field's text as it is at confirmation time.
        val emailUpdateReq = EmailUpdate(requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).text.toString())

        val adapter = WorkNowApiProvider(context).awsMicroservices.changeEmail(emailUpdateReq)
                .doFinally { Views.showOrDismiss(activity, loadingPD, false) }
        bind(thread(adapter).subscribe(Action {
            // On success the posted text becomes temporaryEmail and emailChanged is set. Toggling
            // then leaves edit mode, and updateProfileUI shows the in-progress message for the new
            // address.
            temporaryEmail = requireView().findViewById<SGEditText>(R.id.update_profile_user_email_et).text.toString()
            emailChanged = true
            updateModeAndUI()
        }, Consumer { e ->
            Timber.e(e, "Error submitting new email.")
            // On failure editMode and the typed text stay as they are, so the user can retry or
            // cancel.
            context?.let { DialogUtils.showErrorMessageDialog(it, getString(R.string.error_updating_email)) }
        }), this)
    }

    /**
     * Starts two independent requests: the profile, shown in busy_layout, and the timecard count,
     * which updates only its own text.
     */
    private fun fetchProfileData() {
        val apiProvider = FUtils.getApiProvider(this)
        val identityManager = WNIdentityManager.getWorkNowIdentityManager(activity)
        val client = RimskyProfileClient(apiProvider.rimskyService, identityManager)

        busy_layout.showProgressView()

        val observable = thread(client.fetchProfile())
                .doFinally {
                    if (null == mUserProfile) {
                        SGLog.e(this, "profile object failed validation")
                        Timber.e("profile object failed validation")
                        showErrorView()
                    } else {
                        DataManager.clearWorkerProfile()
                        DataManager.workerProfile = mUserProfile!!
                    }
                    swipeRefreshContainer?.isRefreshing = false
                }

        // Each emitted profile refreshes the stored email and clears emailChanged. Cards are
        // filled only if loadProfileData already ran; otherwise loadProfileData fills them later
        // from mUserProfile.
        bind(each(observable) { rimskyProfile ->
            busy_layout.showMainView()
            mUserProfile = rimskyProfile
            temporaryEmail = rimskyProfile.worker?.email
            emailChanged = false
            if (canInitCards) {
                initCards()
            }
        }.error { throwable ->
            SGLog.e(this, throwable)
            showErrorView()
        }, this)

        fetchTimecardCount(apiProvider)
    }

    private fun showErrorView() {
        // Retry repeats the whole fetch, including the timecard count.
        retry_button.setOnClickListener {
            Timber.v("Retry fetch of profile data!")
            fetchProfileData()
        }
        busy_layout.showErrorView()
    }

    /**
     * updateProfileUI comes last, so the email field reflects the temporaryEmail that was just
     * fetched.
     */
    private fun initCards() {
        initTitleCard()
        initContactCard()
        initTimeCardsCard()
        initSkillsCard()
        initAllStarsAndDrops()
        initEarningsCards()
        updateProfileUI()
    }

    private fun initTitleCard() {
        profile_title_iv.setOnClickListener {
            val intent = Intent(activity, SettingsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun initContactCard() {
        worker_name.text = mUserProfile?.worker?.getFirstAndLast()
        worker_addr.text = mUserProfile?.location?.addressTwoLines()
        worker_phone.text = mUserProfile?.worker?.phone

        val pictureUrl = mUserProfile?.worker?.picture
        if (null != pictureUrl) {
            // Falls back to color 0 when the fragment has no context.
            val borderColor = context?.let { ContextCompat.getColor(it, R.color.evsara_green) } ?: 0
            val mainActivity = activity
            // Image loading goes through MainActivity.loadImage. Under any other activity the
            // image is not loaded and SGLog.logOrThrow is called instead.
            if (mainActivity is MainActivity) {
                mainActivity.loadImage(pictureUrl)
                        .error(R.drawable.profile_image_default_v2)
                        .placeholder(R.drawable.profile_image_default_v2)
                        .transform(CircleTransformation(activity, borderColor, R.dimen.border_width_2_dp))
                        .into(worker_image)
            } else {
                SGLog.logOrThrow(IllegalStateException(), "activity is not a MainActivity, cannot load profile image")
            }
        }

        request_update_btn.setOnClickListener {
            Analytics.trackMisc(activity, Analytics.AnalyticEvent.REQ_UPDATE_PERSONAL_INFO)
            activity?.let { TenantUtils.startTenantContactSupport(it) }
        }
    }

    private fun initTimeCardsCard() {
        val onClickListener = OnClickListener {
            activity?.let { PastShiftsActivity.startActivity(it) }
        }
        profile_timecards_button.setOnClickListener(onClickListener)
        card_timecards.setOnClickListener(onClickListener)
    }


    private fun initSkillsCard() {

        text_skills.text = mUserProfile?.skills?.size.toString()

        val onClickListener = OnClickListener {
            activity?.let { SkillsActivity.start(it, mUserProfile?.skills!!) }
        }
        button_skills.setOnClickListener(onClickListener)
        card_skills.setOnClickListener(onClickListener)
    }

    private fun initAllStarsAndDrops() {

        // Missing profile data counts as 0 here and for both drop counts below.
        val allStars = mUserProfile?.allStars ?: 0
        all_stars_count.text = allStars.toString()
        all_stars_box.setOnClickListener {
            Analytics.trackWithNumberProp(activity, Analytics.AnalyticEvent.TAPPED_ALL_STARS_TOOL_TIP, "All-Stars", allStars)
            this@ProfileMainFragment.mainActivity?.showSheet(R.layout.frag_bottom_sheet_all_stars)
        }

        val drops: Int = mUserProfile?.shiftTotals?.totalDrops ?: 0
        drops_count.text = drops.toString()
        drops_box.setOnClickListener {
            Analytics.trackWithNumberProp(activity, Analytics.AnalyticEvent.TAPPED_DROPS_TOOL_TIP, "Drops", drops)
            this@ProfileMainFragment.mainActivity?.showSheet(R.layout.frag_bottom_sheet_drops)
        }

        val lateDrops: Int = mUserProfile?.shiftTotals?.lateDrops ?: 0
        late_drops_count.text = lateDrops.toString()
        // Because of this guard the colors are taken before the first red is applied, even when
        // initCards runs again after a refresh.
        if (lateDropsCountColors == null) {
            lateDropsCountColors = late_drops_count.textColors
            lateDropsLabelColors = late_drops_label.textColors
        }
        // The warning color starts at two late drops: a count of 2 turns both views red, while a
        // count of 1 restores the saved colors.
        if (lateDrops > 1) {
            activity?.let {
                late_drops_count.setTextColor(ContextCompat.getColor(it, R.color.brand_warning_red))
                late_drops_label.setTextColor(ContextCompat.getColor(it, R.color.brand_warning_red))
            }
        } else {
            late_drops_count.setTextColor(lateDropsCountColors)
            late_drops_label.setTextColor(lateDropsLabelColors)
        }
        // The lateDrops value captured here is both tracked and passed to the bottom sheet, so a
        // click reports the count from the last initCards run.
        late_drops_box.setOnClickListener {
            Analytics.trackWithNumberProp(activity, Analytics.AnalyticEvent.TAPPED_LATE_DROPS_TOOL_TIP, "Late Drops", lateDrops)
            this@ProfileMainFragment.mainActivity?.supportFragmentManager?.let {
                LateDropBottomSheetFragment.showWithDrops(it, lateDrops) }
        }
    }

    private fun initEarningsCards() {
        val animatedCashView = text_estimated_earnings
        // A null profile or a missing earnings value animates to 0.0.
        animatedCashView.animateValue(mUserProfile?.potentialEarnings ?: 0.0f)
        val onClickListener = OnClickListener {
            this@ProfileMainFragment.mainActivity
                    ?.showSheet(R.layout.frag_bottom_sheet_estimated_earnings)
        }
        card_earnings.setOnClickListener(onClickListener)
        button_earnings.setOnClickListener(onClickListener)
        // Visibility is decided by DataManager, not by the profile data.
        card_earnings.visibility = if (DataManager.showPayFieldsWithoutBeingTenantSpecific())
            View.VISIBLE else View.GONE
    }

    /**
     * May run before or after the fetch completes. If the profile is already here the cards are
     * filled now; otherwise the fetch callback fills them once canInitCards is true.
     */
    fun loadProfileData() {
        canInitCards = true

        // since fetch already happened and init cards could not be done
        if (null != mUserProfile) {
            initCards()
        }
    }

    private fun fetchTimecardCount(apiProvider: WorkNowApiProvider) {
        // Only totalTimecards from the response is used. A failure is logged and leaves
        // text_timecards unchanged.
        val timesheetSearchRequest = TimesheetSearchRequest(SGDateUtils.nowInApiUTC(), null, 1, null)
        val observable = thread(apiProvider.awsMicroservices.getWorkerTimecards(timesheetSearchRequest))
        bind(each(observable) { timesheetSearchResponse: TimesheetSearchResponse ->
            text_timecards.text = timesheetSearchResponse.totalTimecards.toString()
        }.error { Timber.e("%s: Failed to fetch timecard count", TAG) }, this)
    }
}
