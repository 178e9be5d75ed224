/*
 * The personal-earnings tab: a paged list of earning records for one month, under a header with
 * total and yesterday amounts. initData creates the backing list, finds the engine and event
 * plugins and registers for four events. createView builds the list, header and sticky month bar,
 * selects yesterday's month, and requests the first page and the summary. Each request is tagged
 * with an engine uid kept in listBusiId or summaryBusiId, and onEvent2 drops replies that do not
 * match. page, reachedEnd, loadingMore and refreshing are state shared by refresh, month change,
 * load-more and retry.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetSummary;
import com.valsario.shop.Data.Asset.Geo.Location;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益模块
 */

public class DividendMeFragment extends BaseFragment implements EventCallback
{
    protected View rootView;
    protected EngineService engineManager;
    protected EventManagerApi eventManager;

    protected DividendMeAdapter dividendAdapter;
    protected LoadMoreListView listView;
    /**
     * Created in initData and handed to the adapter in createView, so initData must run first; the
     * list is then cleared and filled in place rather than replaced.
     */
    protected List<Location> dataList;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingView emptyView;
    protected LoadMoreFooter loadMoreFooter;
    private RelativeLayout suspensionArea;
    private TextView monthView;
    private TextView suspendMonthView;
    private DividendDatePickerDialog monthPicker;

    private TextView totalDividendView;
    private TextView yesterdayDividendView;

    /**
     * These month bounds are sent with every list request and are set only by updateMonth.
     */
    private String startTime;
    private String endTime;

    /**
     * The page number starts at 1, is reset to 1 by refresh, month change and empty-view retry,
     * and is raised by loadNextPage.
     */
    protected int page = 1;

    protected int pageSize = 10;

    /**
     * reachedEnd blocks loadNextPage; loadingMore makes onListLoaded append rows instead of
     * replacing them.
     */
    protected boolean reachedEnd = false;
    protected boolean loadingMore = false;
    protected boolean refreshing = false;

    /**
     * Each new list request overwrites this uid, so replies to older requests are ignored.
     */
    protected int listBusiId = -1;
    private int summaryBusiId = -1;


    /**
     * Joins the two formatted amounts with an approximately-equal sign; only resetSummary uses it.
     */
    private String formatAmount(double kt, double yuan) {
        String ktv = MoneyFormatter.formatKt(kt);

        String yuanv = MoneyFormatter.formatYuan(yuan);

        return ktv + "≈" + yuanv;
    }


    /**
     * Sets the date range for later list requests and writes the same month label into the header
     * bar and its floating copy; it sends no request itself.
     */
    private void updateMonth(Calendar now) {
        startTime = DateUtils.formatFirstDayOfMonth(now);
        endTime = DateUtils.formatLastDayOfMonth(now);
        String date = DateUtils.formatTimestamp(now.getTimeInMillis(), "yyyy年MM月");
        monthView.setText(date);
        suspendMonthView.setText(date);
    }


    private void updateSummary(EventParams params) {
        AssetSummary summary = (AssetSummary) params.obj;
        if (summary == null) {
            return;
        }

        // If the config plugin is missing, the header keeps its previous text.
        ConfigService cfg = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");
        if (cfg == null) {
            return;
        }

        // A missing kt_rate falls back to 1.0, leaving totalKtBonus unchanged. For example,
        // totalKtBonus 200 at rate 0.5 shows as 100 yuan.
        double ktRate = cfg.getDouble("kt_rate", 1.0);
        //累计收益(按kt_rate换算)
        String total = MoneyFormatter.formatYuan(summary.totalKtBonus * ktRate);
        totalDividendView.setText(total);

        // When the summary is disabled, the yesterday field shows a fixed resource string instead
        // of an amount, while the total is still shown.
        if (!summary.enabled) {
            String card = getString(R.string.yf_award_accounting);
            yesterdayDividendView.setText(card);
        } else {
            //昨日收益
            String card = MoneyFormatter.formatYuan(summary.ktBonus * ktRate);
            yesterdayDividendView.setText(card);
        }
    }

    /**
     * On a failed summary, both fields show a zero amount with its approximation; the payload is
     * not read.
     */
    private void resetSummary(EventParams params) {
        totalDividendView.setText(formatAmount(0, 0));
        yesterdayDividendView.setText(formatAmount(0, 0));
    }
    private void requestSummary() {
        try {
            // Each call takes a new uid, so a refresh replaces any summary request still pending.
            summaryBusiId = engineManager.getUid();
            JSONObject[] requestParam = BusinessParams.buildBusiParams(summaryBusiId, 470);
            engineManager.dispatchJson(requestParam[0].toString());
        } catch (JSONException e) {

        }
    }


