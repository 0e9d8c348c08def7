/*
 * Contract an activity provides for identity, running state and forced logout.
 */
package com.evsara.sgcore.app;

import com.evsara.sgcore.api.IdentityManager;

public interface SGCoreActivity {
    IdentityManager<?> getIdentityManager();

    boolean isRunning();

    boolean thisActivityRequiresLogin();
    void suddenLogout();
}
