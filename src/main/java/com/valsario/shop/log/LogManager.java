/*
 * Logs messages to the Android console and, optionally, to a text file, acting as a plugin. Each
 * log call is filtered by level and then routed by the logMode bits: console output happens on the
 * calling thread. File entries are posted as messages to a HandlerThread and appended there one at
 * a time through FileAppender. initPlugin must run before file logging, because it creates the
 * thread, handler and appender; uninitPlugin stops the thread.
 */
package com.valsario.shop.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogManager implements Handler.Callback, Logger {

	/**
	 * createInstance adds each new instance here; nothing in this class removes them.
	 */
	private static List<Plugin> plugins = new ArrayList<Plugin>();
	private PluginInfo pluginInfo;
	private HandlerThread thread;
	private Handler handler;
	private String logFilePath;
	private int logLevel;
	// bit 1: write to file, bit 2: write to console
	private int logMode;
	/**
	 * Numbers the worker threads, so successive initPlugin calls name them log_1, log_2 and so on.
	 */
	private static int instanceCount = 1;
	/**
	 * Set on the first currentFileName call and then reused, so every instance and every setLogDir
	 * call within the process uses the same file name.
	 */
	private static long fileTimestamp = 0;
	private FileAppender fileAppender;
	
	public static Plugin createInstance() {
		LogManager log = new LogManager();
		plugins.add(log);
		return log;
	}
	
	public LogManager() {
		super();
		logLevel = Log.VERBOSE;
		// The default of 2 means console only; file output needs setLogMode with bit 1 set, for
		// example 3 for both.
		logMode = 2;
		logFilePath = StoragePaths.ERR_LOG_DIR + "/" + currentFileName()
				+ ".txt";
		pluginInfo = new PluginInfo();
	}
	
	private void writeEntry(LogEntry logEntry) {
		// fileAppender is null until initPlugin, so entries written before then are silently
		// skipped.
		if (logEntry != null && fileAppender != null) {
			String text = currentTime() + " " + logEntry.level + "["
					+ logEntry.tag + "] " + logEntry.message + "\n";
			fileAppender.append(text, logFilePath, true);
		}

	}
	
	/**
	 * Relies on handler from initPlugin; the entry is written later, on the worker thread, in
	 * posting order.
	 */
	private void enqueueEntry(String logLevel, String logTAG, String logContent) {
		LogEntry logEntry = new LogEntry();
		logEntry.level = logLevel;
		logEntry.message = logContent;
		logEntry.tag = logTAG;
		Message msg = handler.obtainMessage();
		// what = 1 is the only code handleMessage acts on.
		msg.what = 1;
		msg.obj = logEntry;
		handler.sendMessage(msg);
	}
	
	private static String currentTime() {
		long timestamp = System.currentTimeMillis();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sDateFormat.format(new Date(timestamp));
	}

	private static synchronized String currentFileName() {
		if (fileTimestamp == 0)
			fileTimestamp = System.currentTimeMillis();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
		return sDateFormat.format(new Date(fileTimestamp));
	}
	
	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
	
	@Override
	public void setLogDir(String logDir) {
		logFilePath = logDir + "/" + currentFileName() + ".txt";
	}

	@Override
	public void debug(String tag, String text) {
		// Levels compare by Android's ordering, so with logLevel set to Log.INFO, debug calls
		// return here while info and error pass.
		if (logLevel > Log.DEBUG)
			return;
		if ((logMode & 1) == 1) {
			enqueueEntry("[debg]", tag, text);
		}
		if ((logMode & 2) == 2) {
			Log.d(tag, text);
		}
	}

	@Override
	public void setLogMode(int logMode) {
		this.logMode = logMode;
	}

	@Override
	public void info(String logTAG, String logContent) {
		if (logLevel > Log.INFO)
			return;
		if ((logMode & 1) == 1) {
			enqueueEntry("[info]", logTAG, logContent);
		}
		if ((logMode & 2) == 2) {
			Log.i(logTAG, logContent);
		}
	}
	
	@Override
	public void error(String logTAG, String logContent) {
		if (logLevel > Log.ERROR)
			return;
		if ((logMode & 1) == 1) {
			enqueueEntry("[erro]", logTAG, logContent);
		}
		if ((logMode & 2) == 2) {
			Log.e(logTAG, logContent);
		}
	}

	@Override
	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	private class LogEntry {
		String level;
		String message;
		String tag;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			LogEntry logEntry = (LogEntry) msg.obj;
			writeEntry(logEntry);
		}
		// Returning true for every message tells the Handler that it has been handled.
		return true;
	}

	@Override
	public void initPlugin(Context context, String profile) {
		pluginInfo.setName("LOG_MGR");
		String name = "log_" + instanceCount;
		thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper(), this);
		instanceCount++;
		fileAppender = new FileAppender();
	}

	@Override
	public Plugin queryPlugin(String name) {
		// The name is "LOG_MGR" only after initPlugin; before that it is null and no name matches.
		if (name.equals(pluginInfo.getName()))
			return this;
		else
			return null;
	}

	@Override
	public void uninitPlugin() {
		// quit does not process remaining messages, so entries still queued are not written.
		thread.quit();
	}
	
}
