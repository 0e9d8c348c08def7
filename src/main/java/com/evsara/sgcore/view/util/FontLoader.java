package com.evsara.sgcore.view.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Static font cache. init must run before any lookup, because the filename array and style indices
 * are null or zero until then.
 */
public class FontLoader {

	private static String[] sTypefaceFilenames;
    private static int sDefaultIndex;
    private static int sAttributeIndex;
    private static int[] sStyleResource;

    private static HashMap<String, Typeface> typefaces;

    public static Typeface loadFontAtPosition(Context context, int position) {
        int index = position;
        // Positions outside the array fall back to the default, e.g. with 3 files, 3 or -1 load
        // sDefaultIndex. sDefaultIndex itself is not range-checked.
        if (position < 0 || position > sTypefaceFilenames.length - 1) {
            index = sDefaultIndex;
        }

        return loadFont(context, sTypefaceFilenames[index]);
    }

    /**
     * Given a TextView and an AttributeSet, loads the appropriate font and sets it on the TextView.
     * If an invalid typeface is specified, loads the default font.
     *
     * @param textView to set on
     * @param attrs provides style attributes
     */
    public static void setupFont(TextView textView, AttributeSet attrs){
        Typeface typeface = loadFontFromTextViewAttributes(textView.getContext(), attrs);
        // Null means no context or a failed load; the TextView then keeps its current typeface.
        if(typeface == null){
            return;
        }

        textView.setTypeface(typeface);
    }

    public static void init(Context context, int fontId, int[] styleResource, int attributeIndex, int defaultIndex) {
        // The font array is read only on the first call; later calls keep it but replace the style
        // resource, attribute index and default index.
        if (sTypefaceFilenames == null) {
            try {
                sTypefaceFilenames = context.getResources().getStringArray(fontId);
            } catch (Resources.NotFoundException nfe) {
                Log.e("WORKNOW", "Cannot find font array");
                // With an empty array every position is out of range.
                sTypefaceFilenames = new String[0];
            }
        }
        sStyleResource = styleResource;
        sAttributeIndex = attributeIndex;
        sDefaultIndex = defaultIndex;
    }

    public static String getDefaultFont() {
        return sTypefaceFilenames[sDefaultIndex];
    }

    private static Typeface loadFont(Context context, String fontFilename) {
        if (context == null) {
            return null;
        }

        if(typefaces == null) {
            typefaces = new HashMap<String, Typeface>();
        }

        // containsKey, not a null check, because failed loads are cached as null so they are not
        // retried; get then returns null.
        if(!typefaces.containsKey(fontFilename)) {
            AssetManager mgr = context.getAssets();
            try {
                Typeface typefaceCandidate = Typeface.createFromAsset(mgr, fontFilename);
                typefaces.put(fontFilename, typefaceCandidate);
            } catch(RuntimeException ex) {
                //Don't waste time trying to create it again each time
                typefaces.put(fontFilename, null);
                Log.e("WORKNOW", "Font " + fontFilename + " cannot be loaded: " + ex.toString());
            }
        }

        return typefaces.get(fontFilename);
    }

    /**
     * Loads the correct font from the specified attributes
     *
     * @param context the {@link android.content.Context} to retrieve fonts.
     * @param attrs   the {@link android.util.AttributeSet} to retrieve the font index.
     */
    private static Typeface loadFontFromTextViewAttributes(final Context context, final AttributeSet attrs) {
        if (context == null) {
            return null;
        }

        // defStyleAttr and defStyleRes are 0, so only attrs and the theme supply the value.
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, sStyleResource, 0, 0);
        int typefaceIndex;
        try {
            // -1 when the attribute is absent, which loadFontAtPosition turns into the default
            // font.
            typefaceIndex = arr.getInt(sAttributeIndex, -1);
        } finally {
            // recycle sits in finally so the TypedArray is released even if getInt throws.
            arr.recycle();
        }
        return loadFontAtPosition(context, typefaceIndex);
    }

}
