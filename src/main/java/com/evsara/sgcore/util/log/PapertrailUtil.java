package com.evsara.sgcore.util.log;

import android.content.Context;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.evsara.sgcore.app.AppConfig;

import java.io.InputStream;

import org.slf4j.LoggerFactory;

public final class PapertrailUtil {

    private static boolean sLogbackConfigured;

    private PapertrailUtil() {
    }

    public static void configureLogbackAndPapertrail(Context c) throws Exception {
        // This configures once per process. The flag is set only after doConfigure succeeds, so a
        // failure lets a later call try again.
        if (sLogbackConfigured) {
            // already configured
            return;
        }

        //reset the default context (which may already have been initialized)
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // The reset drops appenders attached by any earlier configuration before the asset file is
        // applied.
        lc.reset();

        JoranConfigurator configurator = new JoranConfigurator();

        // if we are using a debug build, then lets use debug configuration
        String xmlConfig = "logback-prod.xml";
        // Both files must exist in assets; opening a missing one throws IOException.
        boolean isDebug = AppConfig.get().isDebugMode();
        if (isDebug) {
            xmlConfig = "logback-dev.xml";
        }

        // load logback configurator
        InputStream in = c.getAssets().open(xmlConfig);
        try {
            configurator.setContext(lc);
            configurator.doConfigure(in);
        } finally {
            in.close();
        }

        // mark as logback configured
        sLogbackConfigured = true;
    }
}
