package com.evsara.sgcore.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.evsara.sgcore.view.util.Views;

/**
 * A custom dialog title: bold, 20sp, with the padding of a standard dialog title.
 */
public class DialogTitleTextView extends SGTextView {

    public DialogTitleTextView(Context context) {
        super(context);
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) Views.dpToPx(24, context);
        setPadding(padding, padding, padding, 0);
    }
}
