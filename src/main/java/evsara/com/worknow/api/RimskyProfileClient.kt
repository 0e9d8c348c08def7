/*
 * Fetches the current worker's profile by user id.
 */
package evsara.com.worknow.api

import com.evsara.sgcore.api.IdentityManager
import com.evsara.sgcore.validation.Validators
import com.evsara.sgcorex.api.retrofit.RimskyService
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.RimskyProfile
import io.reactivex.Observable

class RimskyProfileClient(private val rimskyService: RimskyService, private val idManager: IdentityManager<Worker>) {

    /**
     * The validator operator is lifted onto the stream, so subscribers see only what it emits.
     */
    fun fetchProfile(): Observable<RimskyProfile> = rimskyService.getWorkerProfile(idManager.userId)
        .lift(Validators.operatorForRimskyProfile())

}
