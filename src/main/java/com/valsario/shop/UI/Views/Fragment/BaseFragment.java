/*
 * Fragment base that maps the lifecycle onto subclass hooks (initData in onCreate, createView then
 * initViews in onCreateView, releaseResources in onDestroy) and tracks whether the page is
 * visible. The appeared, resumed and pendingAppear flags form a small state machine. onAppear and
 * onDisappear each act once per transition, and an appear requested while not resumed is held in
 * pendingAppear until onResume. Fragments that implement PageVisibilityListener appear only when
 * notifyVisible asks, or on resume after a pause taken while visible; all others appear on every
 * resume.
 */
package com.valsario.shop.UI.Views.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsario.shop.R;
import com.dravilix.base.fragment.BaseKeyEventFragment;
import com.dravilix.base.utils.Log;

@SuppressLint("ValidFragment")
public abstract class BaseFragment extends BaseKeyEventFragment{
	
	/**
	 * 是否为页面可见性改变的监听者
	 */
	private boolean isVisibilityListener() {
		// True when the concrete runtime class itself implements PageVisibilityListener.
		return PageVisibilityListener.class.isAssignableFrom(getClass());
	}
	
	/**
	 * 需要显示的内容视图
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
	
	private String pageName;
	
    private PageVisibilityListener visibilityListener;
    
    public void setVisibilityListener(PageVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
    
    private boolean noExitAnimation;
    private String retainTrackId = null;
    private String statPageName = null;
    private long appearTime = 0;
    /**
     * Records an appear request that arrived while not resumed; onResume honours it.
     */
    private boolean pendingAppear = false;
    private boolean resumed = false;
    private boolean appeared = false;
    
    protected void onAppear() {
        if (appeared) { // Already appeared.
            return;
        }
        
        if (!resumed) { // Not resumed yet.
            pendingAppear = true;
            return;
        }
        
        Log.i("BaseFragment", getClass() + " onAppear.");
        this.appeared = true;
        this.pendingAppear = false;
        this.appearTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(this.statPageName)) {
            Log.i("BaseFragment", "StatService.onPageStart "+statPageName);
        }
        
        if (!TextUtils.isEmpty(this.pageName)) {
            Log.i("BaseFragment", "StatPageManager.onPageStart "+pageName);
        }
        
        // A fragment that is itself a PageVisibilityListener does not forward the event to
        // visibilityListener.
        if (this.visibilityListener != null &&
                ! isVisibilityListener()) {
            this.visibilityListener.onAppear();
        }
    }
   
    protected void onDisappear() {
        if (!appeared) { // Already disAppeared.
            return;
        }
        
        Log.i("BaseFragment", getClass() + " onDisAppear.");
        this.appeared = false;
        
        if (this.visibilityListener != null &&
                ! isVisibilityListener()) {
            this.visibilityListener.onDisappear();
        }
        
        if (!TextUtils.isEmpty(this.statPageName)) {
            Log.i("BaseFragment", "StatService.onPageEnd "+statPageName);
        }
        
        if (!TextUtils.isEmpty(this.pageName)) {
            Log.i("BaseFragment", "StatPageManager.onPageEnd "+pageName);
        }
        
        // appearTime is in milliseconds; for example, appearing at 10000 and leaving at 13500 logs
        // appearTime 10 (seconds) and staytime 3500. Resetting it to 0 stops a second log for the
        // same visit.
        if (! TextUtils.isEmpty(this.retainTrackId) &&
                appearTime > 0) {
            long staytime = System.currentTimeMillis() - appearTime;
            Log.i("BaseFragment", "trigger retain time" +
                    "[trackId:" + retainTrackId + ", appearTime:" +
                    appearTime / 1000 + ", " +
                    "staytime:" + staytime + "]");
            appearTime = 0;
        }
    }
    
    /**
     * 标记页面可见，已恢复时立即触发 onAppear
     */
    public void notifyVisible() {
        // Before onResume this only records the request, so the appear happens once the fragment
        // is resumed.
        if (!resumed) { // Not resumed yet.
            pendingAppear = true;
        } else {
            onAppear();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseFragment", "onCreate");
    	initData();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d("BaseFragment", "onCreateView");
    	View view = createView(inflater);
        initViews();
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Unless noExitAnimation is set, the host activity uses push_right_out for both the
        // entering and exiting side of its pending transition.
        if (!noExitAnimation) {
            getActivity().overridePendingTransition(R.anim.push_right_out, R.anim.push_right_out);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        // Example for a visible listener fragment: pause sets pendingAppear and clears appeared,
        // and the next onResume sees pendingAppear and appears again, clearing the flag.
        if ((!isVisibilityListener() || appeared)) {
        	
        	if (appeared) {
        		this.pendingAppear = true;
        	}
        	
            onDisappear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (! isVisibilityListener() ||
                pendingAppear) {
            onAppear();
        }
    }
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("BaseFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}
}
