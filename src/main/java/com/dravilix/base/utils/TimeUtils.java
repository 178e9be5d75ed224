/*
 * Returns wall-clock time in milliseconds since the Unix epoch.
 */
package com.dravilix.base.utils;

public class TimeUtils {
	
	/**
	 * 获取当前时间
	 */
	public static long currentTime() {
		return System.currentTimeMillis();
	}
	
}
