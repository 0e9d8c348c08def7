package com.evsara.sgcore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.TextView;

import com.evsara.sgcore.R;
import com.evsara.sgcore.app.SGCoreActivity;
import com.evsara.sgcore.view.DialogTitleTextView;

/**
 * Static helpers that build AlertDialogs. The show* methods call show() themselves unless their
 * docs say the dialog is only returned.
 */
public class SGDialogUtils {

    /**
     * pops up a dialog box asking the question if user desires to
     * sign out or not.  dialog method calls logout for user if
     * user chooses to Okay their logout.  This method works on activitys.
     *
     * @param baseActivity -- context in which dialog is shown
     * @param <T>          - base activity type
     */
    public static <T extends Context & SGCoreActivity> void showConfirmLogout(final T baseActivity) {
        // T must be both a Context and an SGCoreActivity: one object supplies the dialog's context
        // and receives suddenLogout. Only the positive button logs out; the negative button just
        // closes the dialog.
        DialogInterface.OnClickListener logoutListener = (dialog, id) -> baseActivity.suddenLogout();

        AlertDialog.Builder alert = new AlertDialog.Builder(baseActivity);
        alert.setTitle(R.string.logout_alert_title)
                .setMessage(R.string.logout_alert_message);
        alert.setPositiveButton(R.string.yes, logoutListener);
        alert.setNegativeButton(R.string.no, (arg0, arg1) -> arg0.dismiss());
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * creates and shows an alert dialog with a simple OK button using the passed in parameters
     *
     * @param c       - context
     * @param title   - alert dialog title
     * @param message - alert dialog message
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialog(Context c, String title, String message) {
        // The dialog is returned after show() so the caller can dismiss it or attach listeners. OK
        // only dismisses.
        AlertDialog ad = new AlertDialog.Builder(c).setMessage(message).setTitle(title)
                .setPositiveButton(R.string.ok, (arg0, arg1) -> arg0.dismiss()).create();
        ad.show();
        return ad;
    }

    /**
     * creates and shows an alert dialog with a simple OK button using the passed in parameters
     *
     * @param c          - context
     * @param titleRsrc  resource id for the title string
     * @param messageRsc resource id for the message string
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialog(Context c, int titleRsrc, int messageRsc) {
        // The builder resolves both resource ids against c's resources.
        AlertDialog ad = new AlertDialog.Builder(c).setTitle(titleRsrc).setMessage(messageRsc)
                .setPositiveButton(R.string.ok, (arg0, arg1) -> arg0.dismiss()).create();
        ad.show();
        return ad;
    }

    /**
     * creates and shows an alert dialog with a simple OK button using the passed in parameters
     *
     * @param c          - context
     * @param messageRsc resource id for the message string
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialog(Context c, int messageRsc) {
        // No title is set, so the dialog shows only the message and OK.
        AlertDialog ad = new AlertDialog.Builder(c).setMessage(messageRsc)
                .setPositiveButton(R.string.ok, (arg0, arg1) -> arg0.dismiss()).create();
        ad.show();
        return ad;
    }

    /**
     * creates and shows an alert dialog with a simple OK button using the passed in parameters
     *
     * @param c          - context
     * @param titleRsrc  resource id for the title string
     * @param messageStr message string
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialog(Context c, int titleRsrc, String messageStr) {
        AlertDialog ad = new AlertDialog.Builder(c).setTitle(titleRsrc).setMessage(messageStr)
                .setPositiveButton(R.string.ok, (arg0, arg1) -> arg0.dismiss()).create();
        ad.show();
        return ad;
    }

    /**
     * creates an alert dialog with no title and no buttons but isn't displayed just returned
     *
     * @param c          - context
     * @param messageRsc resource id for the message string
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialogNoTitleNoButtons(Context c, int messageRsc) {
        // The dialog is neither shown nor given a button: the caller must call show() and later
        // dismiss it.
        return new AlertDialog.Builder(c).setMessage(messageRsc).create();
    }

    /**
     * creates an alert dialog with no buttons but isn't displayed just returned
     *
     * @param c          - context
     * @param titleRsrc  resource id for the title string
     * @param messageRsc resource id for the message string
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialogNoButtons(Context c, int
            titleRsrc, int messageRsc) {
        // Same as above but with a title: nothing is shown here.
        return new AlertDialog.Builder(c).setTitle(titleRsrc).setMessage(messageRsc).create();
    }

    /**
     * creates an alert dialog with a custom title and no buttons but isn't displayed just returned
     *
     * @param c          - context
     * @param title      title text shown in the custom title view
     * @param messageRsc message string
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialogWithNoButtonsAndCustomTitle(Context c, String
            title, String messageRsc) {
        // The custom title view takes the place of a standard title and is built with the same
        // context as the dialog.
        TextView titleView = new DialogTitleTextView(c);
        titleView.setText(title);
        return new AlertDialog.Builder(c)
                .setMessage(messageRsc).setCustomTitle(titleView).create();
    }

    /**
     * creates and shows a list dialog with the passed in resource id as the resource name.
     * This is a handy shortcut for generating a list of strings stored in an resource array as a dialog.
     *
     * @param c            - context
     * @param titleRsrc    - title resource id
     * @param arrRsrc      - array resource id (this must be an array of strings stored in an array
     *                     resource),
     *                     the title of the list item will be the string in that array.
     * @param clickListner - on click listener that decides what to do when list item is clicked.
     */
    public static void showStandardCustomDialog(Context c, int titleRsrc, int arrRsrc,
                                                DialogInterface.OnClickListener clickListner) {

        // The title is resolved here, and setItems resolves the array. The listener's which
        // argument is the clicked item's index in that array.
        Resources res = c.getResources();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(c).setTitle(
                        res.getString(titleRsrc)).setItems(arrRsrc, clickListner);
        AlertDialog pickDialog = builder.create();
        pickDialog.show();
    }

    /**
     * creates an alert dialog with the passed in parameters but doesn't show it
     *
     * @param title          title for the dialog, if not specified no title will be used
     * @param message        message for the dialog
     * @param positiveButton text of the positive button
     * @param negativeButton text of the negative button
     * @param cancelable     if set dialog will be cancelable
     * @param listener       passed in listener will use the call back method of it to pass which button
     *                       was clicked
     * @return returns the created alert dialog
     */
    public static AlertDialog showAlertDialogWithButtonClicksPassedBack(Context context, String title,
                                                                        String message, String positiveButton,
                                                                        String negativeButton, boolean cancelable,
                                                                        final DialogInteractionListener listener) {

        // listener may be null, and the buttons then just close the dialog. A back press or
        // outside touch, when cancelable, calls neither callback because no cancel listener is
        // set.
        AlertDialog.Builder alertBuilder =
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(positiveButton, (dialog, which) -> {
                            if (listener != null) listener.onPositiveButtonClick();
                        })
                        .setNegativeButton(negativeButton, (dialog, which) -> {
                            if (listener != null) listener.onNegativeButtonClick();
                        })
                        .setCancelable(cancelable);

        // A null or empty title leaves the dialog with no title area.
        if (title != null && !title.isEmpty()) {
            alertBuilder.setTitle(title);
        }

        // The dialog is not shown; the caller decides when to show it.
        return alertBuilder.create();
    }

    /**
     * a listener interface that we can use to pass up the clicks on a dialog
     */
    public interface DialogInteractionListener {

        /**
         * on positive click
         */
        void onPositiveButtonClick();

        /**
         * on negative click
         */
        void onNegativeButtonClick();
    }
}
