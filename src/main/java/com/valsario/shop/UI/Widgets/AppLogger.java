/*
 * Sends UI log lines to the logger plugin that ValsarioApplication registers under "LOG_UI",
 * looking it up lazily and keeping it in a static field; when no plugin is found, logging calls do
 * nothing.
 */
package com.valsario.shop.UI.Widgets;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.log.Logger;

/**
 * Logger
 */

public class AppLogger {
    /**
     * The lookup runs under a lock and is cached once it succeeds; while findPlugin returns null
     * the lookup is repeated on every call.
     */
    private static Logger getLogger() {
        synchronized ("UILog") {
            if (sLogger == null) {
                sLogger = (Logger) ValsarioApplication.findPlugin("LOG_UI");
            }

            return  sLogger;
        }
    }

    /**
     * Resolves the logger twice, once for the null check and once for the call, so both rely on
     * the cached instance.
     */
    public static void logInfo(String tag, String msg) {
        if (getLogger() != null)
            getLogger().info(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (getLogger() != null)
            getLogger().debug(tag, msg);
    }

    private static Logger sLogger;
}
