/*
 * Callback to refresh environment config texts and log the user out.
 */
package com.evsara.sgcore.interfaces;

public interface EnvConfigsCallBack {

    void updateEnvConfigTexts();

    void logUserOut();

}
