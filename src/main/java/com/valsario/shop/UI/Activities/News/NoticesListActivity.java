/*
 * Lists TimeRange notices page by page under pinned month headers and opens a notice's linkUrl
 * when its row is tapped. initData registers for the two list events, initView wires the list, the
 * whole-view status helper and the footer, and then starts the first load. releaseResources
 * removes the same registrations. loadPage tags each request with the id from
 * engineManager.getUid(), and onEvent2 forwards only matching replies. handleListResult and
 * handleListError then update the shared items list, page, noMoreData and loadingMore, together
 * with the status and footer states.
 */
package com.valsario.shop.UI.Activities.News;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.time.TimeRange;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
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

/**
 * This is the notices version of the news list. It uses events 2020 (result) and 2021 (error), and
 * groups by TimeRange.createTime.
 */
public class NoticesListActivity extends BaseCustomToolBarActivity implements EventCallback {
    protected EngineService         engineManager;
    protected EventManagerApi       eventManager;

    protected SwipeRefreshLayout    refreshLayout;
    protected LoadingView           statusHelper;
    protected LoadMoreFooter        loadMoreHelper;

    protected PinnedLoadMoreListView listView;
    protected NoticesListAdapter    adapter;
    /**
     * Shared with the adapter through setData. Header entries (page 2) and notice entries (page 1)
     * alternate in it, and both kinds hold the TimeRange they belong to.
     */
    protected List<PageInfo>        items;

    /**
     * Reset to 1 by refresh and by swipe, incremented by loadNextPage, and reused as-is by footer
     * retry.
     */
    protected int                   page = 1;
    protected int                   pageSize = 10;
    /**
     * Becomes true on a last-page flag (arg2 == 1), on a page shorter than pageSize, or on an
     * empty load-more. While it is true, loadNextPage is a no-op.
     */
    protected boolean               noMoreData = false;
    /**
     * Chooses append over replace in handleListResult. loadNextPage sets it, and refresh and the
     * swipe listener clear it.
     */
    protected boolean               loadingMore = false;
    protected boolean               refreshing = false;

    /**
     * Id of the last request sent, matched against each event's busiId. It is -1 before the first
     * loadPage.
     */
    protected int                   requestBusiId = -1;

    @Override
    protected void initData() {
        items = new ArrayList<>();

        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(2020, this);
        eventManager.registerListener(2021, this);
    }

    protected void loadPage(int pageNum, int pageSize) {
        // Footer state is set first. A JSONException from put is only printed, and the dispatch is
        // then skipped.
        loadMoreHelper.setState(1);
        try {
            // Assigned before dispatch so that the matching reply is recognised in onEvent2.
            requestBusiId = engineManager.getUid();
            JSONObject[] datas = BusinessParams.buildBusiParams(requestBusiId, 310);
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
                case 2020:
                {
                    // Replies whose busiId differs from the latest request's id are dropped.
                    if(args.busiId == requestBusiId) {
                        handleListResult(args);
                    }
                    break;
                }
                case 2021:
                {
                    if(args.busiId == requestBusiId) {
                        handleListError(args);
                    }
                    break;
                }
           }
    }

