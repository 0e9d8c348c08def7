// Stand-in for the LaunchDarkly Android SDK 2.x (not served here): only the members WorkNow calls.
// No flag service is reachable here: the client only keeps its config and current user.
package com.launchdarkly.android;

import android.app.Application;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class LDClient {
    private final LDConfig config;
    private volatile LDUser user;

    private LDClient(LDConfig config, LDUser user) {
        this.config = config;
        this.user = user;
    }

    /** startWaitSeconds: nothing to wait for here, the client is ready at once. */
    public static LDClient init(Application application, LDConfig config, LDUser user, int startWaitSeconds) {
        return new LDClient(config, user);
    }

    /** Switches the current user; the returned future is already done. */
    public Future<Void> identify(LDUser user) {
        this.user = user;
        return CompletableFuture.completedFuture(null);
    }

    public LDUser getUser() {
        return user;
    }
}
