/*
 * Caches tenant contacts and an identity response in nullable mutable fields, and filters the
 * cached contacts by numeric tenant ID or by GUID.
 */
package com.evsara.sgcore.managers

import com.evsara.sgcore.api.microservices.tenantcontact.TenantContact
import com.evsara.sgcorex.model.IdentifySelfResponse
import com.evsara.sgcorex.util.toArrayList

//use to cache objects at runtime
open class SGDataManager(var tenantContacts: ArrayList<TenantContact>? = null, var identifySelfResponse: IdentifySelfResponse? = null) {

    fun getMatchingTenantContactsForTheseTenantIDs(ids: List<Int>?) : ArrayList<TenantContact>? {
        // A contact matches only if its ID converts to an Int found in ids; a null contact ID or a
        // null ids list excludes it.
        return tenantContacts?.filter { tenant -> tenant.bullpenTenantID?.toInt()?.let { ids?.contains(it) } ?: false }.toArrayList()
    }

    fun getMatchingTenantContactsForTheseTenantIDsGuid(ids: List<String?>?) : ArrayList<TenantContact>? {
        // Matching is exact on tenantGuid; a contact with a null GUID never matches, even when ids
        // contains null.
        return this.tenantContacts?.filter { tenant -> tenant.tenantGuid?.let { ids?.contains(it) } ?: false }.toArrayList()
    }

    /**
     *  Clear cached tenant contacts
     */
    fun clearTenantContacts() {
        this.tenantContacts = null
    }

    /**
     *  Clear cached identity response
     */
    fun clearIdentifySelfResponse() {
        this.identifySelfResponse = null
    }

    /**
     *  Manually cache tenant contacts
     */
    fun populateTenantContacts(tenantContacts: ArrayList<TenantContact>?) {
        clearTenantContacts()
        this.tenantContacts = tenantContacts
    }
}
