/*
 * Lets ViewModelProvider create a FindJobsViewModel over the given JobsRepository, cast to the
 * requested type.
 */
package evsara.com.worknow.findjobs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JobsViewModelFactory(var jobsRepository: JobsRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = FindJobsViewModel(jobsRepository) as T
}
