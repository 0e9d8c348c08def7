/*
 * Fetches one page of the current worker's past shifts and passes each paged response through
 * validate with isValidPastShift before subscribers get it.
 */
package evsara.com.worknow.api

import com.evsara.sgcore.api.IdentityManager
import com.evsara.sgcore.validation.isValidPastShift
import com.evsara.sgcorex.api.retrofit.RimskyService
import com.evsara.sgcorex.model.PagedResponse
import com.evsara.sgcorex.model.extensions.validate
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.PastShift
import io.reactivex.Observable

class RimskyPastShiftsClient(private var rimskyService: RimskyService, private var idManager: IdentityManager<Worker>) {

    /**
     * The user id is read from idManager on each call, not at construction.
     */
    fun fetchPastShifts(dateNow: String, page: Int): Observable<PagedResponse<PastShift>> =
        rimskyService.getWorkerPastShifts(idManager.userId, dateNow, page)
                .map { response -> response.validate(::isValidPastShift) }

}
