package com.dravilix.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports when the app enters the foreground (the first activity starts) and the background (the
 * last started activity stops). BaseActivitySuper attaches it to the Application on its first
 * onCreate, so every activity from then on is counted.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
	private static Application attached;
	private static AppStateListener listener;
	private int startedCount;

	public interface AppStateListener {
		void onForeground();

		void onBackground();
	}

	public static void setListener(AppStateListener l) {
		listener = l;
	}

	public static synchronized void attach(Application application) {
		if (attached != application) {
			attached = application;
			application.registerActivityLifecycleCallbacks(new AppStateMonitor());
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (startedCount++ == 0 && listener != null) {
			listener.onForeground();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedCount > 0 && --startedCount == 0 && listener != null) {
			listener.onBackground();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
