package com.dravilix.base.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells an activity when the app as a whole comes to the foreground or goes to the background.
 * Every activity calls start() when it resumes and stop() when it pauses; the app counts as in the
 * background when no activity has resumed shortly after the last pause (so a switch between two
 * screens is not reported).
 */
public class LifecycleHelper {
	private static final long BACKGROUND_DELAY = 500L;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static int resumedCount;
	private static boolean inBackground = true;

	private final Activity activity;
	private Callback callback;
	private final Runnable checkBackground = new Runnable() {
		@Override
		public void run() {
			if (resumedCount == 0 && !inBackground) {
				inBackground = true;
				if (callback != null) {
					callback.onBackground();
				}
			}
		}
	};

	public interface Callback {
		void onForeground();

		void onBackground();
	}

	public LifecycleHelper(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void start() {
		resumedCount++;
		handler.removeCallbacks(checkBackground);
		if (inBackground) {
			inBackground = false;
			if (callback != null) {
				callback.onForeground();
			}
		}
	}

	public void stop() {
		if (resumedCount > 0) {
			resumedCount--;
		}
		handler.postDelayed(checkBackground, BACKGROUND_DELAY);
	}
}
