/*
 * Loads a worker's notification settings and sends their changes back to the server.
 * fetchNotificationMenu runs three requests together and publishes the notifications, grouped by
 * category, through notificationData as loading, success or error states. While combining the
 * results it also stores activeNotifications and myNotificationsData.
 * getNotificationDetailMetadata then turns one category's notifications into display rows, using
 * those stored values to mark channels enabled and fill in saved custom option values. The update
 * methods send changes, signal the outcome through onSettingsUpdateSuccess and
 * onSettingsUpdateError, and keep their subscriptions in disposables until onCleared.
 */
package evsara.com.worknow.settings

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.common.collect.ImmutableMultimap
import com.evsara.sgcore.api.microservices.notifications.ChannelRequest
import com.evsara.sgcore.api.microservices.notifications.CustomOptionRequest
import com.evsara.sgcore.api.microservices.notifications.MyNotifications
import com.evsara.sgcore.api.microservices.notifications.MyNotificationsList
import com.evsara.sgcore.api.microservices.notifications.Notification
import com.evsara.sgcore.api.microservices.notifications.NotificationRoot
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SysUtilsKotlin
import com.evsara.sgcorex.model.identity.Worker

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.api.WorkerClient
import evsara.com.worknow.findjobs.ApiResponse

class NotificationViewModel(application: Application) : AndroidViewModel(application) {
    private val context = getApplication<Application>().applicationContext
    private val disposables = CompositeDisposable()
    private val awsMicroservices = WorkNowApiProvider(context).awsMicroservices

    /**
     * Keys are category names; each value is that category's list of notifications as the catalog
     * returned it.
     */
    val notificationData = MutableLiveData<ApiResponse<ImmutableMultimap<String, List<Notification>>>>()
    /**
     * Stays null until a fetch's combining step has run; it is replaced on every successful fetch.
     */
    var activeNotifications: List<Int>? = null
    var myNotificationsData: MyNotifications? = null

    /**
     * Both signals carry the request observable itself, not a result, so observers learn only
     * which request finished and how.
     */
    val onSettingsUpdateError = MutableLiveData<Observable<Any>>()
    val onSettingsUpdateSuccess = MutableLiveData<Observable<Any>>()

    fun fetchNotificationMenu(apiProvider: WorkNowApiProvider) {
        val workerClient = WorkerClient(apiProvider)
        val identityManager = WNIdentityManager.getInstance(context)

        // zip waits until all three requests have emitted and pairs their first emissions; any one
        // failing fails the whole fetch and leads to the error state. Each source subscribes on
        // the io scheduler, so the three requests run concurrently.
        val observable: Observable<ImmutableMultimap<String, List<Notification>>> = Observable.zip(
                workerClient.fetchAndUpdateWorker(identityManager.userId, context).subscribeOn(Schedulers.io()),
                awsMicroservices.getNotifications(SysUtilsKotlin.deviceLanguage()).subscribeOn(Schedulers.io()),
                awsMicroservices.getMyNotifications().subscribeOn(Schedulers.io()),
                Function3<Worker, NotificationRoot, MyNotifications, ImmutableMultimap<String, List<Notification>>> { worker, notifications, myNotifications ->
                    workerNotifications(worker, notifications, myNotifications)
                })

        // doOnSubscribe sets the loading state before any request result can arrive.
        val disposable = observable.thread()
                .doOnSubscribe { notificationData.value = ApiResponse.loading() }
                .each { multimap -> notificationData.value = ApiResponse.success(multimap) }
                .error { exception -> notificationData.value = ApiResponse.error(exception) }
        disposables.add(disposable)
    }

    fun postNotificationChannelUpdate(requestBody: ChannelRequest, channelId: String, notificationId: String, activeIds: ArrayList<Int>) {
        val identityManager = WNIdentityManager.getInstance(context)
        val userId = identityManager.userId
        // Only the id and the active notification list are set on this Worker, and it is sent as a
        // patch.
        val modelObject = Worker().apply {
            setActiveNotificationsList(activeIds)
            id = userId
        }

        val postNotificationsObservable = WorkerClient(WorkNowApiProvider(identityManager)).patchWorker(userId, modelObject).subscribeOn(Schedulers.io())

        val awsAuthObservable = awsMicroservices.updateNotificationChannel(notificationId, channelId, requestBody)
                .subscribeOn(Schedulers.io())

        // Reports success only after both the worker patch and the channel update have emitted.
        // The combiner's result is discarded because the success handler only needs the event.
        Observable.zip(postNotificationsObservable, awsAuthObservable, BiFunction<Any, Any, Any> { _, _ -> }).let {
            placeNotificationSettingsUpdateRequest(it)
        }
    }

