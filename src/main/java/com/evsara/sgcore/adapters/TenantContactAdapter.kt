/*
 * Binds a list of TenantContact records to list rows, filling in a title, a description and a
 * clickable URL line for each, and passing taps on to the supplied listener. getView does all the
 * binding. getCount, getItem and getItemId just index the same list.
 */
package com.evsara.sgcore.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.evsara.sgcore.R
import com.evsara.sgcore.api.microservices.tenantcontact.TenantContact
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.BetterLayoutInflater
import com.evsara.sgcore.view.util.Views

class TenantContactAdapter(val context: Context, private val listOfTenants: List<TenantContact>, private val listener: TenantContactClickListener) : BaseAdapter() {

    private val mInflater: BetterLayoutInflater = BetterLayoutInflater.from(context)

    interface TenantContactClickListener {
        fun onTenantContactClick(urlOpened: String?)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A recycled convertView is reused as is, so every field below, including the click
        // listener, is set again on each call; otherwise a reused row could keep showing an
        // earlier row's data.
        val retVal = convertView ?: mInflater.inflate(R.layout.item_contact_support, parent)


        val tcModel: TenantContact = listOfTenants[position]
        val tcTitle: SGTextView = retVal.findViewById(R.id.item_contact_support_title)
        tcTitle.text = tcModel.contactDisplayName
        val tcDesc = retVal.findViewById<SGTextView>(R.id.item_contact_support_description)
        tcDesc.text = tcModel.description

        val tcUrlDisplayTxt: SGTextView = retVal.findViewById(R.id.item_contact_support_url)
        //If a contact has URL, we set display text w/ contact info to display that info that can be clicked on
        val tcUrl = if (tcModel.url.isNullOrEmpty()) {
            ""
        } else {
            // Only contacts with a non-empty URL get this formatted link text. Otherwise the text
            // is empty, which the visibility call after it depends on.
            context.getString(R.string.contact_us_display_name).format(tcModel.contactDisplayName)
        }
        tcUrlDisplayTxt.text = tcUrl
        // The listener is attached whatever the URL and receives tcModel.url unchanged, so it may
        // get null or an empty string.
        retVal.findViewById<SGTextView>(R.id.item_contact_support_url).setOnClickListener {
            listener.onTenantContactClick(tcModel.url)
        }
        Views.setVisibilityOrGoneBasedOnTextPresent(retVal.findViewById<SGTextView>(R.id.item_contact_support_url))

        return retVal

    }

    override fun getItem(position: Int): Any {
        return listOfTenants[position]
    }

    override fun getCount(): Int {
        return listOfTenants.size
    }

    override fun getItemId(position: Int): Long {
        // Ids are list positions, so they do not stay with an item if the list changes.
        return position.toLong()
    }


}