    @Override
    protected View createView(LayoutInflater inflater)
    {
        rootView = inflateView(inflater);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        suspensionArea = (RelativeLayout) rootView.findViewById(R.id.rl_suspension_area);
        listView = (LoadMoreListView) rootView.findViewById(R.id.listview);

        //头部
        View headView = View.inflate(getContext(), R.layout.list_head_dividend_me, null);
        //悬浮头部
        View suspensionView = View.inflate(getContext(), R.layout.list_head_stick_year_month, null);

        // Header order matters: the month bar is the second header, and onScroll shows the
        // floating copy once the first visible position reaches 1, that is, once the summary
        // header has scrolled off.
        listView.addHeaderView(headView);
        listView.addHeaderView(suspensionView);

        totalDividendView = (TextView) headView.findViewById(R.id.tv_total_ybt_dividend);
        UiUtils.applyFont(getContext(), totalDividendView);
        yesterdayDividendView = (TextView) headView.findViewById(R.id.tv_yesterday_ybt_dividend);
        UiUtils.applyFont(getContext(), yesterdayDividendView);

        monthView = (TextView) suspensionView.findViewById(R.id.tv_sel_month);
        suspendMonthView = (TextView) rootView.findViewById(R.id.tv_sel_month_suspend);
        //适配器
        dividendAdapter = new DividendMeAdapter(getContext());

        // The adapter shares dataList, so rows added to it appear after notifyDataSetChanged.
        dividendAdapter.setData(dataList);

        listView.setAdapter(dividendAdapter);

        FrameLayout container = (FrameLayout) suspensionView.findViewById(R.id.fl_container);
        // The loading and empty view sits in the month header's container, below the month bar.
        emptyView = new LoadingView(getContext(), container, suspensionView.findViewById(R.id.ll_borther));
        emptyView.showState(4);
        emptyView.setTopMargin(32);
        emptyView.setEmptyContent(R.drawable.empty_dividend, "无收益金", "在平台消费，即可获得收益，赶紧去逛逛吧");
        emptyView.setEmptyTextColors(0xffffffff, 0xff8c8ea5);
        emptyView.setFailTextColors(0xffffffff, 0xff8c8ea5);
        // The spinner starts before the first list request; onListLoaded or onListFailed turns it
        // off.
        refreshLayout.setRefreshing(true);
        loadMoreFooter = new LoadMoreFooter(getContext(), listView);
        loadMoreFooter.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        loadMoreFooter.setState(5);

        //时间选择
        monthPicker = new DividendDatePickerDialog(getContext());
        // Starts on yesterday's month, so on the first day of a month the previous month is shown.
        Calendar now = DateUtils.getYesterday();
        updateMonth(now);
        // Requests page 1 for the chosen month; the summary request that follows does not depend
        // on the month.
        isVisibilityListener();
        //收益摘要
        requestSummary();
        return rootView;
    }

    @Override
    protected void initData()
    {
        dataList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(2000, this);
        eventManager.registerListener(2001, this);

        eventManager.registerListener(3090, this);
        eventManager.registerListener(3091, this);
    }

    /**
     * Each call takes a new uid, so only the latest list request's reply is handled; the page size
     * is sent under the key page_SIZE exactly as written.
     */
    protected void requestList(int page, int size)
    {
        try
        {
            listBusiId = engineManager.getUid();
            JSONObject[] requestParam = BusinessParams.buildBusiParams(listBusiId, 290);

            requestParam[1].put("page", page);
            requestParam[1].put("page_SIZE", size);
            requestParam[1].put("start_time", startTime);
            requestParam[1].put("end_time", endTime);
            engineManager.dispatchJson(requestParam[0].toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int eventID, EventParams params)
    {
        switch (eventID)
        {
            // Success and failure events for each request are filtered by that request's own uid,
            // so list and summary replies never cross.
            case 2000:
                if (params.busiId == listBusiId) {
                    onListLoaded(params);
                }
                break;
            case 2001:
                if (params.busiId == listBusiId) {
                    onListFailed(params);
                }
                break;
            case 3090:
                if (summaryBusiId == params.busiId) {
                    updateSummary(params);
                }
                break;
            case 3091:
                if (summaryBusiId == params.busiId) {
                    resetSummary(params);
                }
                break;
        }
    }

    /**
     * A null payload returns early and leaves the refresh spinner running.
     */
    protected void onListLoaded(EventParams params) {
        List<Location> data = (List<Location>) params.obj;
        if (data == null) {
            return;
        }
        refreshing = false;
        refreshLayout.setRefreshing(false);
        // Only a load that is not a load-more replaces the rows; a load-more appends to the rows
        // already shown.
        if (!loadingMore) {
            dataList.clear();
        }
        if (params.arg2 == 1) {
            //没有更多数据
            reachedEnd = true;
        } else {
            // Any arg2 other than 1 reopens paging.
            reachedEnd = false;
        }

        if (data.size() > 0) {
            dataList.addAll(data);
        }

        listView.loadComplete();
        // Example: a first page of 10 rows with arg2 0 shows the rows and sets footer state 1, so
        // more pages can load; the same page with arg2 1 sets footer state 3.
        if (dataList.size() == 0) {
            //空View
            emptyView.showState(0);
            loadMoreFooter.setState(5);
        } else {
            emptyView.showState(3);
            // Reached only by an appended empty page, because a replacing empty page leaves
            // dataList empty and takes the branch above; nothing changed, so skipping
            // notifyDataSetChanged loses nothing.
            if (data.size() == 0) {
                //不需要加载更多
                loadMoreFooter.setState(3);
                reachedEnd = true;
                return;
            }

            //判断最后一页
            if (reachedEnd) {
                loadMoreFooter.setState(3);
            } else {
                loadMoreFooter.setState(1);
            }
        }

        dividendAdapter.notifyDataSetChanged();

        // Scrolls to the top only when the rows were replaced, keeping the scroll position during
        // a load-more.
        if (!loadingMore) {
            listView.setSelection(0);
        }
    }

    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_dividend_me, null);
    }

