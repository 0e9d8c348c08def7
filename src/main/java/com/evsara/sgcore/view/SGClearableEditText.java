/*
 * An SGEditText that shows a clear drawable, named by the required clearSrc attribute, as its
 * right compound drawable, and empties the text when a touch is released over it. Construction
 * throws Resources.NotFoundException if the attribute is missing or the drawable cannot be loaded.
 * The one-argument constructor installs no drawable, and in that case touches are logged and
 * handled normally.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evsara.sgcore.R;

import timber.log.Timber;

public class SGClearableEditText extends SGEditText {

    public SGClearableEditText(Context context) {
        super(context);
    }

    public SGClearableEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SGClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    protected void initialize(Context context, @Nullable AttributeSet attrs) {
        // Retrieve an accessor to our style-able attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SGClearableEditText, 0, 0);
        // -1 marks a missing attribute and is checked just below.
        int resId = -1;
        try {
            resId = a.getResourceId(R.styleable.SGClearableEditText_clearSrc, -1);
        } finally {
            a.recycle();
        }

        if (resId == -1) {
            throw new Resources.NotFoundException("Specified \'clear\' drawable does not exist");
        }

        Drawable d = ContextCompat.getDrawable(getContext(), resId);
        if (d == null) {
            throw new Resources.NotFoundException("Could not load specified \'clear\' drawable");
        }

        // setCompoundDrawables needs explicit bounds, and this intrinsic width later defines the
        // tap zone used in onTouchEvent.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        setCompoundDrawables(null, null, d, null);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right-hand slot, the one filled by initialize.
            Drawable clearDrawable = getCompoundDrawables()[2];
            if (clearDrawable == null) {
                Timber.e("No \'clear\' drawable exists.");
                return super.onTouchEvent(event);
            }

            int end;
            // getPaddingEnd is only available from API 17, so older versions use the right
            // padding.
            if (Build.VERSION.SDK_INT >= 17) {
                end = getPaddingEnd();
            } else {
                end = getPaddingRight();
            }
            // Example: view width 500, drawable width 48, end padding 16 gives 436, so a release at x
            // 436 or more clears the text.
            int clearXBound = getWidth() - clearDrawable.getBounds().width() - end;

            // Only the release position is tested, so a touch that starts over the text and ends
            // over the icon still clears it.
            if (event.getX() >= clearXBound) {
                setText("");
                // Returning true consumes the release, so super does not handle it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
