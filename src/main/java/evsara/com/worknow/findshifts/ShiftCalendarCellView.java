/*
 * Builds one day cell of the shift calendar: a date label plus two indicator views, one for
 * available shifts and one for claimed shifts. Every constructor inflates the cell layout into
 * this frame and caches the three child views, but only the constructors given attributes apply
 * the styled font size and family. Adapters then call the setters on each bind to set the label,
 * its color and typeface, and which indicators show.
 */
package evsara.com.worknow.findshifts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.evsara.sgcore.view.SGTextView;

import evsara.com.worknow.R;

public class ShiftCalendarCellView extends FrameLayout {

    private SGTextView mTextView;

    private View mShiftsAvailableView;

    private View mShiftsClaimedView;

    /**
     * Cells created in code get no attributes, so the font styling step is skipped.
     */
    public ShiftCalendarCellView(Context context) {
        super(context);
        initialize();
    }

    public ShiftCalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public ShiftCalendarCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize() {
        initialize(null);
    }

    private void initialize(AttributeSet attrs) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Inflating with this as root attaches the layout to the cell, so v is the cell itself and
        // the lookups below search its new children.
        View v = FrameLayout.inflate(context, R.layout.cell_calendar_day, this);

        mTextView = v.findViewById(R.id.cell_calendar_day_date);
        mShiftsAvailableView = v.findViewById(R.id.cell_calendar_day_shifts_available_indicator);
        mShiftsClaimedView = v.findViewById(R.id.cell_calendar_day_shifts_claimed_indicator);

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShiftCalendarCellView);

        // Index 0: font size, index 1: font family
        final float defaultFontSize = -1.0f;
        // Minus one comes back when the size attribute is absent, so only an explicit size such as
        // 16px passes the check and is applied in raw pixels rather than scaled units.
        float styleFontSize = a.getDimensionPixelSize(0, (int) defaultFontSize);
        if (styleFontSize > defaultFontSize) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleFontSize);
        }

        final int defaultFontFamily = 0;
        int styleFontFamily = a.getInt(1, defaultFontFamily);
        mTextView.setTextViewFont(styleFontFamily);

        // Returns the attribute array to the system once both values have been read; it must not
        // be used after this.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pin the layout params to the measured size
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is read only after super.onMeasure has computed it, so the params hold
        // this pass's result.
        getLayoutParams().height = getMeasuredHeight();
        getLayoutParams().width = getMeasuredWidth();
    }

    public void setText(String date) {
        mTextView.setText(date);
    }

    public void setTextColor(boolean hasClaimedShifts) {
        int color = hasClaimedShifts ? R.color.brand_white : R.color.brand_black_54;
        mTextView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setDateTypeface(boolean today) {
        int textFont = today ? 4 : 0;
        mTextView.setTextViewFont(textFont);
    }

    public void setShiftsAvailable(boolean shiftsAvailable) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the cell's content does not
        // shift when availability changes.
        int visibility = shiftsAvailable ? View.VISIBLE : View.INVISIBLE;
        mShiftsAvailableView.setVisibility(visibility);
    }

    public void setShiftsClaimed(boolean shiftsClaimed) {
        int visibility = shiftsClaimed ? View.VISIBLE : View.INVISIBLE;
        mShiftsClaimedView.setVisibility(visibility);
    }
}
