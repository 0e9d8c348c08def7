/*
 * A Builder fixes the underline, an optional color and a listener for each span. The text view
 * calls updateDrawState to style the span and onClick on a tap, and onClick hands the span itself
 * to the listener.
 */
package com.evsara.sgcore.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A clickable span with its own color and underline, built with {@link Builder}.
 */
public class FancySpan extends ClickableSpan {

    /**
     * Reads more clearly than a bare false where setUnderline is called.
     */
    public static final boolean NO_UNDERLINE = false;

    public interface OnClickListener {
        void onClick(FancySpan span);
    }

    private final boolean mUnderline;
    /**
     * Null keeps the link color that super.updateDrawState sets.
     */
    private final Integer mColor;
    private final OnClickListener mListener;

    private FancySpan(boolean underline, Integer color, OnClickListener listener) {
        mUnderline = underline;
        mColor = color;
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Without a listener, a tap does nothing.
        if (mListener != null) {
            mListener.onClick(this);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super sets the link color and the underline first, so the lines below override them;
        // this order must be kept.
        super.updateDrawState(ds);
        if (mColor != null) {
            ds.setColor(mColor);
        }
        ds.setUnderlineText(mUnderline);
    }

    /** Underlined in the link color unless told otherwise. */
    public static class Builder {
        /**
         * The defaults match a plain ClickableSpan: underlined, in the link color.
         */
        private boolean mUnderline = true;
        private Integer mColor;
        private OnClickListener mListener;

        public Builder setUnderline(boolean underline) {
            mUnderline = underline;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            mColor = color;
            return this;
        }

        public Builder setListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public FancySpan build() {
            return new FancySpan(mUnderline, mColor, mListener);
        }
    }
}
