package com.evsara.sgcore.app;

import android.app.Application;
import android.content.Context;

import com.evsara.sgcore.api.IdentityManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

/**
 * Configs of the application to be held in singleton. Derived classes must implement all of the
 * listed accessors.
 */
public abstract class AppConfig {
    /**
     * The set of apps that getApp() can report.
     */
    public enum App { WORKER, CLIENT }

    //----------------------------------------------------------------------------------------------
    // Singleton
    private static AppConfig sInstance = null;

    /** To be called by the app subclass of SGApp */
    public static void setConfig(AppConfig config) {
        // Replaces any earlier config, so the last call wins. SGApp.onCreate calls this before any
        // other setup.
        sInstance = config;
    }

    /** Accessor to the configuration values for a given application */
    public static AppConfig get() {
        // Throws NullPointerException with "Config is null" if called before setConfig(), for
        // example earlier than Application.onCreate.
        return Objects.requireNonNull(sInstance, "Config is null");
    }

    //----------------------------------------------------------------------------------------------
    // Demo mode
    private boolean mIsDemoMode = false;

    /**
     * Demo mode starts false on every new instance and is held only in memory.
     */
    public final boolean isDemoMode() { return mIsDemoMode; }
    /**
     * This does not change any stored URL. getBaseUrl() reads the flag on each call, so only later
     * calls see the change.
     */
    public final void setDemoMode(boolean demoMode) { mIsDemoMode = demoMode; }

    //----------------------------------------------------------------------------------------------
    // Accessors that every application must implement

    public abstract String getAWSKinesisFirehoseStream(); //Returns the delivery stream name

    /** Returns the environment's Rimsky backend url */
    public abstract String getRimskyUrl();
    /** Returns the environment's Lightbulb backend url */
    public abstract String getLightbulbUrl();
    /** Returns the environment's Bullpen backend url */
    public abstract String getBullpenUrl();
    /** Returns the environment's Login url */
    public abstract String getLoginUrl();
    /** Returns the environment's AWS backend url */
    public abstract String getAWSBaseUrl();
    /** Returns the environment's AWS Pool Id */
    public abstract String getAWSIdentityPoolId();

    public abstract int getVersionCode();

    /** @return whether this app is a debug build */
    public abstract boolean isDebugMode();
    /** @return whether this app should print out logs of Couchbase API calls */
    public abstract boolean isLogCouchbaseEnabled();
    /** @return whether this app should print out logs of Retrofit API calls */
    public abstract boolean isLogRetrofitEnabled();

    /** @return This app */
    public abstract App getApp();

    public abstract IdentityManager getIdentityManager(Context context);

    /** Returns the backend api url based on environment and if we are in demo mode */
    public final String getBaseUrl() { return mIsDemoMode ? getBaseDemoUrl() : getBaseMainUrl(); }

    /**
     * getBaseUrl() picks between these two on every call, depending on isDemoMode().
     */
    protected abstract String getBaseMainUrl();
    protected abstract String getBaseDemoUrl();

    /**
     * Reaches the current Application through ActivityThread.currentApplication() by reflection.
     * Returns null if any of the four reflective failures below occurs. Each failure is only
     * printed. A ClassCastException is not caught.
     */
    public static Application getApplicationContextUsingReflection() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            return (Application)activityThreadClass.getMethod("currentApplication").invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     *  If this app can have a proxy server, return its host address here
     */
    public abstract String getProxyHostDynamically();

    /**
     * If this app can have a proxy server, return its port here
     */
    public abstract int getProxyPortDynamically();


}