    protected void handleListResult(EventParams args) {
        // args.obj must be a List of TimeRange. A null list exits before the spinner, footer or
        // status are touched.
        List<TimeRange> result = (List<TimeRange>)args.obj;
        if (result == null) {
            return;
        }

        int resultSize = result.size();

        refreshing = false;
        refreshLayout.setRefreshing(false);
        // Without loadingMore the reply replaces the list, and with it the reply is appended.
        if (!loadingMore) {
            items.clear();
        }
        if(args.arg2 == 1){
            noMoreData = true;
        } else {
            noMoreData = false;
        }

        if(resultSize > 0) {
            // Example: notices created in May, June and June give May header, notice, June header,
            // notice, notice. Each notice is compared with the last entry's TimeRange, which is
            // the previous notice whether that entry is a header or a row, so a month seen at the
            // end of the previous page gets no second header.
            for (int i = 0; i < resultSize; i++) {
                TimeRange notice = result.get(i);
                PageInfo headerPageInfo;
                PageInfo pageInfo;
                if(notice == null) {
                    continue;
                }
                //判断时间分隔符是否需要加
                if (items.isEmpty()) {
                    headerPageInfo = new PageInfo();
                    headerPageInfo.page = 2;
                    headerPageInfo.data = notice;
                    items.add(headerPageInfo);
                } else {
                    // The 1000L literal makes the multiplication long, so a createTime of
                    // 1,700,000,000 yields 1,700,000,000,000 instead of wrapping as int arithmetic
                    // would.
                    String lastHeader = DateUtils.formatTimestamp(((TimeRange) items.get(items.size() - 1).data).createTime * 1000L, "yyyy\u5e74MM\u6708");
                    String curHeader = DateUtils.formatTimestamp(notice.createTime * 1000L, "yyyy\u5e74MM\u6708");
                    if (!lastHeader.equals(curHeader)) {
                        headerPageInfo = new PageInfo();
                        headerPageInfo.page = 2;
                        headerPageInfo.data = notice;
                        items.add(headerPageInfo);
                    }
                }

                pageInfo = new PageInfo();
                pageInfo.page = 1;
                pageInfo.data = notice;
                items.add(pageInfo);
            }
            // Example: with pageSize 10, a page of 4 notices ends paging even if arg2 is not 1.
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
            // Only a load-more returning no rows reaches here, since an empty refresh clears items
            // and takes the empty branch. items did not change, so the adapter is not notified.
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
    
        // The spinner stops whether the error goes to the whole view or to the footer. page keeps
        // its value, so footer retry requests the same page that failed.
        refreshLayout.setRefreshing(false);
        refreshing = false;

        UiUtils.showErrorCode(this, args.arg1);
    }

    @Override
    protected void initView() {
        // Depends on initData having run: setData(items) and the final refresh() use items,
        // engineManager and eventManager.
        super.initView();
        refreshLayout = findViewById(R.id.fmm_swipe_container);

        listView = findViewById(R.id.listview_news);
        listView.setLoadMoreEnabled(false);
        adapter = new NoticesListAdapter(this);
        adapter.setData(items);
        listView.setAdapter(adapter);
    
        FrameLayout parent = findViewById(R.id.fl_parent);
        statusHelper = new LoadingView(this, parent, refreshLayout);
        statusHelper.showState(1);
        // Created before refresh() because loadPage starts by setting its state.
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

        // End-of-list scrolling and the footer's show-more both go through loadNextPage, which
        // returns early while items is empty or noMoreData is set.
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
                // Reloads the current page number, which loadNextPage already advanced before the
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
                // Same reset as refresh(), and it also sets refreshing, which both handlers clear.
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
                // Swipe refresh stays enabled only while the list reports canLoad as true.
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
                    // Only the notice row's id leads anywhere. The linkUrl of the tapped TimeRange
                    // is passed to AppRouter with an empty extras string.
                    case R.id.ll_notice_item: {
                        //跳转公告详情
                        AppRouter.getInstance().openUrlWithExtras(NoticesListActivity.this, ((TimeRange) pageInfo.data).linkUrl, "");
                    }
                    break;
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
        // Removes the two registrations made in initData.
        eventManager.unregisterListener(2020, this);
        eventManager.unregisterListener(2021, this);
    }

    /**
     * Back to page 1 with loadingMore cleared, so the reply replaces the list.
     */
    protected void refresh() {
        loadingMore = false;
        noMoreData = false;
        page = 1;
        loadPage(page, pageSize);
    }

    /**
     * Example: after a full first page, page becomes 2 and the reply is appended. A short or
     * last-flagged page sets noMoreData and stops further loads.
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
