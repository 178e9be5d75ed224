/*
 * A paged two-column product list for one category, with sort tabs, pull-to-refresh and a
 * load-more footer. initData reads the category id and title from the intent and registers for
 * events 3070 and 3071. initView builds the grid and calls refreshGoods. Every load goes through
 * requestGoods, which stamps a new requestId, and onEvent2 handles only responses carrying that
 * id. onGoodsLoaded either replaces or appends to the shared goodsList, depending on
 * isLoadingMore. The page, isLastPage, isLoadingMore and nextPagePending flags are set by
 * refreshGoods, loadNextPage and the refresh listener, and read back when a response arrives. A
 * failure shows a full-screen error when no items are loaded, and a footer error otherwise.
 */
package com.valsario.shop.UI.Activities.GoodsClassify;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassifyListActivity extends BaseCustomToolBarActivity implements EventCallback {
    private TextView synthesizeSort;
    private TextView contributeSort;
    private TextView priceSort;
    private TextView salesSort;
    private ImageButton priceUpButton;
    private ImageButton priceDownButton;

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView goodsRecycler;
    protected GoodsListAdapter goodsAdapter;
    protected LoadingView stateView;
    protected LoadMoreFooter loadMoreFooter;
    /**
     * The page number is 1-based; it is reset to 1 on every refresh and incremented only in
     * loadNextPage.
     */
    protected int page = 1;
    protected int pageSize = 10;

    /**
     * Set from the response's arg2, or forced true when a later page comes back empty; while true,
     * loadNextPage does nothing.
     */
    protected boolean isLastPage = false;
    /**
     * Decides in onGoodsLoaded whether the new page replaces the list (false) or is appended to it
     * (true).
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * Set in loadNextPage and cleared only in onGoodsLoaded. After a failed page it stays true, so
     * further load-more triggers return until a response succeeds.
     */
    private boolean nextPagePending = false;
    private long classifyId = 0;
    private String classifyTitle = "";
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll and then notified; it is never reassigned.
     */
    protected List<GoodsInfo2> goodsList;
    protected EngineService engineManager;
    protected EventManagerApi eventManager;
    /**
     * The uid of the most recent request; responses whose busiId differs are dropped in onEvent2.
     */
    protected int requestId = -1;

    /**
     * The default sort is sale_price descending; sortDescending tracks which way the next
     * price-tab click will flip.
     */
    private boolean sortDescending = true;
    private String sortField = "sale_price";
    private String sortOrder = "desc";

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_goods_classify_list, null);
    }

    @Override
    protected void initData() {
        // A missing extra gives id 0, and a missing title gives null.
        classifyId = getIntent().getLongExtra("classify_id", 0);
        classifyTitle = getIntent().getStringExtra("classify_title");
        goodsList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(3070, this);
        eventManager.registerListener(3071, this);
    }

    @Override
    protected void initView(){
        super.initView();
        setTitleText(classifyTitle);
        synthesizeSort = (TextView)findViewById(R.id.tv_sort_synthesize);
        contributeSort = (TextView)findViewById(R.id.tv_sort_contribute);
        priceSort = (TextView)findViewById(R.id.tv_sort_price);
        salesSort = (TextView)findViewById(R.id.tv_sort_sales);
        priceUpButton = (ImageButton)findViewById(R.id.img_price_up);
        priceDownButton = (ImageButton)findViewById(R.id.img_price_down);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.fmm_swipe_container);
        goodsRecycler = (RecyclerView)findViewById(R.id.rv_classify_list);
        goodsAdapter = new GoodsListAdapter(this);
        goodsAdapter.setData(goodsList);
        goodsRecycler.setAdapter(goodsAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the last adapter position spans both columns. For example, with an item
                // count of 7, positions 0–5 take one column each and position 6 fills the row.
                if (goodsAdapter.getItemCount() - 1 == position) {
                    return 2;
                }
                return 1;
            }
        });
        goodsRecycler.setLayoutManager(layoutManager);
        goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Views at an even adapter position get 14dp on the left, and odd ones get it on the
                // right.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = DisplayUtils.dip2px(GoodsClassifyListActivity.this, 14);
                } else {
                    outRect.right = DisplayUtils.dip2px(GoodsClassifyListActivity.this, 14);
                }
            }
        });
        FrameLayout contentLayout = (FrameLayout)findViewById(R.id.fl_parent);
        // The state view wraps the refresh layout inside fl_parent, so full-screen states cover
        // the whole list area.
        stateView = new LoadingView(this, contentLayout, refreshLayout);
        stateView.showState(1);
        loadMoreFooter = new LoadMoreFooter(this, goodsAdapter);
        loadMoreFooter.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        loadMoreFooter.setState(0);

        // The first page is requested as soon as the views exist.
        refreshGoods();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        synthesizeSort.setOnClickListener(sortClickListener);
        contributeSort.setOnClickListener(sortClickListener);
        priceSort.setOnClickListener(sortClickListener);
        salesSort.setOnClickListener(sortClickListener);

        stateView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refreshGoods();
            }
        });
        loadMoreFooter.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retrying from the footer re-requests the current page without changing the
                // counter, so the page that failed is asked for again.
                requestGoods(page, pageSize);
            }
        });
        loadMoreFooter.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                // Both the footer and the adapter's load-more callback go through loadNextPage, so
                // its guard applies to both.
                loadNextPage();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This performs the same reset as refreshGoods, and also marks isRefreshing.
                isRefreshing = true;
                isLoadingMore = false;
                page = 1;
                isLastPage = false;
                requestGoods(page, pageSize);
            }
        });
        goodsAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 列表滚到顶部时才允许下拉刷新
                if (!recyclerView.canScrollVertically(-1)) {
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                } else if (refreshLayout.isEnabled() && !refreshLayout.isRefreshing()) {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        goodsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsInfo2>() {
            @Override
            public void onItemClick(View view, GoodsInfo2 data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                if (data == null) {
                    return;
                }
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                intent.putExtra("id", data.id);
                AppRouter.getInstance().startActivity(GoodsClassifyListActivity.this, intent, "");
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3070, this);
        eventManager.unregisterListener(3071, this);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }

    @Override
    public void onEvent2(int eventId, EventParams param) {
        switch (eventId) {
            case 3070:
                // Stale responses are dropped. For example, if the sort changes while page 2 is
                // loading, the new request replaces requestId and the page-2 result is ignored.
                if (param.busiId == requestId) {
                    onGoodsLoaded(param);
                }
                break;
            case 3071:
                if (param.busiId == requestId) {
                    onGoodsLoadFailed(param);
                }
                break;
        }
    }

    /**
     * The old items stay in goodsList until the page-1 response arrives, and are cleared then
     * because isLoadingMore is false.
     */
    protected void refreshGoods() {
        isLoadingMore = false;
        isLastPage = false;
        page = 1;
        requestGoods(page, pageSize);
    }

    protected void loadNextPage() {
        // No paging before the first page has items, after the last page, or while a page has
        // not yet arrived.
        if (goodsList.size() == 0 || isLastPage || nextPagePending) {
            return;
        }
        // The pending flag is set before page++, so a second trigger in the meantime is rejected
        // instead of skipping a page.
        nextPagePending = true;
        isLoadingMore = true;
        page++;
        requestGoods(page, pageSize);
    }

    /**
     * The footer is set to state 1 before sending. The sort fields are read at call time, so a tab
     * click followed by refreshGoods sends the new order. On a JSONException only the stack trace
     * is printed.
     */
    protected void requestGoods(int page, int size) {
        loadMoreFooter.setState(1);
        try {
            requestId = engineManager.getUid();
            JSONObject[] container = BusinessParams.buildBusiParams(requestId, 460);
            container[1].put("page", page);
            container[1].put("id", classifyId);
            container[1].put("sort", sortField);
            container[1].put("sequence", sortOrder);

            engineManager.dispatchJson(container[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onGoodsLoaded(EventParams param) {
        // The local list holds only this response's page, while this.goodsList holds everything
        // shown so far.
        final List<GoodsInfo2> goodsList = (List<GoodsInfo2>)param.obj;
        // A null page returns before any flag is reset, so the refresh spinner and nextPagePending
        // stay as they were.
        if (goodsList == null) {
            return;
        }

        isRefreshing = false;
        nextPagePending = false;
        refreshLayout.setRefreshing(false);
        if (!isLoadingMore) {
            this.goodsList.clear();
        }
        // arg2 为 1 表示已是最后一页
        if (param.arg2 == 1) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        // The page is added after the optional clear, so a refresh shows only page 1, and a
        // load-more keeps the earlier pages.
        if (goodsList.size() > 0) {
            this.goodsList.addAll(goodsList);
        }
        // With nothing loaded at all, the full-screen state 0 replaces the list.
        if (this.goodsList.size() == 0) {
            goodsAdapter.notifyDataSetChanged();
            stateView.showState(0);
        } else {
            stateView.showState(3);
            // An empty later page ends paging. For example, after 20 items, an empty page 3 sets
            // the footer to 3 and isLastPage to true, and returns without notifying because
            // nothing changed.
            if (goodsList.size() == 0) {
                loadMoreFooter.setState(3);
                isLastPage = true;
                return;
            }
            if (isLastPage) {
                loadMoreFooter.setState(3);
            } else {
                loadMoreFooter.setState(1);
            }
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no items yet, the full-screen error's retry calls refreshGoods; otherwise the footer's
     * error state retries the current page. The error code comes from arg1.
     */
    protected void onGoodsLoadFailed(EventParams param) {
        if (goodsList.size() == 0) {
            stateView.showState(2);
        } else {
            loadMoreFooter.setState(2);
        }
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        UiUtils.showErrorCode(this, param.arg1);
    }

    /**
     * Every tab ends in highlightSortTab, which reloads from page 1. The synthesize tab leaves
     * sortField and sortOrder as they were.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sort_synthesize :
                    highlightSortTab(v);
                    break;
                case R.id.tv_sort_contribute:
                    sortField = "rebat";
                    sortOrder = "desc";
                    priceUpButton.setEnabled(false);
                    priceDownButton.setEnabled(false);
                    sortDescending = true;
                    highlightSortTab(v);
                    break;
                case R.id.tv_sort_price:
                    // The price tab flips direction on each click. From the default, the first
                    // click gives ascending and the next gives descending. The contribute and
                    // sales tabs reset sortDescending to true, so the next price click starts
                    // ascending again.
                    if(sortDescending){
                        sortOrder = "asc";
                        priceUpButton.setEnabled(true);
                        priceDownButton.setEnabled(false);
                        sortDescending = false;
                    }else {
                        sortOrder = "desc";
                        priceUpButton.setEnabled(false);
                        priceDownButton.setEnabled(true);
                        sortDescending = true;
                    }
                    sortField = "sale_price";
                    highlightSortTab(v);
                    break;
                case R.id.tv_sort_sales:
                    sortField = "total_sold_quantity";
                    sortOrder = "desc";
                    priceUpButton.setEnabled(false);
                    priceDownButton.setEnabled(false);
                    sortDescending = true;
                    highlightSortTab(v);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * All four tabs are reset to one color and the clicked one gets the other, so only one tab is
     * highlighted at a time.
     */
    private void highlightSortTab(View view){
        synthesizeSort.setTextColor(-13421773);
        contributeSort.setTextColor(-13421773);
        priceSort.setTextColor(-13421773);
        salesSort.setTextColor(-13421773);
        ((TextView)view).setTextColor(-10724113);

        // Changing the sort always restarts paging from page 1 with the new sort fields.
        refreshGoods();
    }
}
