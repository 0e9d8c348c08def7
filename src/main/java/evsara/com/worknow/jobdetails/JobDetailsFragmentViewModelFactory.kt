/*
 * Supplies ViewModelProvider with a job-details view model built from a jobs repository and the
 * application.
 */
package evsara.com.worknow.jobdetails

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import evsara.com.worknow.findjobs.JobsRepository

class JobDetailsFragmentViewModelFactory(
        var jobsRepository: JobsRepository,
        val application: Application
) : ViewModelProvider.Factory {
  /**
   * Ignores modelClass and always returns a JobDetailsFragmentViewModel cast to T.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return JobDetailsFragmentViewModel(jobsRepository, application) as T
  }
}
