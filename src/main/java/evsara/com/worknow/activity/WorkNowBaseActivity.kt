package evsara.com.worknow.activity

import androidx.appcompat.app.AppCompatActivity
import com.evsara.sgcore.api.IdentityManager
import com.evsara.sgcore.app.SGCoreActivity
import com.evsara.sgcorex.model.identity.Worker
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.login.LandingActivity

/**
 * Base of every WorkNow screen: the worker's identity, the running state, and the way out on a
 * lost session.
 */
abstract class WorkNowBaseActivity : AppCompatActivity(), SGCoreActivity {
    private var running = false

    override fun getIdentityManager(): IdentityManager<Worker> = WNIdentityManager.getInstance(this)

    override fun isRunning() = running

    override fun onStart() {
        super.onStart()
        running = true
    }

    override fun onStop() {
        running = false
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // A screen that needs a worker sends the user back to the landing screen once none is loaded.
        if (thisActivityRequiresLogin() && !identityManager.isUserLoaded) suddenLogout()
    }

    /** Clears the worker's session and every per-user cache, then shows the landing screen. */
    override fun suddenLogout() {
        WNIdentityManager.getWorkNowIdentityManager(this).reset()
        LandingActivity.startLandingActivityWithNewTaskAndClearTop(this)
        finish()
    }
}
