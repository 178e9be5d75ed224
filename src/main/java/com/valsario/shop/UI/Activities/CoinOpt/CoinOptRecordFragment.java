/*
 * Fetches deposit or withdrawal records one page at a time from the engine service and shows them
 * in a list with pull-to-refresh, load-more on scroll, and empty, error and retry states. Each
 * request puts a fresh uid into requestBusiId, and onEvent2 passes only replies with that uid to
 * handleRecords or handleError, so a reply to an older request is dropped. pageIndex, listEnd,
 * loadingMore and refreshing carry the paging state from a request to its reply. A reload starts
 * again at page 1 and replaces the list, while a load-more moves to the next page and appends to
 * it. optType and coinType must be set before the view is created.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.Item.Detail;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinOptRecordFragment extends BaseFragment implements EventCallback {
    protected View rootView;

    protected EngineService engineManager;
    protected EventManagerApi eventManager;

    protected CoinOptRecordAdapter adapter;
    protected LoadMoreListView listView;
    protected List<Detail> dataList;

    protected SwipeRefreshLayout refreshLayout;
    protected LoadingView stateView;
    protected LoadMoreFooter footerView;

    /**
     * The page number starts at 1 and is sent as "page"; refresh and reload reset it to 1, and
     * only loadNextPage increments it.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    /**
     * Set from each reply's arg2 flag, or when a load-more returns no rows; while true it blocks
     * loadNextPage.
     */
    protected boolean listEnd = false;
    /**
     * When false, the next successful reply replaces dataList; when true, it appends. A successful
     * reply never clears this flag, so it stays true after a load-more until a refresh or reload
     * resets it.
     */
    protected boolean loadingMore = false;
    protected boolean refreshing = false;
    /**
     * Stays -1 until the first request, so no reply can match before one is sent.
     */
    protected int requestBusiId = -1;
    // 1: 充币, 2: 提币
    private int optType = 1;
    private int coinType = 0;

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = createRootView(inflater);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) rootView.findViewById(R.id.listview);

        adapter = new CoinOptRecordAdapter(getContext());
        // optType is read here and again for the empty text below, so calling setOptType after the
        // view exists changes the query but not the row style or the empty message.
        adapter.setDeposit(optType == 1);
        adapter.setData(dataList);
        listView.setAdapter(adapter);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_parent);

        stateView = new LoadingView(getContext(), frameLayout, refreshLayout);
        //初始化列表为空时的内容显示
        switch (optType) {
            case 1:
                stateView.setEmptyContent(R.drawable.empty_account, "暂无充值记录", "最近您没做过充钱操作");
                break;
            case 2:
                stateView.setEmptyContent(R.drawable.empty_account, "暂无提现记录", "最近您没做过提现操作");
                break;
        }
        // State 1 is shown until the first reply switches it to 0 (empty), 2 (error with no rows)
        // or 3 (rows present).
        stateView.showState(1);
        footerView = new LoadMoreFooter(getContext(), listView);
        footerView.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        footerView.setState(0);
        //查询网络
        isVisibilityListener();
        return rootView;
    }


    @Override
    protected void initData() {
        dataList = new ArrayList<>();

        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(3180, this);
        eventManager.registerListener(3181, this);
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    protected void requestRecords(int pageIndex, int pageSize) {
        // Footer state 1 is set before sending, and handleRecords keeps it while more pages
        // remain.
        footerView.setState(1);
        try {
            requestBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(requestBusiId, 520);
            params[1].put("page", pageIndex);
            params[1].put("opt_type", optType);
            params[1].put("type", coinType);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_dividend_me, null);
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        stateView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                isVisibilityListener();
            }
        });
        footerView.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retries with the current pageIndex, which loadNextPage has already advanced, so
                // a failed load-more asks for the same page again and does not skip one.
                requestRecords(pageIndex, pageSize);
            }
        });
        footerView.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to page 1 and clears loadingMore, so the reply replaces the
                // list.
                refreshing = true;
                loadingMore = false;
                pageIndex = 1;
                listEnd = false;
                requestRecords(pageIndex, pageSize);
            }
        });
        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean topCanLoad) {
                // Pull-to-refresh is enabled only while the list reports that its top can load.
                refreshLayout.setEnabled(topCanLoad);
            }
        });

        // 列表项点击
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<Detail>() {
            @Override
            public void onItemClick(View v, Detail data, BaseListViewAdapter.BaseListViewHolder holder) {//item部分点击
                if (data == null) {
                    return;
                }
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

        eventManager.unregisterListener(3180, this);
        eventManager.unregisterListener(3181, this);
    }


    @Override
    public void onEvent2(int event, EventParams param) {
        switch (event) {
            case 3180:
                if (param.busiId == requestBusiId) {
                    handleRecords(param);
                }
                break;
            case 3181:
                if (param.busiId == requestBusiId) {
                    handleError(param);
                }
                break;
        }
    }

    protected void loadNextPage() {
        // An empty list means page 1 has not loaded or came back empty, so there is nothing to
        // page on from.
        if (dataList.size() == 0 || listEnd) {
            return;
        }
        loadingMore = true;
        // The page number goes up before sending and is not rolled back on failure; the footer
        // retry resends that same number.
        pageIndex++;
        requestRecords(pageIndex, pageSize);
    }

    protected void handleRecords(EventParams param) {
        // This local list shadows the field; this.dataList is the list shown on screen.
        List<Detail> dataList = (List) param.obj;

        // A null payload is ignored completely: the refresh spinner keeps running and no paging
        // state changes.
        if (dataList == null) {
            return;
        }
        refreshing = false;
        refreshLayout.setRefreshing(false);
        if (!loadingMore) {
            this.dataList.clear();
        }
        // arg2 equal to 1 marks the last page; any other value means more pages may follow.
        if (param.arg2 == 1) {
            listEnd = true;
        } else {
            listEnd = false;
        }
        if (dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        listView.onLoadMoreComplete();
        // Example: page 1 returns 10 rows with arg2 0, so the rows appear and the footer goes to
        // state 1. A load-more for page 2 then returns 0 rows, which keeps the 10 rows, sets
        // footer state 3 and sets listEnd. If page 1 itself returns 0 rows, the whole view shows
        // state 0 instead.
        if (this.dataList.size() == 0) {
            adapter.notifyDataSetChanged();
            stateView.showState(0);
        } else {
            stateView.showState(3);
            if (dataList.size() != 0) {
                if (listEnd) {
                    footerView.setState(3);
                } else {
                    footerView.setState(1);
                }
                adapter.notifyDataSetChanged();
            } else {
                footerView.setState(3);
                listEnd = true;
            }
        }
    }

    protected void handleError(EventParams param) {

        // With no rows loaded, the state view shows 2, and its retry listener reloads from page 1.
        // Otherwise only the footer changes to state 2, and its retry resends the current page.
        if (dataList.size() == 0) {
            stateView.showState(2);
        } else {
            footerView.setState(2);
        }
        refreshLayout.setRefreshing(false);
        refreshing = false;
        UiUtils.showErrorCode(getContext(), param.arg1);
    }

    //从第一页重新请求
    protected void isVisibilityListener() {
        // Clears loadingMore so the reply replaces the list; unlike onRefresh it does not touch
        // the refreshing flag.
        loadingMore = false;
        listEnd = false;
        pageIndex = 1;
        requestRecords(pageIndex, pageSize);
    }


}
