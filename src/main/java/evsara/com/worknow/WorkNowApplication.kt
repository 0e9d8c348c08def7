package evsara.com.worknow

import android.content.Context
import com.evsara.sgcore.api.IdentityManager
import com.evsara.sgcore.app.AppConfig
import com.evsara.sgcore.app.SGApp
import com.evsara.sgcore.enums.EnvironmentSetup
import com.evsara.sgcore.util.log.DebugTree
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.FontLoader
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.feedback.FeedbackManager
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.NotificationUtils
import timber.log.Timber

/**
 * The WorkNow application: its config follows the environment chosen in the app's preferences.
 */
class WorkNowApplication : SGApp() {

    override fun onCreate() {
        super.onCreate()
        // One log tree per process, holding this application.
        Timber.uprootAll()
        Timber.plant(DebugTree(this))
        FontLoader.init(this, R.array.font_filenames, R.styleable.SGTextView, R.styleable.SGTextView_textViewFont, SGTextView.APP_FONT_REGULAR)
        NotificationUtils.createNotificationChannel(this)
        FeedbackManager.getInstance(this).onAppLaunch(this)
    }

    override fun getAppConfig(): AppConfig = WorkNowAppConfig(this)

    override fun getLaunchDarklyMobileKey(): String = getEnvironmentSetupFromSharedPrefsUsingReflection().launchDarklyMobileKey

    /**
     * The backend URLs of the chosen environment. A chosen environment that is itself a URL (a
     * backend on this machine) serves every service under that one address.
     */
    class WorkNowAppConfig(private val context: Context) : AppConfig() {
        private val prefs get() = AppPrefs(context)
        private val environment get() = EnvironmentSetup.getMatchingEnum(prefs.environmentChosen)
        /** The backend on this machine that the chosen environment names, or null for a named environment. */
        val localUrl: String? get() = prefs.environmentChosen.takeIf { it.startsWith("http") }?.trimEnd('/')

        public override fun getBaseMainUrl(): String = localUrl ?: environment.evsaraAPIBaseURL
        override fun getBaseDemoUrl(): String = baseMainUrl
        override fun getBullpenUrl() = "$baseMainUrl/bullpen/"
        override fun getRimskyUrl() = "$baseMainUrl/rimsky/"
        override fun getLoginUrl() = "$baseMainUrl/login/"
        override fun getLightbulbUrl() = "$baseMainUrl/lightbulb/"
        override fun getAWSBaseUrl() = (localUrl ?: environment.awsMicroservicesAPIEndpoint) + "/"
        override fun getAWSKinesisFirehoseStream() = environment.awsKinesisFirehoseStream
        override fun getAWSIdentityPoolId() = environment.awsIdentityPoolID
        override fun getVersionCode() = 5132
        override fun isDebugMode() = false
        override fun isLogCouchbaseEnabled() = false
        override fun isLogRetrofitEnabled() = false
        override fun getApp() = App.WORKER
        override fun getIdentityManager(context: Context): IdentityManager<*> = WNIdentityManager.getInstance(context)
        override fun getProxyHostDynamically(): String? = prefs.proxyHost
        override fun getProxyPortDynamically() = prefs.proxyPort
    }

    companion object {
        @JvmStatic
        fun getEnvironmentSetupFromSharedPrefsUsingReflection(): EnvironmentSetup =
                EnvironmentSetup.getMatchingEnum(AppPrefs(AppConfig.getApplicationContextUsingReflection()).environmentChosen)

        @JvmStatic
        fun getBaseMainUrlFromAppConfig(): String = (AppConfig.get() as WorkNowAppConfig).baseMainUrl
    }
}
