package evsara.com.worknow.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.evsara.sgcore.api.microservices.tenantcontact.TenantContact
import com.evsara.sgcore.helpers.TenantContactHelper
import com.evsara.sgcore.util.SysUtils

import evsara.com.worknow.R
import evsara.com.worknow.adapter.FrenchFryRecyclerAdapter
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.managers.DataManager

class TenantUtils {
  companion object {
    fun bindAndShowTenantImage(
      context: Context,
      show: Boolean,
      tenantID: String?,
      tenantImageHolder: View
    ) {
      bindAndShowTenantImage(
        context, show, tenantImageHolder,
        getLogoLinkForThisTenant(tenantID)
      )
    }

    fun bindAndShowTenantImage(
      context: Context,
      show: Boolean,
      tenantID: Int?,
      tenantImageHolder: View
    ) {
      bindAndShowTenantImage(
        context, show, tenantImageHolder,
        getLogoLinkForThisTenant(tenantID)
      )
    }

    /**
     * Both public overloads resolve the tenant to a logo link and end here. A null tenant ID
     * arrives as a null link.
     */
    private fun bindAndShowTenantImage(
      context: Context,
      show: Boolean,
      tenantImageHolder: View,
      logoLink: String?
    ) {
      // tenantImageHolder must contain a view with the id tenant_logo that is an ImageView, or
      // this throws.
      val tenantLogoImageView = tenantImageHolder.findViewById<ImageView>(R.id.tenant_logo)
      FrenchFryRecyclerAdapter.loadTenantLogoOrHideView(
        logoLink,
        context,
        tenantLogoImageView, 72, 36, tenantImageHolder, show
      )
    }

    /**
     * The suffix is joined straight onto the base URL with no separator, so a path suffix must
     * begin with a slash.
     */
    fun getZendeskBrowserIntentForPushNotification(urlEndingFromPushNotification: String): Intent =
      SysUtils.launchBrowserFromStringURL(
        "https://helpdesk.example" +
            if (urlEndingFromPushNotification.isNotEmpty()) urlEndingFromPushNotification else ""
      )

    /**
     * Builds a new API provider and helper on every call; nothing is cached between calls.
     */
    private fun getTenantContactHelper(activity: Activity): TenantContactHelper {
      val apiProvider = WorkNowApiProvider(activity)
      val loginService = apiProvider.apiAdapter.loginService
      val awsMicroservices = apiProvider.awsMicroservices
      return TenantContactHelper(
        activity, "worker",
        loginService, awsMicroservices
      )
    }


    fun startTenantContactSupport(activity: Activity) = getTenantContactHelper(activity)
      .openTenantSupport()

    /**
     * Does nothing when DataManager returns null, but an empty list is still passed on to the
     * dialog.
     */
    fun startTenantContactSupportForSpecificTenants(activity: Activity, tenants: ArrayList<Int>) {
      val tenantContacts: ArrayList<TenantContact>? = DataManager
        .getMatchingTenantContactsForTheseTenantIDs(tenants)
      if (tenantContacts != null) {
        getTenantContactHelper(activity).showDialogWithContactOptions(activity, tenantContacts)
      }
    }

    /**
     * Works like the Int version, but takes tenant GUID strings, with the same null and empty
     * rules.
     */
    fun startTenantContactSupportForSpecificTenantsGuid(
      activity: Activity,
      tenants: ArrayList<String?>
    ) {
      val tenantContacts: ArrayList<TenantContact>? = DataManager
        .getMatchingTenantContactsForTheseTenantIDsGuid(tenants)
      if (tenantContacts != null) {
        getTenantContactHelper(activity).showDialogWithContactOptions(activity, tenantContacts)
      }
    }

    /**
     * Returns null when the ID is null, nothing matches, or the first match has no logo images.
     * Only the first match and its image under key "1" are read, so any other matches or images
     * are ignored.
     */
    fun getLogoLinkForThisTenant(tenantId: Int?): String? {
      var logoLink: String? = null

      tenantId?.let {
        // make a list of the necessary tenantID values to pass to the utility method in the datamanager
        val matchedTenantIDs: ArrayList<Int> = ArrayList()
        matchedTenantIDs.add(it)

        // Get the tenant contacts that match the tenantIDs in matchedTenantIDs
        val tenantContactHashMap =
          DataManager.getMatchingTenantContactsForTheseTenantIDs(matchedTenantIDs)

        // Make sure we got something back from DataManager before attempting to use the results
        if (tenantContactHashMap?.isNotEmpty() == true) {
          // Make sure the hash map for the found contact contains imagery
          if (tenantContactHashMap[0].logoImages?.isNotEmpty() == true) {

            // Grab the imagery for the contact--just treat it like it can only have one, namely "1",
            // so attempt to grab it from the hash map with the key "1".
            logoLink = tenantContactHashMap[0].logoImages?.get("1")
          }
        }
      }

      return logoLink
    }

    /**
     * Works like the Int overload, but looks the ID up as a GUID, with the same null rules and the
     * same first-match, key "1" lookup.
     */
    fun getLogoLinkForThisTenant(tenantID: String?): String? {
      var logoLink: String? = null

      tenantID?.let {
        // make a list of the necessary tenantID values to pass to the utility method in the datamanager
        val matchedTenantIDs: ArrayList<String> = ArrayList()
        matchedTenantIDs.add(it)

        // Get the tenant contacts that match the tenantIDs in matchedTenantIDs
        val tenantContactHashMap =
          DataManager.getMatchingTenantContactsForTheseTenantIDsGuid(matchedTenantIDs)

        // Make sure we got something back from DataManager before attempting to use the results
        if (tenantContactHashMap?.isNotEmpty() == true) {

          // Make sure the hash map for the found contact contains imagery
          if (tenantContactHashMap[0].logoImages?.isNotEmpty() == true) {

            // Grab the imagery for the contact--just treat it like it can only have one, namely "1",
            // so attempt to grab it from the hash map with the key "1".
            logoLink = tenantContactHashMap[0].logoImages?.get("1")
          }
        }
      }

      return logoLink
    }

    /**
     * Returns null for a null ID, no match, or an empty display name, so callers never receive an
     * empty string.
     */
    fun getTenantName(tenantID: String?): String? {
      var name: String? = null

      tenantID?.let {
        val matchedTenantIDs: ArrayList<String> = ArrayList()
        matchedTenantIDs.add(it)
        val tenantContactHashMap =
          DataManager.getMatchingTenantContactsForTheseTenantIDsGuid(matchedTenantIDs)

        if (tenantContactHashMap?.isNotEmpty() == true) {

          // Make sure the hash map for the found contact contains a valid name for the tenant
          if (tenantContactHashMap[0].contactDisplayName?.isNotEmpty() == true) {

            // Grab the name of the tenant from the contact details that SGCore has provided the app
            name = tenantContactHashMap[0].contactDisplayName
          }
        }
      }

      return name
    }

  }

}
