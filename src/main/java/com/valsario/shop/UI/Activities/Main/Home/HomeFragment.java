package com.valsario.shop.UI.Activities.Main.Home;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.goods.GoodsInfo2;
import com.valsario.shop.Data.goods.GoodsList;
import com.valsario.shop.Data.time.TimeRange;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.Search.SearchActivity;
import com.valsario.shop.UI.Views.Adapter.GoodsListAdapter;
import com.valsario.shop.UI.Views.Btn.BtnRedDotNumView;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Fragment.RefreshableVisibilityListener;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.LoginGuard;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.statusbar.StatusBarUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab. It shows a header (banner, notices, recommended models) above a two-column goods grid
 * with paging and pull-to-refresh. Each list request stores its own id so that only the newest
 * reply is applied.
 */
public class HomeFragment extends BaseFragment implements EventCallback, RefreshableVisibilityListener {

    private EngineService engineService;
    private EventManagerApi eventManager;
    private ConfigService configService;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView frameList;
    private GoodsListAdapter goodsAdapter;
    private LoadMoreFooter loadMoreFooter;
    private List<GoodsInfo2> goodsList;
    private View headerView;
    private BannerModel bannerModel;
    private BtnRedDotNumView headerRedDotView;
    private BtnRedDotNumView titleRedDotView;
    private LinearLayout topTitleLayout;
    /**
     * 公告部分
     */
    private RelativeLayout noticeArea;
    private ViewFlipper marqueeView;
    /**
     * 推荐更多布局
     */
    private RecyclerView modelListView;
    private HomeListModelAdapter modelAdapter;
    private FrameLayout popContainer;
    private LinearLayout popBorrowLayout;
    private LoadingView loadingView;
    /**
     * These ids are -1 until the first request. Each request replaces its id with a fresh
     * engineService.getUid(), so replies to older requests fail the busiId check in onEvent2.
     */
    private int listRequestId = -1;
    private int modelRequestId = -1;
    private int noticeRequestId = -1;
    private int pageIndex = 1;
    private boolean isEnd = false;
    private int lastPosition = 0;





