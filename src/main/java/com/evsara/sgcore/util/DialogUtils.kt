/*
 * Shows simple error alerts that share one title and an OK button whose null listener just
 * dismisses the dialog.
 */
package com.evsara.sgcore.util

import android.app.AlertDialog
import android.content.Context
import com.evsara.sgcore.R

class DialogUtils {
    companion object {
        /**
         * Takes a caller-supplied message; showUnexpectedError below uses a fixed message resource
         * instead.
         */
        fun showErrorMessageDialog(context: Context, errorMessage: String) {
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.error_dialog_title))
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null)
                .show()
        }

        fun showUnexpectedError(context: Context) {
            AlertDialog.Builder(context)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.error_dialog_message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        }
    }
}
