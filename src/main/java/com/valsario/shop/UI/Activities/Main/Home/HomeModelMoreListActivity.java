/*
 * Shows the goods of one home group, picked by the "type" extra, as a two-column grid under a
 * cover image, loaded page by page through the engine and event plugins. initData reads the type
 * and registers for reply events 2054 and 2055. initView needs its goodsList and starts the first
 * request through refresh. requestPage tags each request with a fresh requestId, and onEvent2
 * passes only matching replies on to onGoodsLoaded or onLoadFailed. loadMore, refresh and the
 * swipe gesture share pageIndex, isEnd, isLoadingMore and isPageRequestPending to choose the next
 * page and to decide whether a reply replaces or extends the list.
 */
package com.valsario.shop.UI.Activities.Main.Home;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.log.LogHelper;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModelMoreListActivity extends BaseActivity implements EventCallback{

    protected EngineService engineManager;

    protected LoadingView statusLayout;
    protected LoadMoreFooter loadMoreFooter;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected GoodsListAdapter goodsAdapter;
    protected EventManagerApi eventManager;

    /**
     * paging request data
     */
    protected List<GoodsInfo2> goodsList;
    /**
     * The 1-based number of the page last requested. refresh resets it to 1, and loadMore raises
     * it before asking.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    /**
     * Set when a reply's arg2 is 1 or when a page comes back empty. loadMore stops asking once it
     * is true.
     */
    protected boolean isEnd = false;
    /**
     * When true, the next reply is appended. When false, the reply replaces goodsList.
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;

    /**
     * busi id of the last page request
     */
    protected int requestId = -1;
    /**
     * True from a dispatched request until its matching success reply arrives. loadMore asks for
     * nothing while it is set.
     */
    private boolean isPageRequestPending = false;

    private int modelType = 0;

    @Override
    protected void initData() {
        modelType = getIntent().getIntExtra("type",0);
        goodsList = new ArrayList<>();
        engineManager = (EngineService)ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi)ValsarioApplication.findPlugin("EVENT_MGR");
        // releaseResources removes the same pair of ids.
        eventManager.registerListener(2054,this);
        eventManager.registerListener(2055,this);
    }

    protected void requestPage(int index,int size){
        loadMoreFooter.setState(1);
        try {
            // Each request takes a new id. Replies carrying an older id are ignored in onEvent2, so
            // a late page from before a refresh cannot be merged in.
            requestId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(requestId, 480);
            params[1].put("page",index);
            params[1].put("page_type",modelType);
            engineManager.dispatchJson(params[0].toString());
            isPageRequestPending = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int eventId, EventParams eventParams) {
        switch (eventId){
            case 2054:
                if(eventParams.busiId == requestId) {
                    isPageRequestPending = false;
                    onGoodsLoaded(eventParams);
                }
                break;
            case 2055:
                // A failed page stays pending, so load-more cannot skip it; the footer retry
                // requests it again.
                if(eventParams.busiId == requestId) {
                    onLoadFailed(eventParams);
                }
                break;
        }
    }

    protected void onGoodsLoaded(EventParams eventParams) {
        List<GoodsInfo2> list = (List<GoodsInfo2>)eventParams.obj;
        if(list == null){
            return;
        }
        // When the reply carries a data object, it also supplies the cover image URL under "cover"
        // and the title under "name". Each such reply sets the header again.
        if(eventParams.getData() != null) {
            ImageLoaderHelper.displayImage3(this, eventParams.getData().getString("cover"), coverImage);
            String title = eventParams.getData().getString("name");
            topTitle.setText(title);
        }
        isRefreshing = false;
        refreshLayout.setRefreshing(false);
        // A refresh or first load replaces the list, while a load-more reply is appended to what
        // is already shown.
        if(!isLoadingMore) {
            goodsList.clear();
        }
        boolean end = false;
        // An arg2 equal to 1 marks the last page. Any other value means more pages may follow.
        if(eventParams.arg2 == 1){
            end = true;
        }else{
            end = false;
        }

        isEnd = end;
        if(list.size() > 0){
            goodsList.addAll(list);
        }
        // Nothing is left to show even after merging, so the whole-screen status view takes its
        // state 0 instead of the grid.
        if(goodsList.size() == 0){
            goodsAdapter.notifyDataSetChanged();
            statusLayout.showState(0);
            return;
        }

        statusLayout.showState(3);
        // An empty page after earlier items also ends paging. With 20 goods shown and page 3
        // returning none, isEnd becomes true and the footer takes state 3, the same as when arg2
        // is 1.
        if(list.size() == 0){
            loadMoreFooter.setState(3);
            isEnd = true;
            return;
        }else if(isEnd){
            loadMoreFooter.setState(3);
        }else{
            loadMoreFooter.setState(1);
        }

        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_model_goods_list);
        // The cover height and the header offset both follow this screen width. The 40dp toolbar
        // height sets how far the list scrolls before the top bar is fully opaque.
        screenWidth = DisplayUtils.getScreenWidth(this);
        toolbarHeight = DisplayUtils.dip2px(this,40);

        topBackground = (TextView)findViewById(R.id.tv_activity_top_bg);
        topTitle = (TextView)findViewById(R.id.tv_top_title);

        coverImage = (ImageView)findViewById(R.id.img_cover);
        closeButton = (ImageView)findViewById(R.id.close_activity);
        coverImage.getLayoutParams().height = screenWidth;

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_classify_list);
        goodsAdapter = new GoodsListAdapter(this);
        // The adapter has a header at position 0, which is why the span lookup and the decoration
        // both treat position 0 specially.
        goodsAdapter.setHasHeader(true);
        goodsAdapter.setData(goodsList);
        recyclerView.setAdapter(goodsAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        // the first and the last item take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if(i == 0){
                    return 2;
                }
                if(goodsAdapter.getItemCount() - 1 == i){
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Position 0, the header, is pushed down by the cover height less 32dp (1080 - 96
                // = 984px at density 3) and gets 14dp on both sides. Odd positions form the left
                // column and get 14dp on the left only. Even positions after 0 form the right
                // column and get 14dp on the right only.
                if(position == 0){
                    outRect.top = screenWidth - DisplayUtils.dip2px(HomeModelMoreListActivity.this,32);

                    outRect.left = DisplayUtils.dip2px(HomeModelMoreListActivity.this,14);
                }else if(position %2 == 1){
                    outRect.left = DisplayUtils.dip2px(HomeModelMoreListActivity.this,14);
                    return;
                }

                outRect.right = DisplayUtils.dip2px(HomeModelMoreListActivity.this,14);

            }
        });
        FrameLayout flNstedRoot = (FrameLayout) findViewById(R.id.fl_parent);
        statusLayout = new LoadingView(this, flNstedRoot, refreshLayout);
        statusLayout.showState(1);
        loadMoreFooter = new LoadMoreFooter(this, goodsAdapter);
        loadMoreFooter.setNoMoreText(getResources()
                .getString(R.string.yf_common_list_end));
        loadMoreFooter.setState(0);

        // The first page is requested here. initListeners uses statusLayout, loadMoreFooter and
        // refreshLayout, so it depends on this method having run first.
        refresh();
    }

    protected void onLoadFailed(EventParams params){
        // When nothing is shown, the whole-screen status view takes the error. Otherwise the rows
        // stay and only the footer changes, so a failed load-more keeps the earlier pages visible.
        if(goodsList.size() == 0)
            statusLayout.showState(2);
        else
            loadMoreFooter.setState(2);
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        UiUtils.showErrorCode(this,params.arg1);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(2054,this);
        eventManager.unregisterListener(2055,this);
    }

    @Override
    protected void initListeners() {
        statusLayout.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });

        loadMoreFooter.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // loadMore has already raised pageIndex, so the retry asks for the same failed
                // page again, not the next one.
                requestPage(pageIndex,pageSize);
            }
        });

        loadMoreFooter.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike refresh, the swipe path also sets isRefreshing, which onGoodsLoaded and
                // onLoadFailed clear again.
                isRefreshing = true;
                isLoadingMore = false;
                pageIndex = 1;
                isEnd = false;
                requestPage(pageIndex,pageSize);
            }
        });
        // The adapter's load-more callback and the footer's show-more callback both go through
        // loadMore. Its guards stop a second request while one is pending.
        goodsAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only while the grid is at its top. Once the grid can
                // scroll up, the gesture is disabled unless a refresh is already running.
                if (!recyclerView.canScrollVertically(-1)) {
                    if(!refreshLayout.isEnabled())
                        refreshLayout.setEnabled(true);
                }else{
                    if(refreshLayout.isEnabled() && !refreshLayout.isRefreshing())
                        refreshLayout.setEnabled(false);
                }
                // scrollOffset is the running sum of vertical scroll deltas. With a 40dp toolbar
                // at density 3 (120px), 60px of scroll gives an alpha of 0.5. Past 120px the bar
                // is opaque and action_back_small replaces action_back_w_small.
                scrollOffset += dy;
                float value = (float)scrollOffset / toolbarHeight;
                if(value > 1){
                    topBackground.setAlpha((float)1.0);
                    topTitle.setAlpha((float)1.0);
                    closeButton.setImageResource(R.drawable.action_back_small);
                }else{
                    topBackground.setAlpha(value);
                    topTitle.setAlpha(value);
                    closeButton.setImageResource(R.drawable.action_back_w_small);
                }
                LogHelper.logDebug("HomeModelMoreListActivity->addOnScrollListener: ","" + scrollOffset);
                // The cover moves up by the same offset as the content, which keeps it lined up
                // with the header gap set by the decoration.
                coverImage.setTranslationY(-scrollOffset);
            }
        });

        goodsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsInfo2>() {
            @Override
            public void onItemClick(View view, GoodsInfo2 item, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                if(item == null){
                    return;
                }
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                intent.putExtra("id",item.id);
                AppRouter.getInstance().startActivity(HomeModelMoreListActivity.this,intent,"");
            }
        });
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void refresh(){
        // goodsList is not cleared here. The list is replaced when the reply arrives, because
        // isLoadingMore is false.
        isLoadingMore = false;
        isEnd = false;
        pageIndex = 1;
        requestPage(pageIndex,pageSize);
    }

    protected void loadMore(){
        // Load-more is ignored until a first page has loaded, after the last page, and while a
        // page request is pending or has failed.
        if(goodsList.size() == 0){
            return;
        }
        if(isEnd || isPageRequestPending){
            return;
        }
        // isLoadingMore makes onGoodsLoaded append the reply. For example, with pageIndex at 2
        // this asks for page 3.
        isLoadingMore = true;
        pageIndex ++;
        requestPage(pageIndex,pageSize);
    }

    /**
     * screenWidth, toolbarHeight and scrollOffset are in pixels and drive the cover size and the
     * top-bar fade.
     */
    private int screenWidth;
    private ImageView coverImage;
    private ImageView closeButton;
    private TextView topTitle;
    private TextView topBackground;
    private int scrollOffset = 0;
    private int toolbarHeight = 0;
}
