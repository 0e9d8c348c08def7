/*
 * Builds an alert dialog with an environment spinner and host and port fields, then shows it
 * prefilled with the caller's values. On OK, an empty host becomes null and an empty port becomes
 * -1. The three values then go to the subclass's setEnvironmentConfigsInAppPrefs, and after that
 * the callback refreshes its texts and logs the user out. Cancel only closes the dialog.
 */
package com.evsara.sgcore.helpers

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.evsara.sgcore.R
import com.evsara.sgcore.enums.EnvironmentSetup
import com.evsara.sgcore.interfaces.EnvConfigsCallBack

/**
 * Shows a dialog for choosing the environment, host and port, and hands the choice to subclasses for storing.
 */
abstract class DynamicEnvironmentHelper(private val callback: EnvConfigsCallBack, private val context: Context, private val resources: Resources) {
    /**
     * Assigned at the end of openDynamicEnvironmentDialog. The OK handler can only run after the
     * dialog has been created and shown, so the field is set by the time the handler reads it.
     */
    private lateinit var alertDialog: AlertDialog

    /**
     * This function simply opens the dialog that allows a user to set the environment, host, and port.
     */
    fun openDynamicEnvironmentDialog(presetEnv: String?, presetHost: String?, presetPort: Int) {
        val allEnvs = EnvironmentSetup.getListOfEnvs()
        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, allEnvs)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.dynamic_environment_dialog_title))
        val inflater = LayoutInflater.from(context)
        val dialogLayout = inflater.inflate(R.layout.dynamic_environment_dialog, null, false)

        val spinner = dialogLayout.findViewById<Spinner>(R.id.environment_spinner)
        val hostEditText = dialogLayout.findViewById<EditText>(R.id.dynamic_environment_dialog_host_et)
        val portEditText = dialogLayout.findViewById<EditText>(R.id.dynamic_environment_dialog_port_et)

        spinner.adapter = arrayAdapter
        // Selects the preset env by its index in allEnvs, which follows EnvironmentSetup
        // declaration order.
        spinner.setSelection(allEnvs.indexOf(presetEnv))
        hostEditText.setText(presetHost ?: "")
        // A preset of -1 shows an empty field, and 8080 shows "8080".
        portEditText.setText(getPresetPort(presetPort))

        builder.setView(dialogLayout)

        // Set up the buttons
        builder.setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
            val newEnvironment = allEnvs[spinner.selectedItemPosition]
            // Host and port are read when OK is clicked, so any edits made after the dialog opened
            // are the values passed on.
            val newHost = hostEditText.text.toString()
            val newPort = portEditText.text.toString()

            // For example, an empty host field and an empty port field arrive as null and -1.
            dismissDialogAndSetEnvironment(alertDialog, newEnvironment, getNullHostIfEmpty(newHost), getNegativeOnePortIfEmpty(newPort))
        }
        builder.setNegativeButton(resources.getString(R.string.cancel),  {dialogInterface, _ -> dialogInterface.cancel() })

        // Create and show the dialog
        alertDialog = builder.create()
        alertDialog.show()
    }

    /////////////////////////////////////////////////////////
    // Private Utility Functions
    /////////////////////////////////////////////////////////

    private fun dismissDialogAndSetEnvironment(dialog: AlertDialog, newEnvironment: String, newHost: String?, newPort: Int) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        // The settings are handed to the subclass first, so both callback calls run only after the
        // new environment, host and port have been passed on.
        setEnvironmentConfigsInAppPrefs(newEnvironment, newHost, newPort)
        callback.updateEnvConfigTexts()
        callback.logUserOut()
    }

    private fun getNullHostIfEmpty(host: String) : String? {
        // Whitespace-only text such as " " is not empty, so it is returned unchanged rather than
        // as null.
        return if (host.isNullOrEmpty()) null else host
    }

    private fun getNegativeOnePortIfEmpty(port: String) : Int {
        // "8080" gives 8080. Text that is not a number, such as "80a", makes toInt throw
        // NumberFormatException.
        return if (port.isNullOrEmpty()) -1 else port.toInt()
    }

    private fun getPresetPort(port: Int) : String {
        // -1 means no port was set
        return if (port == -1) "" else port.toString()
    }

    /////////////////////////////////////////////////////////
    // Child-Overwritten (abstract) Functions
    /////////////////////////////////////////////////////////

    abstract fun getBaseMainUrlFromAppConfig() : String?

    abstract fun setEnvironmentConfigsInAppPrefs(newEnvironment: String, newHost: String?, newPort: Int)
}
