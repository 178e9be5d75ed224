/*
 * Static debug, info and error logging methods; their bodies are empty, so calls produce no
 * output.
 */
package com.valsario.shop.log;

public class LogHelper {
	public static void logDebug( String tag, String text) {
	}

	public static void logInfo(String TAG, String logContent) {
	}

	public static void logError(String TAG, String logContent) {
	}

}
