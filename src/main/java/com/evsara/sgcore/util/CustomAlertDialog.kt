package com.evsara.sgcore.util

import android.content.Context
import android.app.AlertDialog

/**
 * An alert dialog whose buttons call the abstract handlers. A null text leaves its button (or the
 * title) out. Buttons close the dialog after their handler runs.
 */
abstract class CustomAlertDialog(
        val context: Context,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        neutralText: String?
) {
    private val dialog: AlertDialog = AlertDialog.Builder(context).apply {
        title?.let { setTitle(it) }
        setMessage(message)
        positiveText?.let { setPositiveButton(it) { _, _ -> onPositiveButtonClicked() } }
        negativeText?.let { setNegativeButton(it) { _, _ -> onNegativeButtonClicked() } }
        neutralText?.let { setNeutralButton(it) { _, _ -> onNeutralButtonClicked() } }
    }.create()

    abstract fun onPositiveButtonClicked()
    abstract fun onNegativeButtonClicked()
    abstract fun onNeutralButtonClicked()

    fun showAlertDialog() {
        dialog.show()
    }

    fun dismissAlertDialog() {
        dialog.dismiss()
    }
}
