/*
 * Supplies the seven single-letter weekday headings above the week grid, taken from the default
 * locale's short weekday names. Each cell is inflated once and then reused through a
 * DateCellHolder stored in the view's tag.
 */
package evsara.com.worknow.findshifts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.sgcore.view.util.Views;

import java.text.DateFormatSymbols;
import java.util.Locale;

import evsara.com.worknow.R;

class WeekHeaderAdapter extends BaseAdapter {

    private final Context mContext;

    private final String[] mDayNames;


    public WeekHeaderAdapter(Context context) {
        mContext = context;
        // Entries follow Calendar's day constants, so position 0 maps to Calendar.SUNDAY and the
        // heading order matches the Sunday-first week grid.
        mDayNames = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
    }

    @Override
    public Object getItem(int position) {
        // Weekday names start at index 1
        int adjustedIndex = position + 1;
        if (adjustedIndex > mDayNames.length) {
            return "?";
        }

        //Array index 0 is blank
        return mDayNames[adjustedIndex];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View weekCellView = convertView;
        DateCellHolder dateCellHolder;

        if (convertView == null) {
            // With no parent given, the root layout attributes of the inflated cell are not
            // applied; the grid supplies its own layout params.
            weekCellView = LayoutInflater.from(mContext).inflate(R.layout.cell_calendar_header, null);

            dateCellHolder = new DateCellHolder(weekCellView);
            weekCellView.setTag(dateCellHolder);
        } else {
            dateCellHolder = (DateCellHolder) weekCellView.getTag();
        }

        String headerDay = ((String)getItem(position));
        // Only the first letter is shown in upper case, so "Tue" and "Thu" both display as "T".
        dateCellHolder.cellView.setText(headerDay.substring(0, 1).toUpperCase());

        return weekCellView;
    }

    @Override
    public int getCount() {
        return 7;
    }


    /**
     * Holds the cell's TextView so a recycled header skips the view lookup.
     */
    public static class DateCellHolder {

        private final TextView cellView;

        public DateCellHolder(View weekCellView) {
            cellView = Views.find(weekCellView, R.id.cell_calendar_day_date);
        }
    }
}
