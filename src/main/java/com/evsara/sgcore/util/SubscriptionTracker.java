/*
 * Collects RxJava Disposables so they can be disposed together later. The backing set is created
 * on the first add, so remove and unsubscribeAll do nothing before anything has been added.
 */
package com.evsara.sgcore.util;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SubscriptionTracker {
    private Set<Disposable> mSubscriptionSet;

    public void addSubscription(Disposable subscription) {
        if (mSubscriptionSet == null) {
            // weakly held entries so tracked subscriptions don't leak
            mSubscriptionSet = Collections.newSetFromMap(new WeakHashMap<>());
        }

        mSubscriptionSet.add(subscription);
    }

    public void removeSubscription(Disposable subscription) {
        if (mSubscriptionSet == null) {
            // nothing to remove
            return;
        }

        mSubscriptionSet.remove(subscription);
    }

    public void unsubscribeAll() {
        if (mSubscriptionSet == null) {
            // nothing to unsubscribe from
            return;
        }

        // Disposed entries stay in the set, and ones already disposed are skipped, so a second
        // call disposes nothing new.
        for (Disposable subscription : mSubscriptionSet) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }

    }
}
