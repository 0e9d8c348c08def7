/*
 * Base fragment that defers work until it is started and can log every lifecycle callback under
 * its concrete class name. Runnables passed to doAfterStart run at once while started; otherwise
 * they wait in a queue that onStart drains. onDestroyView also cleans up Rx subscriptions unless a
 * subclass opts out, and getHostAs checks that the host activity has a required type.
 */
package com.evsara.sgcore.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcore.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Base fragment that runs doAfterStart() tasks once it is started and can log its lifecycle.
 * <p>
 * - Call setLogging(true) to get logs for every lifecycle call while on the fragment, as well as logs for doAfterStart()
 */
public abstract class SGFragment extends Fragment {

    /**
     * Filled only while not started; onStart runs the tasks in the order they were added.
     */
    private List<Runnable> mRunnableQueue = new ArrayList<>();
    /**
     * True between onStart and onStop.
     */
    private boolean started = false;

    private boolean logging = false;
    private String simplename = "";

    /**
     * The simple name is captured here so log lines name the subclass; until this is called it
     * stays empty.
     */
    protected void setLogging(boolean b) {
        this.logging = b;
        this.simplename = getClass().getSimpleName();
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        // Set before draining, so a queued task that itself calls doAfterStart runs it at once
        // instead of adding to the list being iterated, which would throw
        // ConcurrentModificationException.
        started = true;

        for (Runnable runnable : mRunnableQueue) {
            runnable.run();
        }

        mRunnableQueue.clear();

        if (logging) Timber.i("~~~ onStart\t\t\t\t%s", simplename);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        // From here doAfterStart queues again, and those tasks wait for the next onStart.
        started = false;
        mRunnableQueue.clear();

        if (logging) Timber.i("~~~ onStop\t\t\t\t\t%s", simplename);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (logging) Timber.i("~~~ onAttach\t\t\t\t%s", simplename);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (logging) Timber.i("~~~ onCreate\t\t\t\t%s", simplename);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (logging) Timber.i("~~~ onCreateview\t\t\t%s", simplename);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (logging) Timber.i("~~~ onViewCreated\t\t\t%s", simplename);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (logging) Timber.i("~~~ onActivityCreated\t\t%s", simplename);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (logging) Timber.i("~~~ onResume\t\t\t\t%s", simplename);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (logging) Timber.i("~~~ onPause\t\t\t\t%s", simplename);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (logging) Timber.i("~~~ onSaveInstanceState\t%s", simplename);

    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (logging) Timber.i("~~~ onDestroyView\t\t\t%s", simplename);

        // Subclasses return false from shouldCleanupSubscriptions to keep their subscriptions past
        // view destruction.
        if (shouldCleanupSubscriptions()) {
            RxUtils.cleanupSubscriptions(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logging) Timber.i("~~~ onDestroy\t\t\t\t%s", simplename);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (logging) Timber.i("~~~ onDetach\t\t\t\t%s", simplename);
    }

    @Override
    public Context getContext() {
        // On API 23 and above this uses the framework method; below it returns the host activity,
        // which is null while detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.getContext();
        } else {
            // Emulate 23 behavior of getContext with 22
            return getActivity();
        }
    }

    /**
     * When not started, r is queued for the next onStart; the log line is written only when r runs
     * immediately.
     */
    public void doAfterStart(Runnable r) {
        if (!started) {
            mRunnableQueue.add(r);
        } else {
            r.run();
            if (logging) Timber.i("~~~ doAfterStart\t\t\t%s", simplename);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Casts the host activity to expected, or throws a RuntimeException naming both; while
     * detached getActivity is null, so the class lookup throws NullPointerException instead.
     */
    @SuppressWarnings("unchecked")
    protected final <Expected> Expected getHostAs(Class<Expected> expected) {

        FragmentActivity lifecyleHost = getActivity();

        if (expected.isAssignableFrom(lifecyleHost.getClass())) {
            return (Expected) lifecyleHost;
        } else {
            throw new RuntimeException(lifecyleHost.toString() + " must implement " + expected.toString());
        }
    }

    /**
     * Default true; override to skip the cleanup in onDestroyView.
     */
    protected boolean shouldCleanupSubscriptions() {
        return true;
    }

}
