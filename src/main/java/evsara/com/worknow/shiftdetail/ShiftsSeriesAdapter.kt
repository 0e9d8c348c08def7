/*
 * Shows a series of linked shifts as a sectioned list, with one header that gives the number of
 * shifts and one row for each ShiftDaySummary. Setting the shifts property wraps the list in a
 * multimap and hands it to the base MultimapAdapter. The base adapter then calls getHeaderView for
 * the section and getNormalView for each shift, and both reuse a convertView when one is passed
 * in.
 */
package evsara.com.worknow.shiftdetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.common.collect.ImmutableMultimap
import com.evsara.sgcore.listview.MultimapAdapter
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.BetterLayoutInflater
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.extensions.addressTwoLines
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary
import com.evsara.sgcorex.util.SGDateUtils
import evsara.com.worknow.R
import evsara.com.worknow.managers.DataManager

class ShiftsSeriesAdapter(private val mContext: Context) : MultimapAdapter<ShiftDaySummary>() {
    private val mInflater: BetterLayoutInflater = BetterLayoutInflater.from(mContext)

    var shifts: List<ShiftDaySummary> = emptyList()
        set(shifts) {
            // Every shift goes under the single key "series", so there is exactly one section and
            // one header, and ImmutableMultimap keeps the list order within that key.
            setData(ImmutableMultimap.builder<String, ShiftDaySummary>().putAll("series", shifts).build())
        }


    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup, section: String): View {
        val view = mInflater.reuseOrInflate<View>(convertView, R.layout.header_shift_series, parent)

        // The count comes from the size of everyDataRow in the base adapter, so a series of three
        // shifts gives a header formatted with 3.
        view.findViewById<SGTextView>(R.id.shifts_in_series).text = mContext.getString(
            R.string.shift_series_x_shift_in_series, everyDataRow.size)

        return view
    }

    override fun getNormalView(position: Int, convertView: View?, parent: ViewGroup, shift: ShiftDaySummary): View {

        val view = mInflater.reuseOrInflate<View>(convertView, R.layout.cell_shift_day_summary, parent)

        // Only the time-of-day parts are passed, so the calendar dates of start and end play no
        // part in the duration.
        val duration = SGDateUtils.getDurationInQuarterHoursWrap(shift.startTime.toLocalTime(), shift.endTime.toLocalTime()).toString()
        view.findViewById<SGTextView>(R.id.shift_date).text = SGDateUtils.completeVerboseDayFormat(shift.startTime)
        view.findViewById<SGTextView>(R.id.shift_day_estimated_pay).text = mContext.getString(R.string.shift_series_estimated_pay, shift.estimatedPay)
        view.findViewById<SGTextView>(R.id.shift_day_stipend).text = mContext.getString(R.string.shift_series_stipend_included, shift.stipend)

        // The flag is looked up for each row from that shift's own tenantID and then combined with
        // each amount below to set visibility.
        val shouldShowPayFields = DataManager.showPayFieldsForSpecificTenant(shift.tenantID)
        Views.setVisibileOrGoneBasedOnDoubleAndBooleanValues(view.findViewById<SGTextView>(R.id.shift_day_stipend), shift.stipend, shouldShowPayFields)
        Views.setVisibileOrGoneBasedOnDoubleAndBooleanValues(view.findViewById<SGTextView>(R.id.shift_day_estimated_pay), shift.estimatedPay, shouldShowPayFields)

        view.findViewById<SGTextView>(R.id.shift_duration).text = mContext.getString(R.string.shift_duration,
            SGDateUtils.hourMinuteFormat(shift.startTime),
            SGDateUtils.hourMinuteFormat(shift.endTime), duration)

        view.findViewById<SGTextView>(R.id.shift_address).text = shift.location?.addressTwoLines()

        return view
    }
}
