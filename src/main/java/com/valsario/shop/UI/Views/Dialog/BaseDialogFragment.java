/*
 * Base for dialog fragments that maps the fragment lifecycle onto four subclass hooks: onCreate
 * calls initData, onCreateView builds the view with createView and then calls initViews, and
 * onDestroy calls releaseResources. The dialog itself is a plain Dialog using themeResId.
 * Cancelling it calls removeSelf, which detaches the fragment through a fragment transaction.
 */
package com.valsario.shop.UI.Views.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.Log;

public abstract class BaseDialogFragment<T extends BaseActivity> extends DialogFragment implements DialogInterface.OnCancelListener {

	private FragmentActivity activity;
	/**
	 * Holds the runtime subclass's simple name, so log lines name the concrete dialog.
	 */
	protected final String logTag = getClass().getSimpleName();
    private int themeResId = R.style.DialogStyle;
	
	private void removeSelf(){
		
		// Returns early when the fragment is not attached or activity is null; once the remove is
		// committed, activity is cleared, so a second cancel does nothing.
		if(!isAdded())
			return;
		
		if(activity!=null){
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.remove(this);
			ft.commit();
			activity = null;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), themeResId);
	}
	
	/**
	 * @return 需要显示的内容视图
	 */
	protected abstract View createView(LayoutInflater inflater);
	
	/**
	 * 控件初始化
	 */
	protected abstract void initViews();
	
	/**
	 * 数据初始化
	 */
	protected abstract void initData();
	
	/**
	 * 资源回收
	 */
	protected abstract void releaseResources();
	
	@Override
	public void onCancel(DialogInterface dialog) {
		removeSelf();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
	    View view = createView(inflater);
		initViews();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(logTag, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}
}
