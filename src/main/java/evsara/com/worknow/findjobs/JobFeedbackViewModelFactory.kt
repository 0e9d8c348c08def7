/*
 * Builds JobFeedbackViewModel from the held repository for any requested class, so callers must
 * request that type.
 */
package evsara.com.worknow.findjobs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JobFeedbackViewModelFactory(var jobsRepository: JobsRepository): ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return JobFeedbackViewModel(jobsRepository) as T
    }
}
