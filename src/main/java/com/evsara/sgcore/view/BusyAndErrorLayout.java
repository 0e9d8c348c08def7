/*
 * A FrameLayout that inflates a progress bar into itself and then switches which children are
 * visible. setState walks every child: the progress bar follows BUSY, children with id error_view
 * follow ERROR, and children with id generic_error_view follow GENERIC_ERROR. Every other child
 * counts as main content. Only the group that matches the state is VISIBLE, and all others become
 * GONE. The four show methods are shorthands for setState. Until setState is first called,
 * children keep the visibility they were given.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evsara.sgcore.R;
import com.evsara.sgcore.view.util.BetterLayoutInflater;
import com.evsara.sgcore.view.util.Views;

/**
 * Layout for showing a busy spinner or an error message.
 * This layout has logic to allow you to easily toggle between showing a busy indicator, main content, or
 * an error message. */
public class BusyAndErrorLayout extends FrameLayout {

    private ProgressBar mProgressBar;

    public BusyAndErrorLayout(Context context) {
        super(context);
        init();
    }

    public BusyAndErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusyAndErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        BetterLayoutInflater.from(getContext()).inflateAndAttach(R.layout.internal_view_busylayout, this);
        mProgressBar = Views.find(this, R.id.busy_bar);

        // Centre the progress bar.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These params replace whatever the inflated layout gave the bar, centring it in the frame
        // at its natural size.
        params.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(params);
    }

    public void showMainView() {
        setState(State.MAIN);
    }

    public void showErrorView() {
        setState(State.ERROR);
    }

    public void showGenericErrorView() {
        setState(State.GENERIC_ERROR);
    }

    public void showProgressView() {
        setState(State.BUSY);
    }

    public void setState(State state) {
        // GONE rather than INVISIBLE, so hidden children take no space in the frame.
        int busyVisibility = state == State.BUSY ? VISIBLE : GONE;
        int errorVisibility = state == State.ERROR ? VISIBLE : GONE;
        int genericErrorVisibility = state == State.GENERIC_ERROR ? VISIBLE : GONE;
        int mainVisibility = state == State.MAIN ? VISIBLE : GONE;

        // The children are checked when the call is made, so children added after construction,
        // such as those from XML, are included.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is an identity check, so another view with id busy_bar would be treated as main
            // content.
            if (child == mProgressBar) {
                child.setVisibility(busyVisibility);
            } else if (child.getId() == R.id.error_view) {
                child.setVisibility(errorVisibility);
            } else if (child.getId() == R.id.generic_error_view) {
                child.setVisibility(genericErrorVisibility);
            } else {
                child.setVisibility(mainVisibility);
            }
        }
    }

    public enum State {
        MAIN, BUSY, ERROR, GENERIC_ERROR
    }
}
