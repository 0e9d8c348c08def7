/*
 * Checks whether this build meets the server's minimum supported version and remembers the store
 * link the server returns. checkVersion wraps the version request in an Observable that emits a
 * single boolean when the request completes and then completes; a request error is logged and
 * passed downstream.
 */
package evsara.com.worknow.api;

import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.model.AboutVersion;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

@Deprecated
public class VersionCheckClient {

    /**
     * The build code compared with the server's minimum.
     */
    private static final int WORK_NOW_VERSION_CODE = 5132;

    /**
     * Static and shared by every check; null until a response carries a non-empty href.
     */
    private static String mPlayStoreURL;

    public static String getPlayStoreURL() {
        return mPlayStoreURL;
    }

    public static Observable<Boolean> checkVersion(ApiProvider apiProvider) {
        BullpenService bullpenService = apiProvider.getBullpenService();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            // Starts as true, so a request that completes without an item still emits true. The
            // flag belongs to the wrapper created by this call, so repeat subscriptions to the
            // same Observable share it.
            private boolean mIsValid = true;

            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) {
                // The request runs on a new thread, and its results are delivered on the main
                // thread.
                Observable<AboutVersion> observable = bullpenService.getWorkNowVersion().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
                observable
                        .doOnComplete(() -> {
                            // Emitted only on completion, so the result reflects the last version
                            // received.
                            e.onNext(mIsValid);
                            e.onComplete();
                        })
                        .subscribe(version -> {
                                    mIsValid = versionIsValid(version);
                                    updatePlayStoreURLFrom(version);
                                },
                                throwable -> {
                                    Timber.d(throwable,
                                            "An error occurred while checking versions.");
                                    // tryOnError does not throw when downstream has already been
                                    // disposed.
                                    e.tryOnError(throwable);
                                });
            }
        });
    }

    private static boolean versionIsValid(AboutVersion version) {
        int minimumSupportedVersionCode = version.getMinimumVersion();
        // For example, a minimum of 5100 gives true and a minimum of 5200 gives false.
        return minimumSupportedVersionCode <= WORK_NOW_VERSION_CODE;
    }

    private static void updatePlayStoreURLFrom(AboutVersion version) {
        String playStoreURL = version.getHref();
        // A null or empty href keeps the previously stored link.
        if (playStoreURL != null && !playStoreURL.isEmpty()) {
            mPlayStoreURL = version.getHref();
        }
    }
}