    fun postCustomOptionUpdate(requestBody: CustomOptionRequest, customOptionId: String, notificationId: String) {
        // A custom option change is a single request, so it is passed on without zipping.
        awsMicroservices.updateCustomOption(notificationId, customOptionId, requestBody).let { placeNotificationSettingsUpdateRequest(it) }
    }

    fun placeNotificationSettingsUpdateRequest(requestObservable: Observable<Any>) {
        // Each subscription goes into disposables so that onCleared can cancel any that are still
        // pending.
        val disposable = requestObservable.thread().each { onSettingsUpdateSuccess.value = requestObservable }.error { onSettingsUpdateError.value = requestObservable }
        disposables.add(disposable)
    }

    /**
     * Runs inside the zip combiner and caches the worker's active ids and the user's notification
     * choices as side effects.
     */
    private fun workerNotifications(worker: Worker, notifications: NotificationRoot, myNotifications: MyNotifications): ImmutableMultimap<String, List<Notification>> {
        activeNotifications = worker.activeNotificationsList
        myNotificationsData = myNotifications

        val builder = ImmutableMultimap.builder<String, List<Notification>>()
        // If results is null, the built multimap is empty.
        notifications.results?.forEach {
            builder.put(it.category_name, it.notifications)
        }

        return builder.build()
    }

    /**
     * Each notification adds a type 1 row, then one type 2 row per channel, then one type 3 row
     * per custom option. For example, 2 channels and 1 option give the order 1, 2, 2, 3. The
     * channel and option objects are changed in place, and a null notification still adds a type 1
     * row.
     */
    fun getNotificationDetailMetadata(notifications: List<Notification?>, activeNotifications: ArrayList<Int>, myNotifications: MyNotifications?): ArrayList<NotificationDetailMetadata> {
        val notificationDetailMetadata = ArrayList<NotificationDetailMetadata>()
        notifications.forEach { notification ->
            notificationDetailMetadata.add(NotificationDetailMetadata(notification, null, null, 1))

            notification?.channels?.forEach {
                // With active ids [4, 7], a channel whose bullpen_id is 7 becomes enabled and one
                // with 5 becomes disabled.
                it.enabled = activeNotifications.contains(it.bullpen_id)
                it.notification_id = notification.notification_id
                notificationDetailMetadata.add(NotificationDetailMetadata(null, it, null, 2))
            }

            // We need to find non-notification per-custom-option data from the My Notifications object.
            // these values are not stored on the same object as the user's selected notification channels.
            val workerNotification: MyNotificationsList? = myNotifications?.results?.singleOrNull { it.notification_id == notification?.notification_id }

            notification?.custom_options?.forEach {
                it.let {
                    // singleOrNull returns null both when nothing matches and when more than one
                    // option matches, so the value becomes null in either case.
                    val workerOption: CustomOptionRequest? = workerNotification?.custom_options?.singleOrNull { option ->
                        option.id == it.id
                    }

                    // An earlier value is overwritten even when no saved option was found.
                    it.value = workerOption?.value
                    it.notification_id = notification.notification_id

                    notificationDetailMetadata.add(NotificationDetailMetadata(null, null, it, 3))
                }
            }
        }

        return notificationDetailMetadata
    }

    /**
     * Toggles the id and returns the same list it was given. For example, [3, 5] with 5 becomes
     * [3], and with 8 it becomes [3, 5, 8]. If the id appears more than once, only its first
     * occurrence is removed.
     */
    fun updateActiveNotifications(activeIds: ArrayList<Int>, channelBullpenId: Int): ArrayList<Int> {
        if (activeIds.contains(channelBullpenId)) {
            activeIds.remove(channelBullpenId)
        } else {
            activeIds.add(channelBullpenId)
        }

        return activeIds
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every tracked subscription so that no LiveData is updated after the ViewModel
        // is cleared.
        disposables.clear()
    }
}
