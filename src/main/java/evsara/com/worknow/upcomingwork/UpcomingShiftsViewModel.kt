/*
 * Loads upcoming shifts through a shared client and keeps only those ending after the present
 * date. It publishes the result, or an error flag, through LiveData for observers. Each fetch
 * subscription is held in one composite, which is cleared when the view model is cleared.
 */
package evsara.com.worknow.upcomingwork

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evsara.sgcore.collection.TimeEventSet
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.model.Group
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import evsara.com.worknow.api.ShiftsAndGroupsClient
import timber.log.Timber

class UpcomingShiftsViewModel(application: Application) : AndroidViewModel(application) {
    private var disposables = CompositeDisposable()
    private val appContext = getApplication<Application>().applicationContext

    val networkError = MutableLiveData<Boolean>()
    val shifts = MutableLiveData<Set<Group>>()

    fun fetchUpcomingShifts() {
        // Each call adds a new subscription without cancelling earlier ones, so repeated calls can
        // overlap.
        disposables.add(ShiftsAndGroupsClient.getInstance(appContext).fetchMyUpcomingShifts()
                .thread()
                .each { list ->
                    Timber.d("upcoming shifts <<>> ${list.size}")
                    val upcoming = TimeEventSet(list).eventsEndingAfterDay(Date(), true)
                    shifts.value = upcoming
                }
                .error { error ->
                    Timber.e(error, "Error getting shifts list.")
                    networkError.value = true
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any fetch still pending, so its callbacks no longer write to the LiveData
        // fields.
        disposables.clear()
    }
}
