/*
 * A left-slide footer for a topic list. It shows one prompt while pulled or refreshing and another
 * once ready to release. Its base width is 50dp, and setViewWidth adds 30dp to every requested
 * width.
 */
package com.valsario.shop.UI.Views.RecycleView;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.AppLogger;
import com.dravilix.base.utils.DisplayUtils;

/**
 * 推荐专题列表底部左滑加载的视图.
 */

public class LeftSlideFooterView extends BaseFooterView {

    public TextView tipText;
    /**
     * Initialized only after the BaseFooterView constructor has run findViews and
     * getRootContainer, so those hooks must not read it.
     */
    int extraWidth=DisplayUtils.dip2px(getContext(), 30.0F);
    public LeftSlideFooterView(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        // Runs from the superclass constructor right after the layout is inflated; later state
        // hooks use this reference.
        tipText= (TextView) findViewById(R.id.rtlf_tv);
    }

    @Override
    public void onRefreshing() {
        tipText.setText("左滑查看更多");
    }


    @Override
    public void onPulling() {
        tipText.setText("左滑查看更多");
    }

    @Override
    public void onReady() {
        tipText.setText("松开查看更多");
    }




    @Override
    public int getBaseWidth() {
        // The collapse animation shrinks the footer toward 50dp.
        return DisplayUtils.dip2px(getContext(),50.0F);
    }

    @Override
    public int getLayoutView() {
        return R.layout.recom_topic_list_footer;
    }

    @Override
    public View getRootContainer() {
        // This is the view whose width setViewWidth changes and whose visibility the state
        // controls.
        return findViewById(R.id.rtlf_footer);
    }






    @Override
    public void setViewWidth(float width) {
        AppLogger.logDebug("PullLoadMoreRecyclerView","setViewWidth : " + width);
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // The cast binds to width before the addition: a 100.7px request at a density where 30dp
        // is 60px gives 160px.
        layoutParams.width = (int) width+extraWidth;
        container.setLayoutParams(layoutParams);
        invalidate();
    }



}
