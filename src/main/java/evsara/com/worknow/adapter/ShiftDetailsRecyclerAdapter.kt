/*
 * Shows one shift-group card per TempShiftDetailsModel, all using the generic shift layout. Each
 * bind computes a distance, a date-range label and whether pay is visible for the shift state. It
 * passes these, with the group's own fields, to GenericShiftHolder.bindGenericShiftViews. Taps go
 * through sectionModelClicked, which every holder receives when it is created.
 */
package evsara.com.worknow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsara.sgcorex.util.SGDateUtils
import java.util.Date
import evsara.com.worknow.R
import evsara.com.worknow.custommodels.TempShiftDetailsModel
import evsara.com.worknow.presenter.GroupPresenter
import evsara.com.worknow.shiftdetail.ShiftState
import evsara.com.worknow.util.Utils

class ShiftDetailsRecyclerAdapter(
    val context: Context,
    private var dataSource: MutableList<TempShiftDetailsModel>,
    private val sectionModelClicked: (clickedList: List<String>?, clickBundle: Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //region Default Holder Class
    inner class defaultHolder constructor(itemView: ViewGroup) :
        RecyclerView.ViewHolder(itemView)
    //endregion

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Every viewType gets a GenericShiftHolder, so onBindViewHolder's cast always holds for
         * holders made here.
         */
        return GenericShiftHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.generic_shifts_layout_holder, parent, false),
            sectionModelClicked
        )
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Pay is passed as the text of a Double, so a projected pay of 120 reaches the holder as
     * "120.0". Pay visibility is decided separately through showPayDependingOnShiftState.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val groupDTO = dataSource[position].groupDetails
        // The value returned by getDistanceToShiftAsDouble for the group's location is passed
        // unchanged as the holder's distance.
        val distanceToShiftAsString = GroupPresenter.getDistanceToShiftAsDouble(context, groupDTO.location)
        // Start and end times are first turned into API-format strings. The date-range label then
        // uses them together with the total shift count across repeating shifts.
        val shiftDateText = FrenchFryRecyclerAdapter.getShiftDetailsShiftDateRangeText(
            context,
            convertDate(groupDTO.startTime),
            convertDate(groupDTO.endTime), null,
            groupDTO.totalNumberOfShiftsDependentOnRepeatingShifts
        )

        //Logic behind if pay should be displayed on the UI
        val showPay = ShiftState.shouldShowShiftPay(dataSource[position].shiftState)
        (viewHolder as GenericShiftHolder).bindGenericShiftViews(
            context = context,
            buttonClickToPassBack = null,
            modelToPassBack = groupDTO,
            null,
            client = groupDTO.eventTitle,
            positionTitle = groupDTO.title,
            pay = groupDTO.projectedPayDependentOnRepeatingShifts.toDouble().toString(),
            venueName = groupDTO.venueName,
            distance = distanceToShiftAsString,
            shiftDateRangeString = shiftDateText,
            showPayViewDetailsLink = true,
            venueAddress = Utils.getFormattedLocation(groupDTO),
            coordinates = groupDTO.location?.coordinates,
            currentShiftStartDT = convertDate(groupDTO.startTime),
            currentShiftEndDT = convertDate(groupDTO.endTime),
            groupDetails = groupDTO,
            shiftCount = groupDTO.totalNumberOfShiftsDependentOnRepeatingShifts,
            showViewAllDatesLink = true,
            showMap = true,
            showPayDependingOnShiftState = showPay,
            tenantID = groupDTO.tenantId
        )
    }

    /**
     * This formats with SGDateUtils.apiDateFormat. Each bind calls it twice for the start time and
     * twice for the end time: once for the date-range text and once for the holder's current shift
     * bounds.
     */
    private fun convertDate(currentDate: Date): String {
        return SGDateUtils.apiDateFormat().format(currentDate)
    }
}
