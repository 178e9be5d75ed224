/*
 * Manages the footer row under a list that loads more data page by page. One inflated layout holds
 * loading, retry, no-more, show-more and complete views, and each active state in setState shows
 * just one of them. The footer attaches either as a ListView footer or as a
 * BaseRecyclerViewAdapter footer. Clicks on the retry, show-more and complete views all go through
 * one listener, which forwards them to whichever callback is set.
 */
package com.valsario.shop.UI.Widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class LoadMoreFooter {

    /**
     * Footer state: 0 hidden, 1 loading, 2 retry, 3 no more, 4 show more, 6 complete; any other
     * value hides everything.
     */
    private int state;

    //新的用法使用RecyclerView Adapter
    private BaseRecyclerViewAdapter adapter;

    private int layoutResId = -1;
    private Context context;
    private OnRequestCompleteListener requestCompleteListener;
    private OnRetryListener retryListener;
    private OnShowMoreListener showMoreListener;

    private View footerView, loadingView, retryView, noMoreView, completeView, showMoreView,rootView;

    private TextView showMoreText;

    /**
     * The views are inflated before the footer is added to the list, and state keeps its default
     * value of 0.
     */
    public LoadMoreFooter(Context context, ListView onLoadMoreList) {

        initViews(context);

        this.context = context;
        onLoadMoreList.addFooterView(footerView);
    }

    public LoadMoreFooter(Context context,BaseRecyclerViewAdapter adapter){
        initViews(context);

        this.adapter = adapter;
        this.context = context;
        this.state = 0;
        // The adapter receives the footer view with a height of DisplayUtils.dipToPx(context, 45).
        adapter.setFooterView(footerView,DisplayUtils.dipToPx(context,45));
        adapter.setHasFooter(true);
    }

    private void initViews(Context context){
        // With layoutResId at -1 the default footer layout is inflated. Any other layout must
        // define the same view ids, or the lookups below return null and the listener setup fails.
        if (layoutResId == -1) {
            footerView = LayoutInflater.from(context).inflate(R.layout.yf_view_footer_loading, null);
        } else {
            footerView = LayoutInflater.from(context).inflate(layoutResId, null);
        }

        rootView = footerView.findViewById(R.id.fl_footer_loading_view_root);
        retryView = footerView.findViewById(R.id.tv_list_footer_retry_btn);
        noMoreView = footerView.findViewById(R.id.tv_list_footer_load_more_none);
        loadingView = footerView.findViewById(R.id.ll_list_footer_loding);
        showMoreView = footerView.findViewById(R.id.ll_list_footer_show_more_area);
        completeView = footerView.findViewById(R.id.tv_list_footer_request_complete);
        showMoreText= (TextView) footerView.findViewById(R.id.tv_list_footer_show_more);

        FooterClickListener clickListener = new FooterClickListener();
        retryView.setOnClickListener(clickListener);
        showMoreView.setOnClickListener(clickListener);
        completeView.setOnClickListener(clickListener);
    }

    /**
     * This also hides the footer itself, so each visible state in setState has to show footerView
     * again.
     */
    public void hideAllViews() {
        completeView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        showMoreView.setVisibility(View.GONE);
    }

    private class FooterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches by view id; a click with no matching listener set does nothing.
            switch (v.getId()) {
                case R.id.tv_list_footer_retry_btn:
                    if (retryListener != null)
                        retryListener.onRetry();
                    break;
                case R.id.tv_list_footer_request_complete:
                    if (requestCompleteListener != null)
                        requestCompleteListener.onRequestComplete();
                    break;
                case R.id.ll_list_footer_show_more_area:
                    if (showMoreListener != null)
                        showMoreListener.onShowMore();
                    break;
            }
        }
    }

    public void setState(int state) {
        // A repeated state is ignored, so setting the current state again does not refresh the
        // views; calling setState(0) at the start is such a no-op.
        if (state == this.state)
            return;
        this.state = state;
        switch (state) {
            case 1: // 加载中
                hideAllViews();
                footerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 2: // 加载失败，可重试
                hideAllViews();
                footerView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.VISIBLE);
                break;
            case 3: // 没有更多
                hideAllViews();
                footerView.setVisibility(View.VISIBLE);
                noMoreView.setVisibility(View.VISIBLE);
                break;
            case 4: // 显示更多
                hideAllViews();
                footerView.setVisibility(View.VISIBLE);
                showMoreView.setVisibility(View.VISIBLE);
                break;
            case 6: // 请求完成
                hideAllViews();
                footerView.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.VISIBLE);
                break;
            case 0: // 不显示
                // Only the outer footer is hidden and the children keep their visibility; the next
                // visible state resets them through hideAllViews.
                footerView.setVisibility(View.GONE);
                break;
            default:
                hideAllViews();
                break;
        }
    }

    public interface OnRequestCompleteListener {
        public void onRequestComplete();
    }

    public interface OnRetryListener {
        public void onRetry();
    }

    public interface OnShowMoreListener {
        public void onShowMore();
    }

    public void setRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void setShowMoreListener(OnShowMoreListener listener) {
        showMoreListener = listener;
    }

    //在无更多资料时更新文本信息
    public void setNoMoreText(String value){
        ((TextView)noMoreView).setText(value);
    }
}
