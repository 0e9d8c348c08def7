package evsara.com.worknow.activity

import android.content.Context
import android.content.Intent
import com.evsara.sgcore.api.AboutClient
import com.evsara.sgcore.app.AppConfig
import com.evsara.sgcore.picasso.PicassoUtil
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.api.retrofit.BullpenService
import com.squareup.picasso.RequestCreator
import evsara.com.worknow.api.VersionCheckClient
import evsara.com.worknow.api.WorkNowApiProvider
import okhttp3.HttpUrl
import timber.log.Timber

/**
 * Base of the app's screens that talk to the backend: the API provider, the version gate and image
 * loading.
 */
abstract class WorkNowActivity : WorkNowBaseActivity() {
    private var provider: WorkNowApiProvider? = null

    /** Set by screens that gate the app on the backend's kill switch. */
    var performVersionCheck = false

    protected open var isActivityResumed = false

    val apiProvider: WorkNowApiProvider
        get() = provider ?: WorkNowApiProvider(this).also { provider = it }

    val bullpenService: BullpenService
        get() = apiProvider.bullpenService

    val app: Context
        get() = application

    /** Drops the cached services, so the next use builds them from the current config and session. */
    fun clearApiProvider() {
        provider = null
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        if (performVersionCheck) checkVersion()
    }

    override fun onPause() {
        isActivityResumed = false
        super.onPause()
    }

    override fun onDestroy() {
        RxUtils.cleanupSubscriptions(this)
        super.onDestroy()
    }

    private fun checkVersion() {
        bind(each(thread(AboutClient.getInstance(apiProvider).fetchVersionState(this))) { state ->
            if (state == AboutClient.VersionState.KILLSWITCH_ENGAGE) {
                startActivity(Intent(this, ForceUpdateActivity::class.java)
                        .putExtra(ForceUpdateActivity.EXTRA_MARKET_URL, VersionCheckClient.getPlayStoreURL()))
                finish()
            } else if (state == AboutClient.VersionState.NAG_REQUIRED) {
                Timber.i("A newer version of the app is available")
            }
        }.error { Timber.e(it, "Version check failed") }, this)
    }

    /** Loads an image that the microservices host serves under [path]. */
    fun loadImageFromAWSMicroservice(path: String, fileName: String): RequestCreator =
            loadImageFromURL(this, HttpUrl.get(AppConfig.get().awsBaseUrl).resolve(path + fileName).toString())

    companion object {
        @JvmStatic
        fun loadImageFromURL(context: Context, url: String): RequestCreator = PicassoUtil.getPicasso(context).load(url)
    }
}