    /**
     * Refresh, retry and load-more all share listRequestId. A newer call therefore discards the
     * reply of one still in flight.
     */
    private void loadPage(int requestPageIndex) {
        try {
            listRequestId = engineService.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(listRequestId, 340);
            busiParams[1].put("page",requestPageIndex);
            busiParams[1].put("page_SIZE",10);
            String request = busiParams[0].toString();
            engineService.dispatchJson(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 处理列表获取的结果
     */
    private void onListLoaded(EventParams params) {
        List<GoodsInfo2> goods = (List<GoodsInfo2>) params.obj;
        if (goods == null) {
            return;
        }
        // A zero arg2 means more pages may follow. Any other value sets isEnd, which stops
        // onLoadMore from requesting further pages.
        if (params.arg2 == 0) {
            loadMoreFooter.setState(1);
            isEnd = false;
        } else {
            loadMoreFooter.setState(3);
            isEnd = true;
        }

        // pageIndex changes only when a reply arrives, so a failed request leaves it on the last
        // page loaded.
        pageIndex = params.arg1;

        // Page 1 replaces the list. This is how refresh and retry drop the goods already shown.
        if (pageIndex == 1) {
            goodsList.clear();
        }
        goodsList.addAll(goods);
        // Whether the list is empty is checked after merging, so an empty later page does not hide
        // goods already listed.
        if (!goodsList.isEmpty()) {
            loadingView.showState(3);
        } else {
            loadingView.showState(0);
            loadMoreFooter.setState(5);
        }
        goodsAdapter.setData(goodsList);
        goodsAdapter.notifyDataSetChanged();
    }

    private void onListFailed(EventParams eventParams) {
        // With nothing on screen, the whole-page loading view shows state 2. Otherwise only the
        // footer shows state 2, and the goods stay visible.
        if (goodsList.isEmpty()) {
            loadingView.showState(2);
        } else {
            loadMoreFooter.setState(2);
        }
    }


    private void onModelsLoaded(EventParams params){
        List<GoodsList> goodsLists = (List<GoodsList>) params.obj;
        if(goodsLists == null){
            return;
        }
        modelAdapter.setData(goodsLists);
        modelAdapter.notifyDataSetChanged();
    }
    private void onModelsFailed(EventParams params){}


    private void onNoticesLoaded(EventParams params){
        // A null payload leaves the notice area as it was. An empty list hides it.
        ArrayList<TimeRange> timeRanges = (ArrayList<TimeRange>) params.obj;
        if(timeRanges == null){
            return;
        }
        if(timeRanges.isEmpty()){
            noticeArea.setVisibility(View.GONE);
        }else{
            noticeArea.setVisibility(View.VISIBLE);
        }
        marqueeView.removeAllViews();
        // i counts only non-null notices, so null entries neither add a view nor count toward
        // animation.
        int i = 0;
        for (TimeRange notice : timeRanges){
            if(notice == null){
                continue;
            }
            TextView noticeView = (TextView) View.inflate(getContext(),R.layout.view_notice_layout,null);
            noticeView.setText(notice.title);
            // The tag carries the TimeRange so the marquee click handler can read the current
            // notice's link.
            noticeView.setTag(notice);
            noticeView.setSelected(true);
            i++;
            marqueeView.addView(noticeView);
        }
        // With zero or one notice there is nothing to flip between, so the in and out animations
        // are removed.
        if(i <= 1){
            marqueeView.setInAnimation(null);
            marqueeView.setOutAnimation(null);
        }
    }
    private void onNoticesFailed(EventParams params){
        // On failure the notice area stays hidden until a later successful load shows it again.
        noticeArea.setVisibility(View.GONE);

    }


    private void requestModels(){
        try {
            modelRequestId = engineService.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(modelRequestId,341);
            String request = busiParams[0].toString();
            engineService.dispatchJson(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void requestNotices(){
        try {
            noticeRequestId = engineService.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(noticeRequestId,310);
            busiParams[1].put("page",1);
            busiParams[1].put("page_SIZE",10);
            String request = busiParams[0].toString();
            engineService.dispatchJson(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    private void requestUnreadCount(){
        try {
            // The id is not stored because event 3350 is handled without any busiId check.
            JSONObject[] busiParams = BusinessParams.buildBusiParams(engineService.getUid(),680);
            String request = busiParams[0].toString();
            engineService.dispatchJson(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // engineService, eventManager and goodsList are created in initData, so initData must run
        // before this method for the requests at the end to work.
        rootView = inflater.inflate(R.layout.fragment_home,null);
        titleRedDotView = (BtnRedDotNumView) rootView.findViewById(R.id.btn_red_dot_recent_session_no_read_num_s);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        frameList =(RecyclerView) rootView.findViewById(R.id.rv_frame_list);
        topTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_top_title);

        final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header at position 0 and the item at the last adapter position span both
                // columns. Every other item takes one column.
                if(position == goodsAdapter.getItemCount() - 1){
                    return 2;
                }else if (position == 0){
                    return 2;
                }
                return 1;
            }
        });
        frameList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The header fills row 0, so goods positions 1, 3, 5 fall in the left column and
                // 2, 4, 6 in the right. Each column gets 16 dp on one side only, and the header
                // gets no offset.
                int position = parent.getChildAdapterPosition(view);
                if(position > 0){
                    if (position % 2 == 1) {
                        outRect.left = DisplayUtils.dp2px(getContext(),16f);
                        outRect.right = DisplayUtils.dp2px(getContext(),0f);
                    } else {
                        outRect.left = DisplayUtils.dp2px(getContext(),0f);
                        outRect.right = DisplayUtils.dp2px(getContext(),16f);
                    }
                }

            }
        });
        goodsAdapter = new GoodsListAdapter(getContext());
        frameList.setLayoutManager(mLayoutManager);
        frameList.setAdapter(goodsAdapter);

        headerView = inflater.inflate(R.layout.list_head_home,null);
        // The header must be set before the footer is attached and before the span lookup runs,
        // because both rely on the header being position 0.
        goodsAdapter.setHeaderView(headerView, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerRedDotView = (BtnRedDotNumView) headerView.findViewById(R.id.btn_red_dot_recent_session_no_read_num);
        loadMoreFooter = new LoadMoreFooter(getContext(), goodsAdapter);
        loadMoreFooter.setState(5);

        bannerModel = (BannerModel) headerView.findViewById(R.id.model_banner);
        bannerModel.loadBanners();


        noticeArea = (RelativeLayout) headerView.findViewById(R.id.rl_notice_area);
        marqueeView = (ViewFlipper) headerView.findViewById(R.id.marquee_view);

        modelListView = (RecyclerView) headerView.findViewById(R.id.rv_goods_model_list);
        LinearLayoutManager modelLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        modelListView.setLayoutManager(modelLayoutManager);
        modelAdapter = new HomeListModelAdapter(getContext());
        modelListView.setAdapter(modelAdapter);
        modelListView.setFocusable(false);
        // Nested scrolling is disabled so the model list inside the header scrolls with the outer
        // grid instead of on its own.
        modelListView.setNestedScrollingEnabled(false);


        popContainer = (FrameLayout) headerView.findViewById(R.id.fl_pop_container);
        popBorrowLayout = (LinearLayout) headerView.findViewById(R.id.ll_pop_borther);
        loadingView = new LoadingView(getContext(), popContainer, popBorrowLayout);
        // State 1 is shown until the first list reply, or failure, replaces it.
        loadingView.showState(1);
        loadingView.setLoadingMargin(50);

        // All header and list content is requested once, when the view is created. Refresh and
        // retry repeat every request except the unread count.
        loadPage(1);
        requestModels();
        requestNotices();
        requestUnreadCount();

        return rootView;
    }

    @Override
    protected void initData() {
        engineService = (EngineService)ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configService = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        // These registrations must match the unregistrations in releaseResources one for one.
        eventManager.registerListener(2050, this);
        eventManager.registerListener(2051, this);
        eventManager.registerListener(2052, this);
        eventManager.registerListener(2053, this);

        eventManager.registerListener(2020, this);
        eventManager.registerListener(2021, this);

        eventManager.registerListener(3350, this);
        goodsList = new ArrayList<>();

    }

    @Override
    public void onEvent2(int event_id, EventParams params) {
        switch (event_id) {
            case 2050:
                if (params.busiId == listRequestId) {
                    // The spinner stops only for a reply to the current list request. Stale
                    // replies leave it spinning until the current one arrives.
                    swipeRefreshLayout.setRefreshing(false);
                    onListLoaded(params);
                }
                break;
            case 2051:
                if (params.busiId == listRequestId) {
                    swipeRefreshLayout.setRefreshing(false);
                    UiUtils.showErrorCode(getContext(), params.arg1);
                    onListFailed(params);
                }
                break;
            case 2052:
                if(params.busiId == modelRequestId){
                    onModelsLoaded(params);
                }
                break;
            case 2053:
                if(params.busiId == modelRequestId){
                    onModelsFailed(params);
                }
                break;
            case 2020:
                if(params.busiId == noticeRequestId){
                    onNoticesLoaded(params);
                }
                break;
            case 2021:
                if(params.busiId == noticeRequestId){
                    onNoticesFailed(params);
                }
                break;
            case 3350:
                // Any 3350 event updates both badges, the one in the header and the one in the
                // title bar.
                headerRedDotView.setDotNum(params.arg1);
                titleRedDotView.setDotNum(params.arg1);
                break;
        }
    }

    @Override
    protected void initViews() {
        setVisibilityListener(this);
        goodsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsInfo2>() {
            @Override
            public void onItemClick(View view, GoodsInfo2 data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                if(data != null){
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                    intent.putExtra("id",data.id);
                    AppRouter.getInstance().startActivity(getContext(),intent,"");
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadPage(1) makes onListLoaded clear the list, so a refresh replaces the goods
                // instead of appending to them.
                loadPage(1);
                requestModels();
                requestNotices();

                bannerModel.refreshBanners();
            }
        });
        goodsAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is checked before the next page is requested, so no request is sent once
                // the last page has arrived.
                if (isEnd) {
                    return;
                }
                loadPage(pageIndex + 1);
            }
        });

        rootView.findViewById(R.id.btn_red_dot_recent_session_no_read_num_s).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_search_btn_s).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ll_search_edit_area).setOnClickListener(clickListener);

        headerView.findViewById(R.id.tv_goods_classify).setOnClickListener(clickListener);
        headerView.findViewById(R.id.tv_enter).setOnClickListener(clickListener);
        headerView.findViewById(R.id.tv_dividend_platform).setOnClickListener(clickListener);
        headerView.findViewById(R.id.tv_invite_award).setOnClickListener(clickListener);
        headerView.findViewById(R.id.btn_red_dot_recent_session_no_read_num).setOnClickListener(clickListener);
        headerView.findViewById(R.id.img_search_btn).setOnClickListener(clickListener);
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the notice currently shown by the flipper is opened. Its tag was set in
                // onNoticesLoaded.
                View currentView = marqueeView.getCurrentView();
                if(currentView instanceof TextView){
                    TimeRange timeRange = (TimeRange) currentView.getTag();
                    if(timeRange !=null){
                        //跳转公告详情
                        AppRouter.getInstance().openUrlWithExtras(getContext(), timeRange.linkUrl, "");
                    }
                }
            }
        });

        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadPage(1);
                requestModels();
                requestNotices();

                bannerModel.refreshBanners();
            }
        });
        loadMoreFooter.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                loadMoreFooter.setState(1);
                loadPage(pageIndex + 1);
            }
        });
        //商品列表点击事件
        modelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<GoodsList>() {
            @Override
            public void onItemClick(View view, GoodsList data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                if(data == null){
                    return;
                }
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Main.Home.HomeModelMoreListActivity");
                intent.putExtra("type",data.type);
                AppRouter.getInstance().startActivity(getContext(),intent,"");
            }
        });
    }

    @Override
    protected void releaseResources() {
        // This removes the banner model's own listeners, 2040 and 2041, before this fragment's.
        bannerModel.onInit();
        eventManager.unregisterListener(2050, this);
        eventManager.unregisterListener(2051, this);
        eventManager.unregisterListener(2052, this);
        eventManager.unregisterListener(2053, this);
        eventManager.unregisterListener(2020,this);
        eventManager.unregisterListener(2021,this);
        eventManager.unregisterListener(3350,this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tv_goods_classify:
                    //商品分类
                    intent = new Intent("com.valsario.shop.UI.Activities.GoodsClassify.GoodsClassifyActivity");
                    break;
                case R.id.tv_enter:
                    //入驻
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity");
                    break;
                case R.id.tv_invite_award:
                    //邀请有奖
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity");
                    break;
                case R.id.tv_dividend_platform:
                    //分红平台
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Dividend.DividendPlatformWebActivity");
                    break;
                //去最近聊天列表
                case R.id.btn_red_dot_recent_session_no_read_num:
                case R.id.btn_red_dot_recent_session_no_read_num_s:
                    //统一检测登录
                    if (!LoginGuard.checkLoggedIn(getContext())) {
                        return;
                    }
                    //统一检测IM
                    if (!configService.getBoolean("im_state",false)) {
                        UiUtils.showToastResource(getContext(), R.string.yf_common_im_login_err);
                        return;
                    }
                    intent = new Intent("com.valsario.shop.UI.Activities.IM.Recent.RecentSessionActivity");
                    break;
                case R.id.img_search_btn:
                case R.id.img_search_btn_s:
                case R.id.ll_search_edit_area:
                    intent = new Intent(getContext(), SearchActivity.class);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                AppRouter.getInstance().startActivity(getContext(),intent,"");
            }
        }
    };

    @Override
    public void onReselected() {
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // The carousel runs only while the fragment is shown, and onDisappear stops it.
        StatusBarUtils.setLightStatusBarFallback(getActivity(),true);
        if (bannerModel != null) {
            bannerModel.startAutoPlay();
        }

    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        if (bannerModel != null) {
            bannerModel.stopAutoPlay();
        }
    }

}
