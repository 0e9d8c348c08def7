/*
 * A RelativeLayout that inflates a progress bar and switches between it and its other children as
 * a CountDownTracker is counted up and down. The tracker's callbacks drive the view: onCountUp
 * shows the spinner and makes every other child INVISIBLE, and onCountedDown shows the content
 * again. countUp, countDown, countDownToZero and incrementBusy only forward to the tracker.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evsara.sgcore.R;
import com.evsara.sgcore.util.CountDownTracker;

/**
 * Layout for showing a busy spinner.
 * This layout will show the spinner until every countUp has been matched by a countDown. Busyness is determined by an
 * internal counter based on CountDownTracker */
public class BusyLayout extends RelativeLayout {

    private ProgressBar mProgressBar;
    private CountDownTracker mCountDownTracker;

    // region Constructors

    public BusyLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BusyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BusyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // Single count-down steps change nothing on screen; only onCountUp and onCountedDown
        // change visibility.
        mCountDownTracker = new CountDownTracker(new CountDownTracker.CountDownAction() {
            @Override
            public void onCountDown() {}

            @Override
            public void onCountedDown() {
                setBusy(false);
            }

            @Override
            public void onCountUp() {
                setBusy(true);
            }
        });

        // Because inflate is called with attachToRoot true, it returns this layout, and
        // findViewById searches this layout for the bar.
        mProgressBar = (ProgressBar) LayoutInflater.from(context)
                .inflate(R.layout.internal_view_busylayout, this, true).findViewById(R.id.busy_bar);
    }

    // endregion Constructors

    // region Public Interface

    private void setBusy(boolean isBusy) {
        int progressVisibility;
        int mainVisibility;

        if (isBusy) {
            progressVisibility = VISIBLE;
            // INVISIBLE rather than GONE keeps the content's space reserved, so the layout does
            // not change size while the spinner shows.
            mainVisibility = INVISIBLE;
        } else {
            progressVisibility = INVISIBLE;
            mainVisibility = VISIBLE;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mProgressBar) {
                child.setVisibility(progressVisibility);
            } else {
                child.setVisibility(mainVisibility);
            }
        }

        if (!isBusy) {
            mCountDownTracker.skipToZero();
        }

        mProgressBar.setVisibility(progressVisibility);
    }

    public void countUp() {
        mCountDownTracker.countUp();
    }

    public void countDown() {
        mCountDownTracker.countDown();
    }

    public void countDownToZero() {
        mCountDownTracker.countDownToZero();
    }

    /** Either countUp or countDown.
     * Convenience method for bindings.
     * */
    public void incrementBusy(Boolean busy) {
        // busy is a boxed Boolean, so passing null throws a NullPointerException on unboxing.
        if (busy) {
            countUp();
        } else {
            countDown();
        }
    }

    // endregion Public Interface
}
