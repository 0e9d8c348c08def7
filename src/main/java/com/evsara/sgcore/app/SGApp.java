/*
 * Base application class that, on creation, installs the subclass's AppConfig as the shared
 * singleton, so later AppConfig.get() calls find a value instead of throwing, then initializes
 * Joda time data and logging. It also owns one LaunchDarkly client: the first setup call creates
 * it for the given user, and later calls switch that client to a new user.
 */
package com.evsara.sgcore.app;

import android.app.Application;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.launchdarkly.android.LDClient;
import com.launchdarkly.android.LDConfig;
import com.launchdarkly.android.LDUser;
import com.evsara.sgcore.util.log.PapertrailUtil;

import java.util.Collections;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public abstract class SGApp extends Application {
    private LDClient client;
    private String launchDarklyMobileKey;

    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs right after super.onCreate so the config is in place before the steps below and
        // before anything else in the process calls AppConfig.get().
        AppConfig.setConfig(getAppConfig());

        JodaTimeAndroid.init(this);
        // A logging setup failure is caught and printed, so it cannot stop the application from
        // starting.
        try {
            PapertrailUtil.configureLogbackAndPapertrail(this);
        }
        catch (Exception e){
            Log.e("logging err", "failed to configure logback");
            e.printStackTrace();
        }
    }

    protected abstract AppConfig getAppConfig();

    public void setUpLaunchDarklyClient(String userUUID, String ldTenantId) {
        setUpLaunchDarklyClient(userUUID, Collections.singletonList(ldTenantId));
    }

    public void setUpLaunchDarklyClient(String userUUID, List<String> ldTenantId){
        launchDarklyMobileKey = getLaunchDarklyMobileKey();

        // The key is read from the subclass on every call, but the config built here is only used
        // when the client is first created.
        final LDConfig ldConfig = new LDConfig.Builder().setMobileKey(launchDarklyMobileKey).build();
        final LDUser ldUser = new LDUser.Builder(userUUID)
                .customString("tenantId", ldTenantId)
                .build();

        if(client == null) {
            Timber.d("Initializing LaunchDarkly");
            // The last argument, 3, is the number of seconds init may wait at startup.
            client = LDClient.init(this, ldConfig, ldUser, 3);
        } else {
            Timber.d("LaunchDarkly already initialized, switching User");
            try {
                // get() blocks the calling thread until the user switch completes; a failure is
                // only logged and the client keeps its previous user.
                client.identify(ldUser).get();
            } catch (Exception e) {
                Timber.e(e, "Exception occurred while switching LaunchDarkly user");
            }
        }
    }

    /**
     * Null until setUpLaunchDarklyClient has run once.
     */
    public LDClient getLDClient() {
        return client;
    }

    protected abstract String getLaunchDarklyMobileKey();
}
