/*
 * Static helpers for common view chores: typed findViewById lookups, also through a Finder bound
 * to an activity or a root view; formatted text; visibility switching driven by strings, doubles
 * or booleans; dp-to-pixel scaling; tag searches; random images from a typed array; underlining;
 * and showing or dismissing dialogs and views. The class keeps no state, and most methods change
 * the views passed in. Lookups cast unchecked to the caller's expected type, so a wrong type shows
 * up as a ClassCastException where the result is assigned.
 */
package com.evsara.sgcore.view.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evsara.sgcore.view.SGTextView;
import com.evsara.sgcorex.dubious.If;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class Views {

    public static Finder finder(Activity act){
        return new Finder(act);
    }

    public static Finder finder(View root){
        return new Finder(root);
    }

    /**
     * Holds either an activity or a root view, with the other set to null; find delegates to the
     * matching static lookup.
     */
    public static class Finder{
        private final Activity act;
        private final View root;

        private Finder(Activity activity){
            act = activity;
            root = null;
        }

        public Finder(View root){
            this.root = root;
            act = null;
        }

        /**
         * Tests act rather than root, so the activity lookup is used whenever an activity was
         * supplied.
         */
        public <V extends View> V find(int id){
            return act == null ? Views.find(root, id) : Views.find(act, id);

        }
    }

    public static  <V extends View> V find(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    public static <V extends View> V find(Activity activity, int resId) {
        return (V) activity.findViewById(resId);
    }

    /**
     * Uses String.format with the default locale; arguments that don't fit the format's specifiers
     * make formatting throw.
     */
    public static void formatAndSet(TextView textView, String format, Object... args) {
        textView.setText(String.format(format, args));
    }

    /**
     * Resolves the string resource through the text view's own context and formats it with args.
     */
    public static void formatAndSet(TextView textView, int resId, Object... args) {
        textView.setText(textView.getContext().getString(resId, args));
    }

    /**
     * Finds the view under root, sets its formatted text and returns it cast to the caller's
     * TextView subtype, so setup can continue on the result.
     */
    public static <T extends TextView> T findFormatAndSet(View root, int id, String format, Object ... args) {
        TextView v = find(root, id);
        formatAndSet(v, format, args);
        return (T) v;
    }

    public static <T extends TextView> T findFormatAndSet(View root, int id, int resId, Object ... args) {
        TextView v = find(root, id);
        formatAndSet(v, resId, args);
        return (T) v;
    }

    public static void setVisibleOrInvisible(View v, boolean visible){
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibleOrGone(View v, boolean visible){
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null and the empty string hide the view with GONE; any other string, even one of only
     * spaces, shows it.
     */
    public static void setVisibleOrGoneBasedOnStringValue(View v, String value) {
        if(value != null && !value.isEmpty()) {
            setVisibleOrGone(v, true);
        } else {
            setVisibleOrGone(v, false);
        }
    }

    public static void setVisibleOrGoneBasedOnDoubleValue(View v, Double value) {
        setVisibleOrGone(v, isValidDoubleValue(value));
    }

    /**
     * Visible only when the value is positive and the flag is true; for example, 3.5 with false
     * gives GONE.
     */
    public static void setVisibileOrGoneBasedOnDoubleAndBooleanValues(View v, Double value, boolean booleanValue) {
        boolean isVisible = isValidDoubleValue(value);
        setVisibleOrGone(v, isVisible && booleanValue);
    }

    /**
     * Only strictly positive values count: null, zero, negative numbers and NaN all return false,
     * since NaN > 0 is false.
     */
    public static boolean isValidDoubleValue(Double value) {
        return value != null && value > 0.;
    }

    /**
     * Hides a text view whose current text is empty; a null view is ignored.
     */
    public static void setVisibilityOrGoneBasedOnTextPresent(TextView textView){
        if(textView != null){
            setVisibilityOrGoneBasedOnOtherViewsText(textView, textView.getText().toString());
        }
    }

    /**
     * Visibility follows otherString, not the view's own text, and otherString must be non-null.
     */
    public static void setVisibilityOrGoneBasedOnOtherViewsText(TextView textView, String otherString){
        if(textView != null){
            textView.setVisibility(otherString.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE.
     */
    public static void toggleVisibleOrGone(View v) {
        boolean visible = v.getVisibility() != View.VISIBLE;
        setVisibleOrGone(v, visible);
    }

    /**
     * Hides every direct child first and then shows viewToShow, so a chosen child ends up VISIBLE
     * and the rest GONE; reversing the order would hide the chosen view too.
     */
    public static void makeThisVisibleAndRestGone(ViewGroup viewGroup, View viewToShow) {
        int childCount = viewGroup.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            final View v = viewGroup.getChildAt(i);
            setVisibleOrGone(v, false);
        }
        setVisibleOrGone(viewToShow, true);
    }

    /**
     * Returns -1 for null text, which lets callers tell null apart from empty text of length 0.
     */
    public static int textLen(TextView textView) {
        CharSequence cs = textView.getText();
        if (cs == null) { return -1; }
        else { return cs.length(); }
    }

    public static void setVisibility(int visibility, View... views) {
        for(View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(int visibility, List<View> views){
        for(View view : views){
            view.setVisibility(visibility);
        }
    }

    /**
     * Multiplies by the display density without rounding; for example, 16 dp at density 2.0 gives
     * 32.0 px.
     */
    public static float dpToPx(int dp, Context context){
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Checks direct children only, not deeper descendants; tag must be non-null because equals is
     * called on it.
     */
    public static List<View> findViewsWithTag(ViewGroup parent, Object tag){
        List<View> results = new ArrayList<View>();
        for(int i = 0; i < parent.getChildCount(); i ++){
            View child = parent.getChildAt(i);
            if(child != null && tag.equals(child.getTag())){
                results.add(child);
            }
        }
        return results;
    }

    // setBackgroundDrawable is deprecated from API 16 on, so use setBackground there
    public static void setBackgroundDrawableCompat(View view, Drawable drawable){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Picks a uniform random index and returns that item's resource id, or 0 if the item is not a
     * resource; an empty array makes nextInt throw. The id is read before the array is recycled.
     */
    public static int getRandomResourceId(final Context context, final int typedArrayId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(typedArrayId);

        Random random = new Random();
        final int index = random.nextInt(typedArray.length());
        Timber.d("random resource array index is %s", index);

        final int resourceToReturn = typedArray.getResourceId(index, 0);
        typedArray.recycle();
        return resourceToReturn;
    }

    public static void setRandomImageOnView(final Context context, final int typedArrayId, final ImageView imageView) {
        int randomResourceId = getRandomResourceId(context, typedArrayId);
        imageView.setImageResource(randomResourceId);
    }

    /**
     * Each click passes the condition and both actions to If.thenElse; the clicked view itself is
     * not used.
     */
    public static View.OnClickListener makeFunctionalOnClick(Callable<Boolean> condition, Action ifTrueDoThis, Action ifFalseDoThis) {
        return v -> If.thenElse(condition, ifTrueDoThis, ifFalseDoThis);
    }

    /**
     * Copies the current text into a SpannableString with one UnderlineSpan over its full length
     * and sets it back; empty text gets a zero-length span.
     */
    public static void underlineTextView(SGTextView textView) {
        SpannableString ss = new SpannableString(textView.getText());
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        textView.setText(ss);
    }

    /**
     * This is helpful when you can create this dialog or progress dialog
     * when a fragment is detached (resulting in an exception).
     *
     * This method will set the visibility based on a boolean and also check isFinishing
     * on the Activity before showing the dialog or view.
     */
    public static <T> void showOrDismiss(Activity context, T option, boolean showOrDismiss) {
        if (context != null && !context.isFinishing()) {
            showOrDismiss(option, showOrDismiss);
        }
    }

    /**
     * Checks DialogFragment, ProgressDialog, AlertDialog and then View, in that order;
     * ProgressDialog extends AlertDialog, so it is caught by its own branch first, though both
     * branches act the same. Null and any other type are ignored.
     */
    private static <T> void showOrDismiss(T option, boolean showOrDismiss) {
        if (option instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) option;
            if (df != null ) {
                Dialog d = df.getDialog();
                if (d != null ) {
                    // Shows only when not already showing, so repeated calls don't show it again,
                    // while dismiss runs whenever asked; a DialogFragment without a dialog yet is
                    // left alone.
                    if (showOrDismiss && !d.isShowing()) {
                        d.show();
                    }else if (!showOrDismiss) {
                        d.dismiss();
                    }
                }
            }
        } else if (option instanceof ProgressDialog) {
            ProgressDialog pd = (ProgressDialog) option;
            if (pd != null ) {
                if (showOrDismiss && !pd.isShowing()) {
                    pd.show();
                } else if (!showOrDismiss) {
                    pd.dismiss();
                }
            }
        } else if (option instanceof AlertDialog) {
            AlertDialog ad = (AlertDialog) option;
            if (ad != null ) {
                if (showOrDismiss && !ad.isShowing()) {
                    ad.show();
                } else if (!showOrDismiss) {
                    ad.dismiss();
                }
            }
        } else if (option instanceof View) {
            View v = (View) option;
            if (v != null ) {
                // For views, showing sets VISIBLE only from INVISIBLE or GONE, and dismissing
                // always sets GONE, not INVISIBLE.
                if (showOrDismiss && (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE)) {
                    v.setVisibility(View.VISIBLE);
                } else if (!showOrDismiss) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

}
