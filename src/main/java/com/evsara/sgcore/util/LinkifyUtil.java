package com.evsara.sgcore.util;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.widget.TextView;

public class LinkifyUtil {

    private LinkifyUtil() {}

    /** Makes the links of the given Linkify kinds (e.g. Linkify.PHONE_NUMBERS) clickable in each view. */
    public static void linkifyTexts(int linkifyMask, TextView... views) {
        for (TextView view : views) {
            Linkify.addLinks(view, linkifyMask);
        }
    }

    /** Puts the span on the first occurrence of target in the text; nothing if it is absent. */
    public static void applyClickableSpan(Spannable text, ClickableSpan span, String target) {
        int start = text.toString().indexOf(target);
        if (start >= 0) {
            text.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
