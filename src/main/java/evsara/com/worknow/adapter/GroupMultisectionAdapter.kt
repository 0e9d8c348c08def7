/*
 * Shows one day's groups as a sectioned list. Four separate lists, one per section, are kept, and
 * every setter rebuilds the whole multimap that the base adapter draws from. Section titles are
 * the multimap keys and groups the values, so the key order in rebuild is the order on screen.
 * Unclaimed and claimed sections can be set at different times without overwriting each other.
 */
package evsara.com.worknow.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.common.collect.ImmutableMultimap
import com.evsara.sgcore.listview.MultimapAdapter
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.BetterLayoutInflater
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.NewGroup
import com.evsara.sgcorex.util.SGDateUtils
import evsara.com.worknow.R
import evsara.com.worknow.managers.DataManager

/**
 * The groups of one day in sections, in this order: available, on the waitlist, full but
 * waitlistable, then claimed. Sections without groups get no header.
 */
class GroupMultisectionAdapter(private val mContext: Context) : MultimapAdapter<NewGroup>() {
    private val mInflater: BetterLayoutInflater = BetterLayoutInflater.from(mContext)

    /**
     * Each list stays empty until its setter runs, so a section that is filled before the others
     * shows alone.
     */
    private var mAvailable: List<NewGroup> = emptyList()
    private var mWaitlisted: List<NewGroup> = emptyList()
    private var mWaitlistable: List<NewGroup> = emptyList()
    private var mClaimed: List<NewGroup> = emptyList()

    fun clearAll() {
        mAvailable = emptyList()
        mWaitlisted = emptyList()
        mWaitlistable = emptyList()
        mClaimed = emptyList()
        rebuild()
    }

    /**
     * Replaces the three unclaimed sections; the claimed section is kept.
     */
    fun setupUnclaimedSections(available: List<NewGroup>, waitlisted: List<NewGroup>, waitlistable: List<NewGroup>) {
        mAvailable = available
        mWaitlisted = waitlisted
        mWaitlistable = waitlistable
        rebuild()
    }

    fun setupClaimedSection(claimed: List<NewGroup>) {
        mClaimed = claimed
        rebuild()
    }

    /**
     * Positions count header rows as well as group rows, so callers can test a position before
     * treating it as a group.
     */
    fun isHeader(position: Int) = isHeader(getItem(position))

    private fun rebuild() {
        // putAll with an empty list adds no key, which is why an empty section shows no header,
        // and the builder keeps keys in the order they were first put.
        setData(ImmutableMultimap.builder<String, NewGroup>()
            .putAll(mContext.getString(R.string.group_section_available), mAvailable)
            .putAll(mContext.getString(R.string.group_section_waitlisted), mWaitlisted)
            .putAll(mContext.getString(R.string.group_section_waitlistable), mWaitlistable)
            .putAll(mContext.getString(R.string.group_section_claimed), mClaimed)
            .build())
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup, section: String): View {
        val view = mInflater.reuseOrInflate<View>(convertView, R.layout.cell_group_header, parent)
        view.findViewById<SGTextView>(R.id.group_section_title).text = section
        return view
    }

    override fun getNormalView(position: Int, convertView: View?, parent: ViewGroup, group: NewGroup): View {
        val view = mInflater.reuseOrInflate<View>(convertView, R.layout.cell_group, parent)
        view.findViewById<SGTextView>(R.id.group_title).text = group.groupTitle
        view.findViewById<SGTextView>(R.id.group_event_title).text = group.eventTitle
        // Both times are formatted in the group's own time zone and joined as "start - end".
        view.findViewById<SGTextView>(R.id.group_time).text =
            "${SGDateUtils.hourMinuteFormatWithTimeZone(group.startTime, group.timezone)} - ${SGDateUtils.hourMinuteFormatWithTimeZone(group.endTime, group.timezone)}"
        view.findViewById<SGTextView>(R.id.group_venue).text = group.venueName

        // A pay that doesn't read as a number shows as not applicable.
        val pay = group.totalProjectedGrossPay.toDoubleOrNull()
        val payView = view.findViewById<SGTextView>(R.id.group_pay)
        // A pay of "42.5" fills the total pay format with 42.5, while an empty or non-numeric
        // string shows not applicable.
        payView.text = if (pay != null) mContext.getString(R.string.total_pay_format, pay) else mContext.getString(R.string.not_applicable)
        // The pay text is set in every case, but the view shows only for tenants where DataManager
        // allows pay fields.
        Views.setVisibleOrGone(payView, DataManager.showPayFieldsForSpecificTenant(group.tenantId))
        return view
    }
}
