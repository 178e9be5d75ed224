package com.valsario.shop.UI.Views.Fragment;

/**
 * 页面可见性改变监听者
 */
public interface PageVisibilityListener {
    /**
     * 页面显示
     */
    void onAppear();
    
    /**
     * 界面消失
     */
    void onDisappear();
}
