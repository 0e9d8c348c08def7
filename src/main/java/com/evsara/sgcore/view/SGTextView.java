/*
 * An AppCompatTextView that applies the app font through FontLoader from XML attributes outside
 * the layout editor. Code can also switch the font by position number, using the APP_FONT_
 * constants. setTextAppearance additionally reads the style's textViewFont attribute and applies
 * that font after the standard appearance.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.evsara.sgcore.R;
import com.evsara.sgcore.view.util.FontLoader;

public class SGTextView extends AppCompatTextView {

    /**
     * These are position numbers passed to FontLoader.loadFontAtPosition, so their values matter,
     * not the order they are declared in.
     */
    public static final int APP_FONT_REGULAR = 0;
    public static final int APP_FONT_MEDIUM = 3;
    public static final int APP_FONT_LIGHT = 1;
    public static final int APP_FONT_BLACK = 4;
    public static final int APP_FONT_BOLD = 2;

    public SGTextView(Context context) {
        super(context);
    }

    public SGTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        FontLoader.setupFont(this, attrs);
    }

    public SGTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

        FontLoader.setupFont(this, attrs);
    }


    /**
     * fontPos goes to FontLoader unchanged, including -1 from setTextAppearance.
     */
    public void setTextViewFont(final int fontPos) {
        Typeface font = FontLoader.loadFontAtPosition(getContext(), fontPos);
        setTypeface(font);
    }

    @Override
    public void setTextAppearance(Context context, @StyleRes int resid) {
        // The standard appearance is applied first, so the font set below overrides any typeface
        // it sets.
        super.setTextAppearance(context, resid);

        TypedArray typedArray = context.obtainStyledAttributes(resid, R.styleable.SGTextView);
        // The value is -1 when the style sets no textViewFont, and it is still passed to
        // setTextViewFont.
        int fontPos =  typedArray.getInt(R.styleable.SGTextView_textViewFont, -1);
        typedArray.recycle();
        setTextViewFont(fontPos);
    }
}
