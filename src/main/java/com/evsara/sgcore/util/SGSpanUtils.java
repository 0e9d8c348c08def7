package com.evsara.sgcore.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

/**
 * Each method styles only the first occurrence of span in sentence and puts the result on the text
 * view.
 */
public class SGSpanUtils {

    /**
     * Used to set a color for a specific string section of some text
     *
     * @param context           - used to obtain color
     * @param itemToSetColorFor - the text view to apply color to
     * @param span              - text to apply color to
     * @param sentence          - actual text view string
     * @param color             - color resource id
     */
    public static void applyColorSpan(Context context, TextView itemToSetColorFor,
                                      String span, String sentence, int color) {
        // color is a resource id, resolved here to an ARGB value; an unknown id throws
        // Resources.NotFoundException.
        @ColorInt int resColor = ContextCompat.getColor(context, color);
        ForegroundColorSpan fcs = new ForegroundColorSpan(resColor);
        SpannableStringBuilder sb = new SpannableStringBuilder(sentence);
        // indexOf finds the first match only. Example: sentence "Pay is $20" with span "$20" gives
        // start 7 and end 10.
        int start = sentence.indexOf(span);
        int len = span.length();
        int end = start + len;
        // If span is empty or not found, the text view is left untouched and is not even set to
        // sentence.
        if (start > -1 && end > 0 && len > 0) {
            // Inclusive at both ends, so text later inserted right at either edge of the range
            // takes the style too.
            sb.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            itemToSetColorFor.setText(sb);
        }
    }

    /**
     * Used to set bold for a specific string section of some text
     *
     * @param itemToSetColorFor - the text view to apply bold to
     * @param span              - text to apply bold to
     * @param sentence          - actual text view string
     */
    public static void applyBoldSpan(TextView itemToSetColorFor, String span, String sentence) {

        SpannableStringBuilder sb = new SpannableStringBuilder(sentence);
        int start = sentence.indexOf(span);
        int len = span.length();
        int end = start + len;
        if (start > -1 && end > 0 && len > 0) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            itemToSetColorFor.setText(sb);
        }
    }

    /**
     * Used to set a color and bold for a specific string section of some text
     *
     * @param context           - used to obtain color
     * @param itemToSetColorFor - the text view to apply color to
     * @param span              - text to apply color to
     * @param sentence          - actual text view string
     * @param color             - color resource id
     */
    public static void applyColorAndBoldSpan(Context context, TextView itemToSetColorFor,
                                             String span, String sentence, int color) {
        @ColorInt int resColor = ContextCompat.getColor(context, color);
        ForegroundColorSpan fcs = new ForegroundColorSpan(resColor);
        SpannableStringBuilder sb = new SpannableStringBuilder(sentence);
        int start = sentence.indexOf(span);
        int len = span.length();
        int end = start + len;
        if (start > -1 && end > 0 && len > 0) {
            sb.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Both spans cover the same range, so the text is colored and bold together.
            sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            itemToSetColorFor.setText(sb);
        }
    }
}
