/*
 * Opens the dynamic-environment dialog on click, filled with the environment, proxy host and proxy
 * port that the landing activity's AppPrefs currently hold.
 */
package evsara.com.worknow.login

import android.view.View

internal class DynamicEnvironmentClickListener(private val activity: LandingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.dynamicEnvironmentHelper.openDynamicEnvironmentDialog(
                activity.appPrefs.getEnvironmentChosen(),
                activity.appPrefs.getProxyHost(),
                activity.appPrefs.getProxyPort())
    }
}
