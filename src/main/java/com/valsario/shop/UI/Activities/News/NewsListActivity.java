/*
 * Shows a paged list of TimeStamp records grouped under month headers, with swipe-to-refresh, a
 * load-more footer and retry on failure. initData fetches the engine and event-manager plugins and
 * registers this activity for events 2030 and 2031. initView builds the list and status helpers
 * and starts the first load, and releaseResources unregisters the same two ids. loadPage sends a
 * request tagged with the id from engineManager.getUid(), and onEvent2 forwards only events
 * carrying that id to handleListResult or handleListError. page, noMoreData and loadingMore are
 * shared by refresh, loadNextPage and the result handler and decide whether a reply replaces or
 * extends the list.
 */
package com.valsario.shop.UI.Activities.News;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.time.TimeStamp;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.ListView.PageInfo;
import com.valsario.shop.UI.Views.ListView.PinnedLoadMoreListView;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseCustomToolBarActivity implements EventCallback {
    protected EngineService         engineManager;
    protected EventManagerApi       eventManager;

    protected SwipeRefreshLayout    refreshLayout;
    protected LoadingView           statusHelper;
    protected LoadMoreFooter        loadMoreHelper;

    protected PinnedLoadMoreListView listView;
    protected NewsListAdapter       adapter;
    /**
     * Backing list shared with the adapter through setData. Month headers (page 2) and news rows
     * (page 1) are interleaved in it, and each entry's data is the TimeStamp it belongs to.
     */
    protected List<PageInfo>        items;

    /**
     * Page number of the latest request. refresh and the swipe listener reset it to 1,
     * loadNextPage increments it before sending, and footer retry resends it unchanged.
     */
    protected int                   page = 1;
    protected int                   pageSize = 10;
    /**
     * Set when the reply flags the last page (arg2 == 1), when a page brings fewer than pageSize
     * rows, or when a load-more brings none. While it is set, loadNextPage does nothing.
     */
    protected boolean               noMoreData = false;
    /**
     * When true, handleListResult appends to items instead of clearing them. Only loadNextPage
     * sets it, and only refresh and the swipe listener clear it.
     */
    protected boolean               loadingMore = false;
    protected boolean               refreshing = false;

    /**
     * Id of the most recent request, compared with each event's busiId. It stays -1 until the
     * first loadPage.
     */
    protected int                   requestBusiId = -1;

    @Override
    protected void initData() {
        items = new ArrayList<>();

        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(2030, this);
        eventManager.registerListener(2031, this);
    }

    protected void loadPage(int pageNum, int pageSize) {
        // The footer state is set before anything is sent. If put throws a JSONException, the
        // exception is only printed and dispatchJson is skipped.
        loadMoreHelper.setState(1);
        try {
            // Stored before dispatch so that onEvent2 can match the reply to this request.
            requestBusiId = engineManager.getUid();
            JSONObject[] datas = BusinessParams.buildBusiParams(requestBusiId, 320);
            datas[1].put("page", pageNum);
            datas[1].put("page_SIZE", 10);
            engineManager.dispatchJson(datas[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
        public void onEvent2(int what, EventParams args) {
            switch (what) {
                case 2030:
                {
                    // Events with any other busiId are dropped, so replies to requests other than
                    // the latest one are ignored.
                    if(args.busiId == requestBusiId) {
                        handleListResult(args);
                    }
                    break;
                }
                case 2031:
                {
                    if(args.busiId == requestBusiId) {
                        handleListError(args);
                    }
                    break;
                }
           }
    }

    protected void handleListResult(EventParams args) {
        // args.obj must be a List of TimeStamp. A null list returns before any spinner, footer or
        // status state changes.
        List<TimeStamp> result = (List<TimeStamp>)args.obj;
        if (result == null) {
            return;
        }

        int resultSize = result.size();

        refreshing = false;
        refreshLayout.setRefreshing(false);
        // A first page or a refresh replaces the list, and a load-more appends to it.
        if (!loadingMore) {
            items.clear();
        }
        if(args.arg2 == 1){
            noMoreData = true;
        } else {
            noMoreData = false;
        }
        if(resultSize > 0) {
            // Example: rows dated March, March and April on an empty list give five entries: March
            // header, row, row, April header, row. Each row is compared with the data of the last
            // entry, which is the previous row's TimeStamp whether that entry is a header or a
            // row. So a header is added only when the month changes, including across page
            // boundaries when appending.
            for (int i = 0; i < resultSize; i++) {
                TimeStamp news = result.get(i);
                PageInfo headerPageInfo;
                PageInfo pageInfo;
                if(news == null) {
                    continue;
                }
                //判断时间分隔符是否需要加
                if (items.isEmpty()) {
                    headerPageInfo = new PageInfo();
                    headerPageInfo.page = 2;
                    headerPageInfo.data = news;
                    items.add(headerPageInfo);
                } else {
                    String lastHeader = DateUtils.formatTimestamp(((TimeStamp) items.get(items.size() - 1).data).time, "yyyy\u5e74MM\u6708");
                    String curHeader = DateUtils.formatTimestamp(news.time, "yyyy\u5e74MM\u6708");
                    if (!lastHeader.equals(curHeader)) {
                        headerPageInfo = new PageInfo();
                        headerPageInfo.page = 2;
                        headerPageInfo.data = news;
                        items.add(headerPageInfo);
                    }
                }

                pageInfo = new PageInfo();
                pageInfo.page = 1;
                pageInfo.data = news;
                items.add(pageInfo);
            }
            // Example: with pageSize 10, a page of 7 rows marks the end of the list even when arg2
            // is not 1.
            if(resultSize < pageSize) {
                noMoreData = true;
            }
        }
        listView.finishLoading();
        if (items.size() == 0) {
            // empty
            adapter.notifyDataSetChanged();
            statusHelper.showState(0);
        } else {
            // content
            statusHelper.showState(3);
            // Reached only by a load-more that returned no rows, because a refresh with no rows
            // empties items and takes the branch above. Since items did not change, the adapter is
            // not notified.
            if (result.size() == 0) {
                // no more data
                loadMoreHelper.setState(3);
                noMoreData = true;
            } else {
                if (noMoreData) {
                    loadMoreHelper.setState(3);
                } else {
                    loadMoreHelper.setState(1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void handleListError(EventParams args) {
        // error state on the whole view or on the footer
        if (items.size() == 0) {
            statusHelper.showState(2);
        } else {
            loadMoreHelper.setState(2);
        }
    
        // The swipe spinner stops in both cases. page is not rolled back, so the footer retry asks
        // again for the page number that failed.
        refreshLayout.setRefreshing(false);
        refreshing = false;

        UiUtils.showErrorCode(this, args.arg1);
    }

    @Override
    protected void initView() {
        // Needs initData to have run first: adapter.setData(items) and the closing refresh() use
        // items, engineManager and eventManager.
        super.initView();
        refreshLayout = findViewById(R.id.fmm_swipe_container);

        listView = findViewById(R.id.listview_news);
        listView.setLoadMoreEnabled(false);
        adapter = new NewsListAdapter(this);
        adapter.setData(items);
        listView.setAdapter(adapter);
    
        FrameLayout parent = findViewById(R.id.fl_parent);
        statusHelper = new LoadingView(this, parent, refreshLayout);
        statusHelper.showState(1);
        // Must be created before refresh(), because loadPage sets its state as its first step.
        loadMoreHelper = new LoadMoreFooter(this, listView);
        loadMoreHelper.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        loadMoreHelper.setState(0);

        refresh();
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_news_list, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Scrolling to the end and the footer's show-more both go through loadNextPage, which
        // ignores them while the list is empty or complete.
        listView.setOnLoadMoreListener(new PinnedLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        statusHelper.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        loadMoreHelper.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retries the current page, which loadNextPage already incremented before the
                // failed request.
                loadPage(page, pageSize);
            }
        });
        loadMoreHelper.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Performs the same reset as refresh() and also sets refreshing, which both
                // handlers clear.
                refreshing = true;
                loadingMore = false;
                page = 1;
                noMoreData = false;
                loadPage(page, pageSize);
            }
        });
        listView.setOnTopCanLoadListener(new PinnedLoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopStateChanged(boolean canLoad) {
                // Swipe refresh is enabled only while the list reports canLoad as true.
                refreshLayout.setEnabled(canLoad);
            }
        });
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<PageInfo>() {
            @Override
            public void onItemClick(View itemView, PageInfo pageInfo, BaseListViewAdapter.BaseListViewHolder baseListViewHolder) {
                if(pageInfo == null){
                    return;
                }
                int id = itemView.getId();
    
                switch (id) {
                    default: {

                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    @Override
    protected void releaseResources() {
        // Unregisters exactly the two ids registered in initData, so list events stop reaching
        // this activity.
        eventManager.unregisterListener(2030, this);
        eventManager.unregisterListener(2031, this);
    }

    /**
     * Starts over from page 1. Because loadingMore is cleared, the reply replaces items instead of
     * appending to them.
     */
    protected void refresh() {
        loadingMore = false;
        noMoreData = false;
        page = 1;
        loadPage(page, pageSize);
    }

    /**
     * Example: after page 1 returned 10 rows, page becomes 2 and the reply is appended. Once a
     * page was short or flagged as last, noMoreData blocks further calls.
     */
    protected void loadNextPage() {
        if (items.size() == 0 || noMoreData) {
            return;
        }
        loadingMore = true;
        page++;
        loadPage(page, pageSize);
    }
}
