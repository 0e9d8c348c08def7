package com.evsara.sgcore.api;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.evsara.sgcore.app.AppConfig;
import com.evsara.sgcore.rx.CachedOp;
import com.evsara.sgcore.util.AboutInfoHelper;
import com.evsara.sgcore.util.singleton.SingletonHolder;
import com.evsara.sgcorex.api.AboutInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.TimeUnit;

/**
 * Once the first about fetch emits, the bus completes; if it fails, the bus errors.
 */
public class AboutClient extends ApiClient {

    public enum VersionState {
        UP_TO_DATE,
        NAG_REQUIRED,
        KILLSWITCH_ENGAGE,
    }

    private static final SingletonHolder<AboutClient, ApiProvider> sSingletonHolder = new SingletonHolder<>(SingletonHolder.Mode.NEVER_CLEAR, AboutClient::new);

    private Observable<AboutInfo> mAboutInfoObservable;

    /**
     * Size 1 with no onNext calls, so the bus only replays its completion or error to late
     * subscribers.
     */
    private ReplaySubject<Void> bus = ReplaySubject.createWithSize(1);

    public static AboutClient getInstance(ApiProvider provider) {
        return sSingletonHolder.get(provider);
    }

    /**
     * For test classes to have access to a known good instance
     *
     * @param provider A mocked out ApiProvider
     * @return A new instance which is not cached when accessed by this method
     */
    @VisibleForTesting
    public static AboutClient getInstanceForTesting(ApiProvider provider) {
        return new AboutClient(provider);
    }

    private AboutClient(ApiProvider apiProvider) {
        super(apiProvider);
    }

    /**
     * Fetch the {@link AboutInfo} and writes it to {@link android.content.SharedPreferences} on success.
     *
     * @param context Context to use to write to SharedPreferences.
     * @return {@link Observable<AboutInfo>}
     */
    public Observable<AboutInfo> fetchAbout(final Context context) {
        // Repeat calls share one cached stream, so the context captured on the first call is the
        // one used for every write.
        if (mAboutInfoObservable != null) {
            return mAboutInfoObservable;
        }

        mAboutInfoObservable = getApiAdapter().getBullpenService()
            .getAbout()
            .doOnNext(info -> {
                AboutInfoHelper.writeToSharedPrefs(context.getApplicationContext(), info);
                // The bus completes on the first AboutInfo, and later emissions cannot change it.
                bus.onComplete();
            })
            .doOnError(e -> bus.onError(e))
            .compose(CachedOp.newInstance(1, TimeUnit.DAYS));

        return mAboutInfoObservable;
    }

    /**
     * This is the magic method to fetch the state of the application build.
     *
     * This method fetches AboutInfo data so if the call to this method happens first it can prefetch the data for later requests
     * without adding an additional round trip to the server.
     *
     * @param ctx used during network to store the minimum version information.
     * @return {@link Observable<VersionState>}
     */
    public Observable<VersionState> fetchVersionState(final Context ctx) {
        // The version code is read when this method is called, not when the stream is subscribed
        // to.
        final int currentVersionCode = AppConfig.get().getVersionCode();
        return fetchAbout(ctx)
                .map(aboutInfo -> {
                    // Kill switch is checked before the nag, so it wins when both apply. With >=,
                    // a build equal to the threshold is caught: current 120, kill 120 gives
                    // KILLSWITCH_ENGAGE; kill 119 with minimum 125 gives NAG_REQUIRED.
                    boolean isPastKill = AboutInfoHelper.getKillSwitchVersion(aboutInfo) >= currentVersionCode;
                    if (isPastKill) {
                        return VersionState.KILLSWITCH_ENGAGE;
                    }

                    boolean isPastNag = AboutInfoHelper.getMinimumVersion(aboutInfo) > currentVersionCode;
                    if (isPastNag) {
                        return VersionState.NAG_REQUIRED;
                    }

                    return VersionState.UP_TO_DATE;
                });
    }

    public ReplaySubject<Void> getBus() {
        return bus;
    }
}
