/*
 * Keeps app-wide in-memory state in a singleton built on SGDataManager: the worker profile, the
 * current job, the opportunity being passed on, and accumulated pages of past shifts. The tenant
 * helpers combine identifySelfResponse and tenant contacts, both held by the base manager, to
 * decide whether pay fields show, whether the worker has several tenants, and which tenant ids and
 * GUIDs apply. clearAllData resets the cached data, while workerProfile is only reset through
 * clearWorkerProfile. Past shifts are filled page by page through storeExtraShiftsDownloaded, and
 * shouldPastShiftsBeDownloadedFromServer tells whether anything is cached yet.
 */
package evsara.com.worknow.managers

import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.opportunitypreview.OpportunityPassingModel
import com.evsara.sgcore.api.microservices.pagination.GenericPaginationResponseModel
import com.evsara.sgcore.api.microservices.pagination.RecordsPaginationModelPastShift
import com.evsara.sgcore.managers.SGDataManager
import com.evsara.sgcorex.model.rimsky.RimskyProfile

object DataManager : SGDataManager(){

    var workerProfile : RimskyProfile? = null
    private var refreshCurrentAndUnassignedJobs : Boolean = false

    fun clearAllData(){
        clearIdentifySelfResponse()
        clearTenantContacts()
        clearPastShifts()
        clearOpportunityPassingModel()
        clearCurrentJob()

        refreshCurrentAndUnassignedJobs = false
    }

    /**
     *  Appends the new shifts (if necessary) to the in memory list.
     */
    fun storeExtraShiftsDownloaded(moreShiftsDownloaded: GenericPaginationResponseModel<RecordsPaginationModelPastShift>?) {

        // the downloaded page may carry no records
        val recordsFromNewItems: ArrayList<RecordsPaginationModelPastShift> = ArrayList()
        val addThis: List<RecordsPaginationModelPastShift>? = moreShiftsDownloaded?.records
        if (addThis != null) {
            recordsFromNewItems.addAll(addThis)
        }

        // The first page builds a new model. Later pages replace metaData with the newest page's
        // and append records, so 20 cached plus a page of 10 gives 30 records. A null page sets
        // metaData to null and adds none.
        if (pastShifts == null) {
            pastShifts = GenericPaginationResponseModel<RecordsPaginationModelPastShift>(
                moreShiftsDownloaded?.metaData,
                recordsFromNewItems)
        } else {
            pastShifts?.metaData = moreShiftsDownloaded?.metaData
            pastShifts?.records?.addAll(recordsFromNewItems)
        }
    }

    /**
     * True when there are no cached past shifts yet.
     */
    fun shouldPastShiftsBeDownloadedFromServer(): Boolean {
        var downloadAllData: Boolean = true
        // Returns false only when the cache exists and holds at least one record; a null cache or
        // an empty list both ask for a download.
        if((pastShifts != null) && ((pastShifts?.records?.size ?: 0) != 0)){
            downloadAllData = false
        }
        return downloadAllData
    }

    /**
     * Takes the id of the tenant the shift belongs to.
     * A null tenantID is checked against an empty list of tenants.
     */
    fun showPayFieldsForSpecificTenant(tenantID: Int?): Boolean {
        val tenantBullpenIDs = if (tenantID != null) listOf(tenantID) else emptyList()
        return shouldShowFields(tenantBullpenIDs)
    }

    fun showPayFieldsWithoutBeingTenantSpecific(): Boolean {
        return shouldShowFields(identifySelfResponse?.tenantBullpenIDs ?: emptyList())
    }

    private fun shouldShowFields(allTenantBullpenIDs: List<Int>): Boolean {
        var showPay = false

        val retrivedTenantContacts = getMatchingTenantContactsForTheseTenantIDs(allTenantBullpenIDs)

        // Pay shows only if every matching contact has showFields equal to true; a false or null
        // flag hides it. An empty contact list passes the filter and gives true, while a null
        // lookup gives false.
        showPay = if (retrivedTenantContacts != null) {
            retrivedTenantContacts.filter {
                it.showFields != true
            }.isEmpty()
        } else {
            false
        }

        return showPay
    }

    fun isWorkerMultiTenant(): Boolean {
        val allTenants = identifySelfResponse?.tenantBullpenIDs ?: emptyList()
        val matchingContacts = getMatchingTenantContactsForTheseTenantIDs(allTenants)
        // True only when two or more contacts match the worker's tenant ids.
        return matchingContacts != null && matchingContacts.isNotEmpty() && matchingContacts.size > 1
    }

    fun getUsersFirstTenantBullpenID(): Int? {
        val allTenants = identifySelfResponse?.tenantBullpenIDs ?: emptyList()
        return if(allTenants.isNotEmpty()){
            // The first id in the order identifySelfResponse lists them, or null when there are
            // none.
            allTenants[0]
        }else{
            null
        }
    }

    fun getUsersTenantGUID(): List<String> {
        val allTenants = identifySelfResponse?.tenantBullpenIDs ?: emptyList()
        val matchingContacts = getMatchingTenantContactsForTheseTenantIDs(allTenants)
        if (matchingContacts.isNullOrEmpty()) {
            return emptyList()
        } else {
            // A contact without a GUID yields an empty string, so the list keeps one entry per
            // matching contact.
            return matchingContacts.map { it.tenantGuid ?: "" }
        }
    }

    fun clearWorkerProfile() {
        this.workerProfile = null
    }

    private fun clearOpportunityPassingModel() {
        opportunityPassingModel = null
    }

    private fun clearCurrentJob() {
        currentJob = null
    }

    var opportunityPassingModel : OpportunityPassingModel? = null
    var pastShifts : GenericPaginationResponseModel<RecordsPaginationModelPastShift>? = null
    var currentJob : JobDetailsModel? = null

    fun clearPastShifts(){
        pastShifts = null
    }
}
