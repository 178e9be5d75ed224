/*
 * Writes business log lines through the "LOG_BUSI" logger plugin, prefixing business entries with
 * the busi's type and id. When the plugin cannot be found each call is silently dropped, and the
 * lookup is retried on the next call because log stays null.
 */
package com.valsario.shop.Engine.Business.Base;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.log.Logger;

public class BusiLog {
    private static final String LOCK = "BusiLog";

    private static Logger log;

    private static Logger getLogger() {
        synchronized (LOCK) {
            if (log == null) {
                log = (Logger) ValsarioApplication.findPlugin("LOG_BUSI");
            }
            return log;
        }
    }

    private static String buildLogText(BusinessBase busi, String message) {
        if (busi == null) {
            // The message follows the closing bracket directly, so callers add their own
            // separator; type 7, id 3 and message "x" give "BusiType:[7] BusiId:[3]x".
            return "BusiType:[none] BusiId:[none]" + message;
        }
        int busiId = busi.getBusiId();
        return "BusiType:[" + busi.getBusiType() + "] BusiId:[" + busiId + "]" + message;
    }

    public static void logInfo(String tag, String info) {
        if (getLogger() != null) {
            getLogger().info(tag, info);
        }
    }

    public static void logBusiInfo(String tag, String info, BusinessBase busi) {
        if (busi != null) {
            String logText = buildLogText(busi, info);
            BusiLog.logInfo(tag, logText);
        }
    }

    public static void logError(String tag, String info) {
        if (getLogger() != null) {
            getLogger().error(tag, info);
        }
    }

    public static void logBusiError(String tag, String error, BusinessBase busi) {
        if (busi != null) {
            String logText = buildLogText(busi, error);
            BusiLog.logError(tag, logText);
        }
    }
}
