/*
 * Logging contract layered on Plugin: callers set level, output directory and mode, then log at
 * debug, info or error severity.
 */
package com.valsario.shop.log;

import com.valsario.shop.plugin.Plugin;

public interface Logger extends Plugin {
	public void setLogLevel(int logLevel);
	public void setLogDir(String logDir);
	public void debug(String tag, String text);
	public void setLogMode(int logMode);
	public void info(String logTAG, String logContent);
	public void error(String logTAG, String logContent);
}
