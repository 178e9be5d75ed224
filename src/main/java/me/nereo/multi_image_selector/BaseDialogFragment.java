/*
 * Base for dialogs shown as support DialogFragments: subclasses supply data setup, the content
 * view, view binding and cleanup, which run from onCreate, onCreateView and onDestroy in that
 * order. showIn adds the fragment to an activity and keeps that activity so removeFromActivity can
 * later remove it, and both dismissDialog and cancellation go through removeFromActivity.
 */
package me.nereo.multi_image_selector;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description dialogfragment 封装和扩展
 */
public abstract class BaseDialogFragment extends DialogFragment implements
		DialogInterface.OnCancelListener {

	private int dialogStyle = R.style.mis_DialogStyle;

	protected final String tag = this.getClass().getSimpleName();
	private FragmentActivity activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), dialogStyle);
	}

	protected abstract View createContentView(LayoutInflater inflater);

	public void showIn(FragmentActivity activity) {
		this.activity = activity;
		FragmentManager manager = activity
				.getSupportFragmentManager();
		// Applying pending transactions first lets isAdded see an add from an earlier showIn call,
		// so a second call does not add the fragment twice.
		manager.executePendingTransactions();

		FragmentTransaction transaction = manager.beginTransaction();
		if (!isAdded()) {
			transaction.add(this, tag);
			transaction.commit();
		}
	}
	
	protected abstract void initData();
	protected abstract void bindViews();

	protected abstract void releaseResources();
	public void dismissDialog() {
		if(!isHidden()){
			removeFromActivity();
			this.dismiss();
		}
	}

	protected void removeFromActivity() {
		if (isAdded() && activity != null) {
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			transaction.remove(this);
			transaction.commitAllowingStateLoss();
			// Clearing the activity makes later calls do nothing, so a dismissal followed by a
			// cancel removes the fragment only once.
			activity = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		removeFromActivity();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// createContentView runs before bindViews, so subclasses can bind the views it looked up.
		View mainView = createContentView(inflater);
		bindViews();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

}
