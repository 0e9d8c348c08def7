/*
 * Lets the user reach tenant support by fetching the user's own tenant IDs and then the tenant
 * contact profiles, keeping only contacts of the user's tenants. It then either acts on a single
 * contact directly or lists several in a fullscreen dialog. openTenantSupport drives the flow: it
 * sets up and shows the progress dialog, chains the two service calls, and hands the filtered list
 * to showDialogWithContactOptions. Taps on rows in the dialog come back through
 * onTenantContactClick, because this helper passes itself to the adapter as its click listener.
 */
package com.evsara.sgcore.helpers

import android.app.Activity
import android.app.Dialog
import android.widget.ListView

import com.evsara.sgcore.R
import com.evsara.sgcore.adapters.TenantContactAdapter
import com.evsara.sgcore.api.microservices.tenantcontact.TenantContact
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.util.SysUtilsKotlin
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.api.retrofit.LoginService
import com.evsara.sgcorex.util.toArrayList

import timber.log.Timber

class TenantContactHelper(val activity: Activity,
                          private val relativePathPerApp: String,
                          private val loginService: LoginService,
                          private val awsMicroservices: AWSMicroservices) : TenantContactAdapter.TenantContactClickListener {

    /**
     * Replaced with a new dialog on every openTenantSupport call, so setUpProgressDialog must run
     * before it is shown or dismissed.
     */
    private lateinit var downloadingContactUsOptionsPD: SGProgressDialog

    override fun onTenantContactClick(urlOpened: String?) {
        SysUtilsKotlin.handleTenantContactURLClick(activity, urlOpened)
    }

    fun openTenantSupport() {
        setUpProgressDialog(activity)

        // The dialog is shown before the request starts, and the doOnTerminate step below
        // dismisses it when the chain ends.
        Views.showOrDismiss(activity, downloadingContactUsOptionsPD, true)

        // Filled inside flatMap and read later in the filter block, so the first response has to
        // arrive before the second call's result is filtered.
        var tenantIDs: List<Int>? = null

        val observable = loginService.identifySelf()
                .doOnTerminate { Views.showOrDismiss(activity, downloadingContactUsOptionsPD, false) }
                .flatMap { identifySelfResponse ->
                    tenantIDs = identifySelfResponse.tenantBullpenIDs
                    awsMicroservices.getTenantProfile(relativePathPerApp)
                }

        observable
                .thread()
                .each {
                    val tenantIDContacts = arrayListOf<TenantContact>()
                    for (tenant in it) {
                        // Keeps a contact only if its bullpenTenantID is non-null and among the
                        // user's IDs; if tenantIDs is still null, nothing is kept. With IDs [3, 7]
                        // and contacts with IDs 3, 5 and null, only the contact with ID 3 remains.
                        if (tenant.bullpenTenantID != null && tenantIDs?.contains(tenant.bullpenTenantID) == true) {
                            tenantIDContacts.add(tenant)
                        }
                    }

                    tenantIDContacts.toArrayList()?.let {
                        showDialogWithContactOptions(activity, it)
                    }
                }
                .error { throwable ->
                    Timber.e(throwable, "Error downloading identify self information.")
                    // Any failure in either call ends up here, so one generic message covers both.
                    DialogUtils.showErrorMessageDialog(activity, activity.getString(R.string.error_downloading_contact_us_options))
                }
                .bind(activity)
    }

    /**
     * Sets up the progress dialog shown while the contact-us options are downloading
     *
     * @param activity the activity where the ProgressDialog needs to be started from
     */
    private fun setUpProgressDialog(activity: Activity) {
        downloadingContactUsOptionsPD = SGProgressDialog(activity)
        downloadingContactUsOptionsPD.setMessage(activity.getString(R.string.downloading_contact_us_options))
    }

    /**
     * Shows the given [tenants] in an ListView within a fullscreen dialog,
     * or handles the contact URL (or shows the description) if there's only one option.
     */
    fun showDialogWithContactOptions(activity: Activity,
                                     tenants: ArrayList<TenantContact>,
                                     subject: String? = null,
                                     body: String? = null,
                                     chooserTitle: String? = null) {
        // With no contacts, nothing is shown at all, including after every contact was filtered
        // out in openTenantSupport.
        if (tenants.size == 0) {
            return
        }

        when {
            // A single contact opens its URL if it has one, otherwise its description in an alert.
            // This branch does not check contactDisplayName.
            tenants.size == 1 -> {
                val first = tenants[0]
                if (!first.url.isNullOrEmpty()) {
                    SysUtilsKotlin.handleTenantContactURLClick(activity, first.url!!, subject, body, chooserTitle)
                } else {
                    SGDialogUtils.showAlertDialog(activity, R.string.contact_support_dialog_title, first.description)
                }
            }
            else -> {
                Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen).let { dialog ->
                    dialog.setContentView(R.layout.tenant_contact_layout)
                    dialog.setCancelable(true)

                    // With two or more contacts, only those with a non-empty contactDisplayName
                    // are listed in the dialog.
                    val nonEmptyContacts = arrayListOf<TenantContact>()
                    tenants.forEach {
                        if (it.contactDisplayName.isNullOrEmpty()
                                .not()) {
                            nonEmptyContacts.add(it)
                        }
                    }
                    nonEmptyContacts.toArrayList()?.let {
                        val listView = dialog.findViewById<ListView>(R.id.tenant_contact_list)
                        listView.adapter = TenantContactAdapter(activity, it, this)
                        // The dialog is shown only inside this let block.
                        dialog.show()
                    }
                }
            }
        }
    }
}
