/*
 * Lets ViewModelProvider create a QuitJobViewModel over the given JobsRepository, cast to the
 * requested type.
 */
package evsara.com.worknow.findjobs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class QuitJobViewModelFactory(var jobsRepository: JobsRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = QuitJobViewModel(jobsRepository) as T
}
