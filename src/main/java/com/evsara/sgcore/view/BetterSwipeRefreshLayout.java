/*
 * A SwipeRefreshLayout that reads a scrollableViewId attribute naming a nested view and asks that
 * view whether a pull may start a refresh. When the lookup yields null or the view is not VISIBLE,
 * the stock check is used instead.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsara.sgcore.R;
import com.evsara.sgcore.view.util.Views;

import timber.log.Timber;

public class BetterSwipeRefreshLayout extends SwipeRefreshLayout {

    /** The id of the view within this SwipeRefreshLayout that can be scrolled. */
    private int mScrollableView;

    public BetterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Retrieve an accessor to our style-able attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BetterSwipeRefreshLayout, 0, 0);
        try {
            // This is 0 when the attribute is not set.
            mScrollableView = a.getResourceId(R.styleable.BetterSwipeRefreshLayout_scrollableViewId, 0);
        } catch (Exception e) {
            Timber.e(e, "Error creating BetterSwipeRefreshLayout");
        } finally {
            // Recycling in finally releases the TypedArray even when reading the attribute throws.
            a.recycle();
        }
    }

    @Override
    public boolean canChildScrollUp() {
        View nestedChild = Views.find(this, mScrollableView);
        // canScrollVertically(-1) stays true while the view can still scroll toward its top, and
        // that blocks the refresh gesture until the view reaches its top.
        boolean result = nestedChild != null && nestedChild.getVisibility() == VISIBLE ? nestedChild.canScrollVertically(-1)
                : super.canChildScrollUp();

        return result;
    }
}
