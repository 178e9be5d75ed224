/*
 * Base for a footer that widens as the user drags a horizontal list past its end, with its look
 * set by drag state. The constructor inflates the subclass layout into this view. It then asks the
 * subclass for the container whose width is driven and has it find its child views. So
 * getLayoutView, getRootContainer and findViews run inside the superclass constructor, before
 * subclass field initializers. setNowState stores the state, then shows or hides the container and
 * calls the matching subclass hook. setViewWidth writes the container's layout width.
 */
package com.valsario.shop.UI.Views.RecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valsario.shop.UI.Widgets.AppLogger;

/**
 * PullLeftLoadRecyclerView中footer视图的基类,用户可以自由实现footer功能.
 */
public abstract class BaseFooterView extends RelativeLayout{

    public enum STATE {
        PULLING, READY, REFRESHING, HIND
    }
    /**
     * Null until setNowState is first called; PullLeftLoadRecyclerView reads it on release to
     * decide whether the drag passed the threshold.
     */
    protected STATE state;
    /**
     * Set once in the constructor from getRootContainer; updateState and setViewWidth act on it,
     * so that hook must return a view from the inflated layout.
     */
    public View container;
    public BaseFooterView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates with this view as root, so the layout's children are attached here and
        // findViewById inside findViews and getRootContainer can reach them.
        inflate(getContext(), getLayoutView(), this);
        container = getRootContainer();
        findViews();
    }

    /**
     * 查找footer布局中的view.
     */
    public abstract void findViews();

    /**
     * 设置footer的布局资源
     *
     * @return R.layout.*  布局资源
     */
    public abstract int getLayoutView();

    /**
     * footer刷新中
     */
    public abstract void onRefreshing();

    /**
     * footer处于正在滑动手指的状态
     */
    public abstract void onPulling();

    /**
     * footer处于释放可以刷新的状态
     */
    public abstract void onReady();


    /**
     * 返回footer布局中用来改变宽度的容器view.
     */
    public abstract View getRootContainer();

    /**
     * 根据state显示不同状态的footer(内容,样式).
     */
    private void updateState() {
        // HIND only hides the container and calls no hook, so a subclass sees no callback for it.
        switch (state) {
            case HIND:
                container.setVisibility(GONE);
                break;

            case PULLING:
                container.setVisibility(VISIBLE);
                onPulling();
                break;

            case READY:
                container.setVisibility(VISIBLE);
                onReady();
                break;

            case REFRESHING:
                container.setVisibility(VISIBLE);
                onRefreshing();
                break;
        }
    }

    /**
     * 提供给外部用来改变footer的状态的.
     */
    public void setNowState(STATE state) {
        this.state = state;
        updateState();
    }

    /**
     * 底部footer左滑大小的最小值,如果别的地方也要使用这个值,直接调用get获取.
     */
    public int getBaseWidth() {
        // The collapse animation settles toward this width.
        return 0;
    }

    /**
     * 设置footer容器的宽度.
     *
     * @param width 容器的宽度
     */
    public void setViewWidth(float width) {
        AppLogger.logDebug("PullLoadMoreRecyclerView","setViewWidth : " + width);
        // LayoutParams here is RelativeLayout.LayoutParams, so the container's parent must be a
        // RelativeLayout for this cast to hold.
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // Fractions are dropped: a requested 120.9 becomes 120 pixels.
        layoutParams.width = (int) width;
        container.setLayoutParams(layoutParams);
        invalidate();
    }

}