    @Override
    protected void initViews()
    {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadNextPage();
            }
        });
        emptyView.setOnRetryListener(new LoadingView.RetryListener()
        {
            @Override
            public void onRetry()
            {

                // Retry from the empty view restarts at page 1 rather than repeating the failed
                // page.
                isVisibilityListener();
            }
        });

        // Footer retry sends the current page number again, which loadNextPage already raised
        // before the failed request.
        loadMoreFooter.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                //重试
                requestList(page, pageSize);
            }
        });
        loadMoreFooter.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and reloads both the first page and the summary.
                refreshing = true;
                loadingMore = false;
                page = 1;
                reachedEnd = false;
                requestList(page, pageSize);
                requestSummary();
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean canLoad) {
                // Pull-to-refresh is enabled only while the list reports that it can load from the
                // top.
                refreshLayout.setEnabled(canLoad);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 1) {
                    suspensionArea.setVisibility(View.VISIBLE);
                } else {
                    suspensionArea.setVisibility(View.GONE);
                }
            }
        });

        dividendAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<Location>()
        {
            @Override
            public void onItemClick(View view, Location data, BaseListViewAdapter.BaseListViewHolder holder) {
                // Rows that are null are ignored.
                if (data == null) return;
                switch (view.getId())
                {

                }
            }
        });

        rootView.findViewById(R.id.tv_sel_month_clk_suspend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker.show();
            }
        });
        rootView.findViewById(R.id.tv_sel_month_clk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker.show();
            }
        });
        //时间选择
        monthPicker.setListener(new DividendDatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // A new month first updates the date bounds, then reloads from page 1; the summary
                // is not requested again.
                updateMonth(calendar);
                refreshLayout.setRefreshing(true);
                isVisibilityListener();
            }
        });
    }

    protected void onListFailed(EventParams params) {
        // With no rows shown, the failure takes over the empty-view area; otherwise only the
        // footer shows its failure state and the existing rows stay.
        if (dataList.size() == 0) {
            emptyView.showState(2);
        } else {
            loadMoreFooter.setState(2);
        }
        refreshLayout.setRefreshing(false);
        refreshing = false;
        UiUtils.showErrorCode(getContext(), params.arg1);
    }

    @Override
    protected void releaseResources()
    {
        eventManager.unregisterListener(2000, this);
        eventManager.unregisterListener(2001, this);
        eventManager.unregisterListener(3090, this);
        eventManager.unregisterListener(3091, this);
    }
    /**
     * 请求数据
     */
    protected void isVisibilityListener()
    {
        // Resets paging so the reply replaces the list, starting from page 1.
        loadingMore = false;
        reachedEnd = false;
        page = 1;
        requestList(page, pageSize);
    }


    /**
     * 加载更多
     */
    protected void loadNextPage()
    {
        // No load-more happens before a first page has arrived or after the last page.
        if (dataList.size() == 0) {
            return;
        }
        if (reachedEnd) {
            //已经加载完毕
            return;
        }
        // Example: after page 1 of 10 rows, this asks for page 2, and the reply is appended
        // because loadingMore is set.
        loadingMore = true;
        page += 1;

        requestList(page, pageSize);
    }

}
