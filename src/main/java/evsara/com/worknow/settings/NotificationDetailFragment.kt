/*
 * Shows a list of notification settings built from bundle arguments and sends each edit made in
 * that list to NotificationViewModel. newInstance packs the arguments. onCreate gets the view
 * model and turns the arguments into NotificationDetailMetadata rows. onViewCreated then wires the
 * RecyclerView, the update-result observers and the retry button, so createMetaData must have run
 * before setupList. Row edits arrive through the NotificationDetailListener callbacks, mark the
 * settings as changed and post a request. A failed request is kept so the retry button can resend
 * it, and onStop tells the target fragment when anything changed.
 */
package evsara.com.worknow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsara.sgcore.api.microservices.notifications.ChannelRequest
import com.evsara.sgcore.api.microservices.notifications.CustomOptionRequest
import com.evsara.sgcore.api.microservices.notifications.MyNotifications
import com.evsara.sgcore.api.microservices.notifications.Notification
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.view.BusyAndErrorLayout
import com.evsara.sgcore.view.SGButton
import io.reactivex.Observable
import evsara.com.worknow.R

class NotificationDetailFragment : SGFragment(), NotificationDetailListener {
    /**
     * Built once in onCreate. It is null when no notification list was passed, and then no adapter
     * is set and the list stays empty.
     */
    private var mListMetadata: ArrayList<NotificationDetailMetadata>? = null
    private var mNotificationViewModel: NotificationViewModel? = null
    /**
     * Holds the last failed update request taken from the error LiveData, so the retry button can
     * send it again. It stays null until the first failure.
     */
    private var mSettingsUpdateRequestObservable: Observable<Any>? = null
    private var isSettingsChanged = false
    /**
     * Always assigned in createMetaData, falling back to an empty list. Each channel update
     * replaces it with the list the view model returns.
     */
    private lateinit var mActiveNotificationId: ArrayList<Int>
    private var mAdapter: NotificationDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, and set before createMetaData because building the rows goes
        // through the view model.
        mNotificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        createMetaData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notification_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        handleSettingsUpdateResponse()
        setListenerToRetryButton()
    }

    private fun createMetaData() {
        val notifications = arguments?.getParcelableArrayList<Notification>(ARG_NOTIFICATION_LIST)
        // The empty-list default keeps the lateinit field initialised even when the arguments are
        // missing.
        mActiveNotificationId =
            arguments?.getIntegerArrayList(ARG_ACTIVE_NOTIFICATION_IDS) ?: arrayListOf()
        val myNotifications = arguments?.getParcelable<MyNotifications>(ARG_MY_NOTIFICATION)
        mListMetadata = if (notifications != null) {
            mNotificationViewModel?.getNotificationDetailMetadata(
                notifications,
                mActiveNotificationId,
                myNotifications
            )
        } else {
            null
        }
    }

    private fun setupList() {
        // Passing this fragment as the listener is what routes row edits back to
        // onUpdateNotificationChannel and onUpdateCustomOption.
        mAdapter = mListMetadata?.let { NotificationDetailAdapter(requireContext(), it, this) }
        requireView().findViewById<RecyclerView>(R.id.rv_notification_detail).addItemDecoration(
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_notification_detail).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_notification_detail).adapter = mAdapter
    }

    override fun onStop() {
        super.onStop()
        // Tell the target fragment that notification settings were changed
        if (isSettingsChanged)
            // Calls the target's onActivityResult directly, with result code 173 and no data
            // intent. Nothing is sent when no edit was made or no target fragment was set.
            targetFragment?.onActivityResult(targetRequestCode, 173, null)
    }

    override fun onUpdateNotificationChannel(
        requestBody: ChannelRequest,
        channelId: String,
        notificationId: String,
        channelBullpenId: Int
    ) {
        isSettingsChanged = true
        // The view model derives the new active id list from the current one and the changed
        // channel's bullpen id. The updated list is then sent along with the channel request.
        mActiveNotificationId =
            mNotificationViewModel?.updateActiveNotifications(mActiveNotificationId, channelBullpenId)!!
        mNotificationViewModel?.postNotificationChannelUpdate(
            requestBody,
            channelId,
            notificationId,
            mActiveNotificationId
        )
    }

    override fun onUpdateCustomOption(
        requestBody: CustomOptionRequest,
        customOptionId: String,
        notificationId: String
    ) {
        isSettingsChanged = true
        // Custom option edits leave the active notification id list unchanged.
        mNotificationViewModel?.postCustomOptionUpdate(requestBody, customOptionId, notificationId)
    }

    private fun handleSettingsUpdateResponse() {
        // Both observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed and are added again on the next onViewCreated.
        mNotificationViewModel?.onSettingsUpdateError?.observe(viewLifecycleOwner, object :
            Observer<Observable<Any>> {
            override fun onChanged(t: Observable<Any>) {
                // Switches to the error layout and keeps the failed request for the retry button.
                showNetworkErrorView()
                mSettingsUpdateRequestObservable = t
            }
        })
        mNotificationViewModel?.onSettingsUpdateSuccess?.observe(viewLifecycleOwner, object :
            Observer<Observable<Any>>{
            override fun onChanged(t: Observable<Any>) {
                // Returns the busy layout to the main view, clearing any progress view shown by a
                // retry.
                hideProgressLoading()
            }
        })
    }

    private fun hideProgressLoading() {
        requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showMainView()
    }

    private fun showNetworkErrorView() {
        requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showErrorView()
    }

    private fun setListenerToRetryButton() {
        requireView().findViewById<SGButton>(R.id.retry_button).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The progress view is shown even when no failed request is stored, in which case
                // nothing is sent.
                requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()
                mSettingsUpdateRequestObservable?.let { requestObservable ->
                    mNotificationViewModel?.placeNotificationSettingsUpdateRequest(
                        requestObservable
                    )
                }
            }
        })
    }

    companion object {
        private const val ARG_CATEGORY = "the category"
        private const val ARG_NOTIFICATION_LIST = "parceled list of notifications"
        private const val ARG_ACTIVE_NOTIFICATION_IDS = "list of all enabled notifications"
        private const val ARG_MY_NOTIFICATION = "list of my notifications"

        fun newInstance(
            category: String,
            notifications: List<Notification>,
            allEnabledNotificationIds: List<Int>,
            myNotifications: MyNotifications,
        ) = NotificationDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CATEGORY, category)
                putParcelableArrayList(ARG_NOTIFICATION_LIST, notifications as ArrayList<Notification>)
                // Copies the ids into a new ArrayList, as putIntegerArrayList requires.
                putIntegerArrayList(ARG_ACTIVE_NOTIFICATION_IDS, ArrayList(allEnabledNotificationIds))
                putParcelable(ARG_MY_NOTIFICATION, myNotifications)

            }
        }
    }
}
