/*
 * Base activity that reads the theme's close animations, builds a shared loading dialog, runs
 * subclass setup hooks in a fixed order during onCreate, and tracks when the whole app enters or
 * leaves the foreground. onCreate calls initData, initView, initListeners and initExtra in that
 * order, so subclasses can rely on data existing before views and views before listeners. The
 * static start counter is shared by every activity built on this class: onStart increments it, and
 * onStop decrements it and detects the last visible activity going away. A LifecycleHelper is
 * started in onResume and stopped in onPause, and it forwards its foreground and background
 * callbacks to overridable hooks.
 */
package com.valsario.shop.UI.Views.Activity;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Window;

import com.valsario.shop.R;
import com.dravilix.base.activity.BaseActivitySuper;
import com.dravilix.base.utils.LifecycleHelper;

public abstract class BaseActivity extends BaseActivitySuper {
	
	protected int enterAnimRes;
	protected int exitAnimRes;
	protected ProgressDialog loadingDialog;
	
	private boolean transitionEnabled = true;
	/**
	 * Static, so these values are shared across all activity instances in the process rather than
	 * held per screen.
	 */
	private static long backgroundTime;
	private static long foregroundTime;
	/**
	 * Number of activities built on this class that are started but not yet stopped.
	 */
	private static int activityStartCount;
	private LifecycleHelper lifecycleHelper;
	protected abstract void initData();
	private boolean suppressStopAction = false;
	
	private boolean stopActionPending = false;
	@Override
	public void finish() {
		super.finish();
		// Plays the theme's close animations after finishing; passing 0 for both removes the
		// animation when transitions are disabled.
		overridePendingTransition(transitionEnabled ? enterAnimRes : 0,
				transitionEnabled ? exitAnimRes : 0);
	}

	protected void onAppForeground()
	{
		
	}
	
	protected void onAppBackground()
	{
		
	}
	
	protected abstract void initListeners();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Two-step lookup: first the theme's window animation style, then the close enter and exit
		// animations inside that style; each falls back to 0 if absent.
		TypedArray a = getTheme().obtainStyledAttributes(new int[] {
				android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = a.getResourceId(0, 0);
		a.recycle();
		
		a = getTheme()
				.obtainStyledAttributes(
						windowAnimationStyleResId,
						new int[] {
								android.R.attr.activityCloseEnterAnimation,
								android.R.attr.activityCloseExitAnimation });

		enterAnimRes = a.getResourceId(0, 0);
		exitAnimRes = a.getResourceId(1, 0);
		a.recycle();
		// Window features must be requested before any content view is set, so this comes before
		// initView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	
		initData();
		loadingDialog = new ProgressDialog(this, R.style.Theme_Base_Dialog);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage(getResources().getString(R.string.yf_common_loding_add));
		
		initView();
		initListeners();
		initExtra();
		// Created last, after all hooks, so onResume and onPause can start and stop it.
		lifecycleHelper = new LifecycleHelper(this);
		lifecycleHelper.setCallback(new LifecycleHelper.Callback() {
			@Override
			public void onForeground() {
				onAppForeground();
			}

			@Override
			public void onBackground() {
				onAppBackground();
			}
		});
	}

	protected abstract void releaseResources();

	@Override
	protected void onDestroy() {
		// Subclass cleanup runs while the activity is still intact, before the framework tears it
		// down.
		releaseResources();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.stop();
	}

	@Override
	protected void onResume() {
		clearStopPending();
		super.onResume();
		lifecycleHelper.start();
	}
	protected abstract void initView();
	
	protected void initExtra()
	{
		
	}
	protected void setTransitionEnabled(boolean enabled) {
		transitionEnabled = enabled;
	}
	public long createTime = System.currentTimeMillis();

	@Override
	protected void onStart() {
		super.onStart();
		// Only the first start records the time. Example: A starts (0 to 1) and sets the time; B
		// then starts (1 to 2) and leaves it unchanged.
		if (activityStartCount == 0) {
			foregroundTime = System.currentTimeMillis();
		}
		activityStartCount++;
	}
	
	private final void markStopPending() {
		// The pending flag is set only when suppressStopAction is false.
		if (!suppressStopAction)
		{
			stopActionPending = true;
		}	
	}	
	
	private final void clearStopPending() {
		if (stopActionPending) {
			stopActionPending = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A count of 1 means the last started activity is stopping. When A opens B, B's onStart
		// raises the count to 2 before A's onStop runs, so A sees 2 and this branch is skipped.
		if (activityStartCount == 1) {
			// 将是退出程序
			backgroundTime = System.currentTimeMillis();
			long diffTime = backgroundTime - foregroundTime;
            markStopPending();
		}
		activityStartCount--;
	}
}
