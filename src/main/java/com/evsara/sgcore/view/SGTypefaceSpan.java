/*
 * A TypefaceSpan that draws and measures its text with a font that FontLoader loads by position,
 * rather than with a family name. The typeface is loaded once in the constructor.
 * stringWithTypeface wraps a whole string in one such span.
 */
package com.evsara.sgcore.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

import com.evsara.sgcore.view.util.FontLoader;

public class SGTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public SGTypefaceSpan(Context context, int typefacePos) {
        // The family name given to super is replaced by mTypeface in both update methods after
        // super has applied it.
        super("sans-serif");
        mTypeface = FontLoader.loadFontAtPosition(context, typefacePos);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Set after super, so it overrides the family typeface that super just applied.
        ds.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        super.updateMeasureState(paint);
        // Measuring uses the same typeface as drawing, so the measured width matches the drawn
        // text.
        paint.setTypeface(mTypeface);
    }

    /**
     * Example Usage:
     * <code>
     * view.setText(SGTypefaceSpan.stringWithTypeface(view.getContext(), "TestString",
     * SGTextView.APP_FONT_BOLD));
     * </code>
     */
    public static SpannableString stringWithTypeface(Context context, String stringToSpan, int typefacePos) {
        SGTypefaceSpan  sgTypefaceSpan = new SGTypefaceSpan(context, typefacePos);
        SpannableString spannedString = new SpannableString(stringToSpan);
        // The span runs from 0 to the string's length, so an empty string gets a zero-length span.
        spannedString.setSpan(sgTypefaceSpan, 0, spannedString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannedString;
    }
}
