package com.valsario.shop.UI.Views.Fragment;

/**
 * 可刷新的页面可见性监听者
 */
public interface RefreshableVisibilityListener extends PageVisibilityListener {
    
    /**
     * 当前页签被再次点击时调用
     */
    void onReselected();
}
