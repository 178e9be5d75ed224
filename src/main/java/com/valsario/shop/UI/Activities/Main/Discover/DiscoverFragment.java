/*
 * Builds the discover screen with two short lists, notices and news, and fills them from
 * asynchronous engine requests. createView sets up both RecyclerViews and fires loadNotices and
 * loadNews. Each of those takes a fresh request id from the engine and dispatches a JSON request.
 * Replies come back through onEvent2 under the four event ids registered in initData. Only a reply
 * whose busiId matches the stored id updates a list or stops the pull-to-refresh spinner, and
 * releaseResources removes the same four registrations.
 */
package com.valsario.shop.UI.Activities.Main.Discover;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.time.TimeRange;
import com.valsario.shop.Data.time.TimeStamp;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Fragment.RefreshableVisibilityListener;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;
import com.dravilix.base.widget.statusbar.StatusBarUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment implements EventCallback, RefreshableVisibilityListener {

    private EventManagerApi eventManager;
    private EngineService engineManager;

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView noticeList;
    private NoticeAdapter noticeAdapter;

    private RecyclerView newsList;
    private NewsAdapter newsAdapter;

    private RelativeLayout actionArea;
    private ImageView actionIcon;

    /**
     * Id of the newest notice request. It is -1 until loadNotices runs, and each load overwrites
     * it, so replies to an earlier request no longer match.
     */
    private int noticeRequestId = -1;
    /**
     * Same role as noticeRequestId, for the news request.
     */
    private int newsRequestId = -1;
    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_discover, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        noticeList = (RecyclerView) rootView.findViewById(R.id.rec_notice);
        noticeAdapter = new NoticeAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        noticeList.setLayoutManager(layoutManager);
        noticeList.setAdapter(noticeAdapter);
        // Turning off focus and nested scrolling keeps this list from taking focus or scroll
        // events from the surrounding layout.
        noticeList.setFocusable(false);
        noticeList.setNestedScrollingEnabled(false);

        newsList = (RecyclerView) rootView.findViewById(R.id.rec_news);
        newsAdapter = new NewsAdapter(getContext());
        LinearLayoutManager newsLayoutManager = new LinearLayoutManager(getContext());
        newsLayoutManager.setSmoothScrollbarEnabled(true);
        newsList.setLayoutManager(newsLayoutManager);
        newsList.setAdapter(newsAdapter);
        newsList.setFocusable(false);
        newsList.setNestedScrollingEnabled(false);

        actionArea = (RelativeLayout) rootView.findViewById(R.id.tl_action_area);
        // The height is 62.5% of the screen width less 48dp. For example, 1080 px at density 3
        // makes 48dp = 144 px, so the height is (1080 - 144) * 0.625 = 585 px.
        actionArea.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dipToPx(getContext(), 48.0F)) * 0.625F);
        actionIcon = (ImageView) rootView.findViewById(R.id.img_action_ico);
        // Both requests go out as soon as the view is built. This needs engineManager, which
        // initData assigns, to be set already.
        loadNotices();
        loadNews();
        return rootView;
    }

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Registers for two event ids per request; releaseResources removes exactly these four.
        eventManager.registerListener(2020, this);
        eventManager.registerListener(2021, this);
        eventManager.registerListener(2030, this);
        eventManager.registerListener(2031, this);
    }

    /**
     * A reply is acted on only when its busiId equals the id of the newest matching request. 2020
     * and 2030 carry list data to show, while 2021 and 2031 only end the refresh. Example: after a
     * pull-to-refresh moves noticeRequestId from 7 to 9, a late 2020 reply with busiId 7 is
     * ignored, and the spinner keeps turning until a reply for 9 or a matching news reply arrives.
     */
    @Override
    public void onEvent2(int id, EventParams params) {
        boolean refreshCompleted = false;
        switch (id) {
            case 2020:
                if (params.busiId == noticeRequestId) {
                    refreshCompleted = true;
                    showNotices(params);
                }
                break;
            case 2021:
                if (params.busiId == noticeRequestId) {
                    refreshCompleted = true;
                }
                break;
            case 2030:
                if (params.busiId == newsRequestId) {
                    refreshCompleted = true;
                    showNews(params);
                }
                break;
            case 2031:
                if (params.busiId == newsRequestId) {
                    refreshCompleted = true;
                }
                break;
        }
        // The first matching reply from either request stops the spinner; it does not wait for
        // both.
        if (refreshCompleted) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.ll_invite_friend).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_more_news).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_notice_more).setOnClickListener(clickListener);
        setVisibilityListener(this);
        noticeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<TimeRange>() {
            @Override
            public void onItemClick(View view, TimeRange timeRange, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                //跳转公告详情
                AppRouter.getInstance().openUrlWithExtras(getContext(), timeRange.linkUrl, "");
            }
        });
        // Pull-to-refresh reissues both requests with new ids, so replies to requests sent before
        // the refresh are dropped.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotices();
                loadNews();
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(2020, this);
        eventManager.unregisterListener(2021, this);
        eventManager.unregisterListener(2030, this);
        eventManager.unregisterListener(2031, this);
    }

    @Override
    public void onReselected() {
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // Applied each time the fragment appears.
        StatusBarUtils.setLightStatusBarFallback(getActivity(), true);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    private void showNotices(EventParams params) {
        // params.obj is cast unchecked. A payload that is not a List fails here, and wrong element
        // types fail later when the adapter binds rows.
        List<TimeRange> listObjIfHave = (List<TimeRange>) params.obj;
        noticeAdapter.setData(listObjIfHave);
        noticeAdapter.notifyDataSetChanged();
    }

    private void showNews(EventParams params) {
        List<TimeStamp> listObjIfHave = (List<TimeStamp>) params.obj;
        newsAdapter.setData(listObjIfHave);
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Maps each clickable view id to an intent action for the target screen. Ids with no case
     * leave intent null, and nothing starts.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                case R.id.tv_notice_more:
                    intent = new Intent("com.valsario.shop.UI.Activities.News.NoticesListActivity");
                    break;
                case R.id.tv_more_news:
                    intent = new Intent("com.valsario.shop.UI.Activities.News.NewsListActivity");
                    break;
                case R.id.ll_invite_friend:
                    intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InviteFriendsActivity");
                    break;
                default:
                    break;
            }
            if (intent != null) {
                AppRouter.getInstance().startActivity(getContext(), intent, "");
            }
        }
    };

    private void loadNotices() {
        try {
            if (false) {
                throw (JSONException) null;
            }
            // The engine's getUid gives this request its id, which onEvent2 later compares against
            // busiId.
            noticeRequestId = engineManager.getUid();
            JSONObject[] reqParams = BusinessParams.buildBusiParams(noticeRequestId, 310);
            // Asks for page 1 with three items. The paging fields go into reqParams[1] before
            // reqParams[0] is serialized and dispatched.
            reqParams[1].put("page",1);
            reqParams[1].put("page_SIZE",3);
            engineManager.dispatchJson(reqParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadNews() {
        try {
            if (false) {
                throw (JSONException) null;
            }
            // Same steps as loadNotices, with business type 320 and the newsRequestId field.
            newsRequestId = engineManager.getUid();
            JSONObject[] reqParams = BusinessParams.buildBusiParams(newsRequestId, 320);
            reqParams[1].put("page",1);
            reqParams[1].put("page_SIZE",3);
            engineManager.dispatchJson(reqParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
