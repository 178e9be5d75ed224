package com.dravilix.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Root of the app's activities: typed view lookup, and the app state counting.
 */
public class BaseActivitySuper extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStateMonitor.attach(getApplication());
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public <T extends View> T getViewById(int id) {
		return findView(id);
	}
}
