package com.dravilix.base.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * A fragment that its activity lets handle key presses and the back button first.
 */
public class BaseKeyEventFragment extends Fragment {

	/**
	 * True when the fragment consumed the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * True when the fragment handled the back press.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
