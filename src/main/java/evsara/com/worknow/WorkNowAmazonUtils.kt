/*
 * Supplies the app-specific settings that the AmazonUtils base class reads. These are fixed build
 * identifiers and the AWS region, plus Cognito pool and client IDs that are read from the
 * environment stored in shared preferences on every access. One instance is kept in a never-clear
 * ContextSingletonHolder, and callers reach it through WorkNowAmazonUtils[context].
 */
package evsara.com.worknow

import android.content.Context
import com.amazonaws.regions.Regions
import com.evsara.sgcore.app.AppConfig
import com.evsara.sgcore.util.AmazonUtils
import com.evsara.sgcore.util.singleton.ContextSingletonHolder
import com.evsara.sgcore.util.singleton.SingletonHolder

class WorkNowAmazonUtils(context: Context) : AmazonUtils(context) {
    companion object {
        private val holder = ContextSingletonHolder<WorkNowAmazonUtils>(SingletonHolder.Mode.NEVER_CLEAR) { context: Context -> WorkNowAmazonUtils(context) }

        @JvmStatic
        operator fun get(context: Context): WorkNowAmazonUtils {
            // The holder is handed applicationContext, never the caller's own context, so an
            // Activity passed in is not the one the holder receives.
            return holder.get(context.applicationContext)
        }
    }
    override val versionCode: String
        get() {
        return 5132.toString()
    }

    override val awsRegion: Regions
        get() {
        return Regions.US_EAST_1
    }

    override val applicationId: String
        get() {
        return "evsara.com.worknow"
    }

    override val versionName: String
        get() {
        return "5.0.3"
    }

    public override val cognitoUserPoolId: String
        get() {
        // There is no caching here, so a newly stored environment is picked up on the next read.
        val environment = WorkNowApplication.getEnvironmentSetupFromSharedPrefsUsingReflection()
        return environment.awsCognitoPoolID
    }

    override val cognitoEndpoint: String?
        get() = (AppConfig.get() as WorkNowApplication.WorkNowAppConfig).localUrl

    public override val cognitoClientId: String
        get() {
        val environment = WorkNowApplication.getEnvironmentSetupFromSharedPrefsUsingReflection()
        return environment.awsCognitoClientID
    }
}
