/*
 * Shows a paged, pull-to-refresh list of invited friends under a header that shows the friend
 * count. refresh and loadMore set currentPage and loadingMore. requestPage sends code 550 and
 * remembers its id, and onEvent2 passes only replies with that id to handleListSuccess or
 * handleListFailure. Those two methods update the rows, the LoadingView and the footer. The count
 * starts from the "num" extra and is replaced by any 3200 event. Listeners registered in initData
 * are removed in releaseResources.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginRecord;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsListActivity extends BaseActivity implements EventCallback {
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreListView listView;
    protected InviteFriendsAdapter friendsAdapter;
    protected LoadingView statusView;
    private TextView friendsNumText;
    protected LoadMoreFooter footerView;
    /**
     * This is the list the adapter receives through setData. It is cleared and appended in place
     * rather than replaced, so the adapter keeps seeing it.
     */
    protected List<LoginRecord> friends;

    /**
     * Pages are numbered from 1. A refresh resets the page to 1, and each loadMore adds one before
     * sending.
     */
    protected int currentPage = 1;
    protected int pageSize = 30;
    /**
     * Set from a reply's arg2 of 1, or by an empty page once rows exist. While it is true,
     * loadMore does nothing.
     */
    protected boolean lastPageReached = false;
    /**
     * Decides whether a success reply appends to friends (true) or replaces it (false).
     */
    protected boolean loadingMore = false;
    protected boolean refreshing = false;

    protected EngineService engineManager;
    protected EventManagerApi eventManager;
    private LoginService loginInfo;

    /**
     * Holds the id of the latest page request. A reply with any other busiId, such as an older
     * page arriving after a refresh, is ignored.
     */
    protected int listRequestId = -1;
    private int countRequestId = -1;
    private int friendCount = 0;

    @Override
    protected void initData() {
        // The count passed in by the caller fills the header until a 3200 event arrives. It
        // defaults to 0.
        friendCount = getIntent().getIntExtra("num", friendCount);
        friends = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        loginInfo = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        eventManager.registerListener(3210, this);
        eventManager.registerListener(3211, this);
        eventManager.registerListener(3200, this);

    }

    /**
     * Puts the footer into state 1, then sends code 550 with "page" and "page_SIZE". For example,
     * after a refresh, the second loadMore asks for page 3 with size 30. On a JSONException
     * nothing is sent and the footer stays in state 1.
     */
    protected void requestPage(int pageNum, int pageSize) {
        footerView.setState(1);
        try {
            listRequestId = engineManager.getUid();
            JSONObject[] reqs = BusinessParams.buildBusiParams(listRequestId, 550);
            reqs[1].put("page", pageNum);
            reqs[1].put("page_SIZE", pageSize);
            engineManager.dispatchJson(reqs[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int eventCode, EventParams args) {
        switch (eventCode) {
            case 3210:
                if (args.busiId == listRequestId)
                    handleListSuccess(args);
                break;
            case 3211:
                if (args.busiId == listRequestId)
                    handleListFailure(args);
                break;
            case 3200:
                // 3200 events are not matched against countRequestId, so any count event updates
                // the header.
                friendCount = args.arg1;
                friendsNumText.setText(String.format(this.getString(R.string.yf_invite_friends_num)
                        , friendCount));
                break;
            default:
                break;
        }
    }

    protected void handleListSuccess(EventParams args) {
        List<LoginRecord> newFriends = (List<LoginRecord>) args.obj;
        // A reply without a list is ignored entirely, which leaves the refresh spinner and the
        // flags unchanged.
        if (newFriends == null) {
            return;
        }
        refreshing = false;
        refreshLayout.setRefreshing(false);
        // On a refresh reply the old rows are dropped before the new page is added. On a load-more
        // reply they are kept.
        if (!loadingMore) {
            friends.clear();
        }
        if (args.arg2 == 1) {
            lastPageReached = true;
        } else {
            lastPageReached = false;
        }
        if (newFriends.size() > 0)
            friends.addAll(newFriends);
        listView.onLoadMoreComplete();
        // Example: a refresh returns 30 rows with arg2 0, which leaves lastPageReached false and
        // the footer in state 1. If the next page returns 0 rows, friends keeps its 30 rows, the
        // footer goes to state 3, and lastPageReached becomes true, so loadMore stops. An empty
        // first page instead puts the status view in state 0.
        if (friends.size() == 0) {
            friendsAdapter.notifyDataSetChanged();
            statusView.showState(0);
        } else {
            statusView.showState(3);
            if (newFriends.size() == 0) {
                footerView.setState(3);
                lastPageReached = true;
            } else {
                if (lastPageReached) {
                    footerView.setState(3);
                } else {
                    footerView.setState(1);
                }
                friendsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_friends_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        // The count text sits inside this list header view, so it is found through view rather
        // than the activity.
        View view = View.inflate(this, R.layout.list_head_invite_friends, null);
        listView.addHeaderView(view);
        friendsNumText = (TextView) view.findViewById(R.id.tv_invite_friends_num);
        friendsNumText.setText(String.format(this.getString(R.string.yf_invite_friends_num),
                friendCount));
        friendsAdapter = new InviteFriendsAdapter(this);
        friendsAdapter.setData(friends);
        listView.setAdapter(friendsAdapter);
        FrameLayout flParent = (FrameLayout) findViewById(R.id.fl_parent);
        // The LoadingView takes fl_parent and refreshLayout, and it shows state 1 until the first
        // reply arrives.
        statusView = new LoadingView(this, flParent, refreshLayout);
        statusView.showState(1);
        statusView.setEmptyTextColors(Color.WHITE, 0xFF8C8EA5);
        statusView.setFailTextColors(Color.WHITE, 0xFF8C8EA5);
        // The footer is created before refresh() because requestPage sets the footer's state.
        footerView = new LoadMoreFooter(this, listView);
        footerView.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        footerView.setState(0);
        refresh();
        // The count request is skipped when the user is logged out, so the header keeps the
        // passed-in number.
        requestInviteCount();
    }

    protected void handleListFailure(EventParams args) {
        // A failure with no rows goes to the status view's state 2, whose retry calls refresh. A
        // failure with rows goes to the footer's state 2, whose retry sends currentPage again.
        if (friends.size() == 0) {
            statusView.showState(2);
        } else {
            footerView.setState(2);
        }
        refreshLayout.setRefreshing(false);
        refreshing = false;
        UiUtils.showErrorCode(this, args.arg1);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(3210, this);
        eventManager.unregisterListener(3211, this);
        eventManager.unregisterListener(3200, this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(closeListener);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        statusView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        footerView.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // loadMore has already increased currentPage, so a retry after a failed load-more
                // asks for that same page again.
                requestPage(currentPage, pageSize);
            }
        });
        footerView.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the paging state the same way refresh() does and also
                // sets refreshing. handleListSuccess and handleListFailure clear that flag.
                refreshing = true;
                loadingMore = false;
                currentPage = 1;
                lastPageReached = false;
                requestPage(currentPage, pageSize);
            }
        });
        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean canLoad) {
                // The swipe container is enabled or disabled to follow the list's onTopCanLoad
                // flag.
                refreshLayout.setEnabled(canLoad);
            }
        });

        friendsAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<LoginRecord>() {
            @Override
            public void onItemClick(View view, LoginRecord loginRecord, BaseListViewAdapter
                    .BaseListViewHolder baseListViewHolder) {
                if (loginRecord == null) {
                    return;
                }
                switch (view.getId()) {
                    default:
                        break;
                }
            }
        });
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the close_activity id finishes the activity; other ids fall through.
            switch (v.getId()) {
                case R.id.close_activity:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    private void requestInviteCount() {
        if (!loginInfo.isLogin()) {
            return;
        }
        try {
            countRequestId = engineManager.getUid();
            JSONObject[] reqs = BusinessParams.buildBusiParams(countRequestId, 540);
            engineManager.dispatchJson(reqs[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void loadMore() {
        // Returns early when there are no rows or the last page is reached. Otherwise the page
        // number is advanced before the request is sent.
        if (friends.size() == 0 || lastPageReached) {
            return;
        }
        loadingMore = true;
        currentPage++;
        requestPage(currentPage, pageSize);
    }

    protected void refresh() {
        // The flags and page are reset before sending so that the reply replaces the rows,
        // starting from page 1.
        loadingMore = false;
        lastPageReached = false;
        currentPage = 1;
        requestPage(currentPage, pageSize);
    }
}
