/*
 * Shows the platform's dividend records as a paged list below a header of summary totals;
 * pull-down refreshes it, and scrolling or a footer button extends it. Requests go out through the
 * engine service as business code 280 for a page and 281 for the summary. Replies come back
 * through onEvent2 as events 1090 and 1091 for pages and 3100 and 3101 for the summary. Page
 * replies are matched to the id of the latest page request, so older ones are dropped, and page,
 * noMoreData and isLoadingMore decide whether a reply replaces the list or appends to it.
 * createView relies on initData having run first, since it uses dataList and the engine service.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.dividend.DividendPlatformItem;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.LoginGuard;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DividendPlatformFragment extends BaseFragment implements EventCallback {
    protected View rootView;

    protected EngineService engineManager;
    protected EventManagerApi eventManager;

    protected DividendPlatformAdapter platformAdapter;
    protected LoadMoreListView listView;
    protected List<DividendPlatformItem> dataList;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingView statusHelper;
    protected LoadMoreFooter footerHelper;
    private View headerView;
    private TextView dealNumText;
    private TextView totalIncomeText;
    private TextView dividendMoneyText;

    /**
     * One-based page number; refresh and full reload reset it to 1, and loadNextPage raises it.
     */
    protected int page = 1;
    protected int pageSize = 10;                    //每页获取数量
    protected boolean noMoreData = false;           //没有更多数据
    protected boolean isLoadingMore = false;        //正在加载更多
    protected boolean isRefreshing = false;         //正在刷新
    /**
     * Id of the latest page request; replies carrying any other busiId are ignored.
     */
    protected int pageRequestId = -1;
    private int platformRequestId = -1;


    /**
     * Fills the header from the summary reply; a reply without an item leaves the header
     * unchanged.
     */
    private void showSummary(EventParams res) {
        DividendPlatformItem item = (DividendPlatformItem) res.obj;
        if (item == null) {
            return;
        }
        dealNumText.setText(MoneyFormatter.formatKt(item.totalDeal));
        totalIncomeText.setText(MoneyFormatter.formatKt(item.totalIncome));
        // dividendRate is shown unscaled here, while each list row multiplies it by 100.
        dividendMoneyText.setText(MoneyFormatter.formatKt(item.dividendRate));
    }

    private void loadSummary() {
        try {
            platformRequestId = engineManager.getUid();
            // A JSONException is only printed, so no request is sent and no summary event follows.
            JSONObject[] body = BusinessParams.buildBusiParams(platformRequestId, 281);
            engineManager.dispatchJson(body[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflateLayout(inflater);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) rootView.findViewById(R.id.listview_platform_dividend);
        headerView = View.inflate(getContext(), R.layout.list_head_dividend_platform, null);
        // The header is added before the adapter is set and sits above the rows.
        listView.addHeaderView(headerView);
        dealNumText = (TextView) headerView.findViewById(R.id.tv_real_time_deal_num);
        totalIncomeText = (TextView) headerView.findViewById(R.id.tv_real_time_total_income);
        dividendMoneyText = (TextView) headerView.findViewById(R.id.tv_one_hundred_dividend_money);
        platformAdapter = new DividendPlatformAdapter(getContext());
        platformAdapter.setData(dataList);
        listView.setAdapter(platformAdapter);
        FrameLayout fl_parent = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        statusHelper = new LoadingView(getContext(), fl_parent, refreshLayout);
        // State 1 is shown before the first load. Replies later switch it to 0 for an empty list,
        // 2 for a failed first load, or 3 once rows exist.
        statusHelper.showState(1);
        statusHelper.setEmptyTextColors(-1, 0xFF8C8EA5);
        statusHelper.setFailTextColors(-1, 0xFF8C8EA5);
        footerHelper = new LoadMoreFooter(getContext(), listView);
        footerHelper.setNoMoreText(this.getResources().getString(R.string.yf_common_list_end));
        // Footer states follow the same pattern: 1 while a page is pending or more remain, 2 after
        // a failure with rows shown, and 3 once no more data is expected.
        footerHelper.setState(0);
        // Starts the first page and the summary request together; their replies can arrive in
        // either order.
        isVisibilityListener();
        loadSummary();
        return rootView;
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Each registration here is undone in releaseResources, so the two lists must change
        // together.
        eventManager.registerListener(1090, this);                 //平台分红列表
        eventManager.registerListener(1091, this);                 //获取平台分红失败

        eventManager.registerListener(3100, this);                 //平台汇总
        eventManager.registerListener(3101, this);                 //获取平台汇总失败
    }

    protected void loadPage(int page, int pageSize) {
        // The footer shows state 1 before the request goes out, and keeps it if building the
        // request fails.
        footerHelper.setState(1);
        try {
            // Every call takes a new uid, so a reply to any earlier page request no longer matches
            // pageRequestId.
            pageRequestId = engineManager.getUid();
            JSONObject[] body = BusinessParams.buildBusiParams(pageRequestId, 280);
            // The page number is put into body[1] before body[0] is serialized and sent.
            body[1].put("page", page);
            engineManager.dispatchJson(body[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_dividend_platform, null);
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Retry from the full-screen state restarts at page 1.
        statusHelper.setOnRetryListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                isVisibilityListener();
            }
        });
        // Footer retry reuses the current page, which loadNextPage already advanced, so it asks
        // again for the page that failed.
        footerHelper.setRetryListener(new LoadMoreFooter.OnRetryListener() {

            @Override
            public void onRetry() {
                loadPage(page, pageSize);
            }
        });

        footerHelper.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing isLoadingMore makes the reply replace the list instead of appending;
                // page and noMoreData return to the first-page state.
                isRefreshing = true;
                isLoadingMore = false;
                page = 1;
                noMoreData = false;
                loadPage(page, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean canLoad) {
                // Pull-to-refresh is enabled only while the list reports it can load from the top.
                refreshLayout.setEnabled(canLoad);
            }
        });

        platformAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<DividendPlatformItem>() {
            @Override
            public void onItemClick(View view, DividendPlatformItem data, BaseListViewAdapter.BaseListViewHolder holder) {
                if (data == null) {
                    return;
                }
                switch (view.getId()) {
                }
            }
        });

        headerView.findViewById(R.id.tv_click_dividend_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal dividend screen by action string only when LoginGuard reports
                // a logged-in user.
                if (LoginGuard.checkLoggedIn(getContext())) {
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendMeActivity");
                    AppRouter.getInstance().startActivity(getContext(), intent, "");
                }
            }
        });
    }

    /**
     * Summary events are not matched against platformRequestId. A 3101 only shows its error
     * code and leaves the list state alone.
     */
    @Override
    public void onEvent2(int eventType, EventParams res) {
        switch (eventType) {
            case 1090:
                if (res.busiId == pageRequestId) {
                    onPageLoaded(res);
                }
                break;
            case 1091:
                if (res.busiId == pageRequestId) {
                    onLoadFailed(res);
                }
                break;
            case 3100:
                showSummary(res);
                break;
            case 3101:
                UiUtils.showErrorCode(getContext(), res.arg1);
                break;
            default:
                break;
        }
    }

    protected void onPageLoaded(EventParams res) {
        List<DividendPlatformItem> items = (List<DividendPlatformItem>) res.obj;
        // A reply with no list returns before the refresh spinner or flags are cleared.
        if (items == null) {
            return;
        }
        isRefreshing = false;
        refreshLayout.setRefreshing(false);
        // A first-page load or refresh replaces the rows; a load-more reply is appended.
        if (!isLoadingMore) {
            dataList.clear();
        }
        // arg2 of 1 marks the last page.
        if (res.arg2 == 1) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }
        if (items.size() > 0) {
            dataList.addAll(items);
        }
        listView.onLoadMoreComplete();
        if (dataList.size() == 0) {
            platformAdapter.notifyDataSetChanged();
            statusHelper.showState(0);
        } else {
            statusHelper.showState(3);
            // An empty page after existing rows also ends paging. With 20 rows shown and page 3
            // returning none, the footer goes to state 3 and noMoreData becomes true even if arg2
            // was not 1.
            if (items.size() == 0) {
                footerHelper.setState(3);
                noMoreData = true;
            } else {
                if (noMoreData) {
                    footerHelper.setState(3);
                } else {
                    footerHelper.setState(1);
                }
                platformAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void onLoadFailed(EventParams res) {
        // With no rows, the failure takes over the whole view; with rows, only the footer changes
        // and the rows stay shown.
        if (dataList.size() == 0) {
            statusHelper.showState(2);
        } else {
            footerHelper.setState(2);
        }
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        UiUtils.showErrorCode(getContext(), res.arg1);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(1090, this);
        eventManager.unregisterListener(1091, this);

        eventManager.unregisterListener(3100, this);
        eventManager.unregisterListener(3101, this);
    }

    protected void isVisibilityListener() {
        // Resets paging and reloads page 1 without clearing dataList; the reply clears it because
        // isLoadingMore is false.
        isLoadingMore = false;
        noMoreData = false;
        page = 1;
        loadPage(page, pageSize);
    }

    protected void loadNextPage() {
        // Nothing loads before the first page has rows or after the last page. Otherwise page
        // moves forward, for example from 2 to 3, and the reply is appended.
        if (dataList.size() == 0 || noMoreData) {
            return;
        }
        isLoadingMore = true;
        page++;
        loadPage(page, pageSize);
    }

}
