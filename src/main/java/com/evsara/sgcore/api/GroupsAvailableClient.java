package com.evsara.sgcore.api;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.evsara.sgcorex.api.QsMap;
import com.evsara.sgcorex.api.StandardFields;
import com.evsara.sgcorex.model.GroupsAvailable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import timber.log.Timber;

/**
 * A class that can be used to retrieve and cache groups available
 */
public class GroupsAvailableClient {
    private static GroupsAvailableClient instance;
    /**
     * Each successful fetch is reused for 10 seconds (10,000 ms) by refresh calls that include
     * full groups.
     */
    private static final int CACHE_SECONDS = 10;

    private ConnectableObservable<GroupsAvailable> mObservable;
    private Disposable mSubscription;
    /**
     * This is set once a cached value has been served and is never reset in this class.
     */
    public boolean didAccessCache = false;

    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private final SimpleCache<GroupsAvailable> mGroupsAvailableCache = new SimpleCache<>(CACHE_SECONDS);

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GroupsAvailableClient getInstance() {
        if (instance == null) {
            instance = new GroupsAvailableClient();
        }
        return instance;
    }

    public void registerObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void invalidateCache() {
        mGroupsAvailableCache.clear();
    }

    /**
     * Returns the cached value of the CachedGroups Available if it exists. It may be null if the
     * data hasn't been fetched yet, or if it had expired.
     */
    public GroupsAvailable getGroupsAvailable() {
        return mGroupsAvailableCache.get();
    }

    public Observable<Date> getFirstAvailableDate(int workerID, ApiProvider apiProvider) {
        // Full groups are excluded, so this path neither reads nor fills the cache.
        return refresh(workerID, apiProvider, EXCLUDE_FULL)
                .map(GroupsAvailable::getFirstDateAvailable);
    }

    private static final boolean INCLUDE_FULL = true;
    private static final boolean EXCLUDE_FULL = false;

    /**
     * Retrieves the worker's groups_available, including full groups, caches the result and
     * notifies the registered observers.
     */
    public Observable<GroupsAvailable> refresh(int workerId, ApiProvider provider) {
        return refresh(workerId, provider, INCLUDE_FULL);
    }

    private synchronized Observable<GroupsAvailable>
    refresh(int workerId, ApiProvider provider, boolean includeFull) {
        if (includeFull) {
            // Only requests that include full groups are served from the cache.

            // If we have a cached value that has not expired return it.
            GroupsAvailable cachedGroupsAvailable = mGroupsAvailableCache.get();
            if (cachedGroupsAvailable != null) {
                didAccessCache = true;
                return Observable.just(cachedGroupsAvailable);
            }
        }

        // While a request is in flight, callers share it instead of starting a second one.
        if (mObservable != null) {
            Timber.v("~~~ returning cached running observable");
            return mObservable;
        }

        QsMap qsMap = QsMap.withFields(StandardFields.GROUPS_AVAILABLE_FIELDS);
        // Always include repeating group data
        qsMap.addParam("include_repeating", "1");

        if (includeFull) {
            qsMap.addParam("include_full", "1");
        }

        // Because of observeOn, the doOn callbacks run on the main thread. As a result,
        // DataSetObservers are notified on the main thread.
        mObservable = provider.getBullpenService()
                .getGroupsAvailable(workerId, qsMap.toOptionsMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Error fetching GroupsAvailable");
                    // Clearing the shared observable on error means the next refresh issues a new
                    // request.
                    cleanup();
                })
                .doOnNext(groupsAvailable -> {
                    // For requests that include full groups, the cache is filled before observers
                    // are notified, so getGroupsAvailable() already returns the new value when they react.
                    if (includeFull) {
                        setGroupsAvailable(groupsAvailable);
                    }
                    // Notify the registered observers that the cached value has changed.
                    mDataSetObservable.notifyChanged();
                })
                .doOnComplete(this::cleanup)
                .replay(1);

        // connect() starts the request immediately, whether or not anyone has subscribed yet.
        mSubscription = mObservable.connect();

        return mObservable;
    }

    private void setGroupsAvailable(GroupsAvailable groupsAvailable) {
        mGroupsAvailableCache.set(groupsAvailable);
    }

    private void cleanup() {
        mSubscription = null;
        mObservable = null;
    }
}
