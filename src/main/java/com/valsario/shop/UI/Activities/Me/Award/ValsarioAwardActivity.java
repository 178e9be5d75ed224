/*
 * Shows one month's award rows in a paged list under a totals header, with a month picker and a
 * floating copy of the month bar. initData must run before initView, which uses awards and,
 * through refresh, engineManager; initListeners needs the views, adapter, footer and picker that
 * initView creates. Every list request goes through loadPage, which puts a fresh uid in requestId
 * and sends JSON to the engine. Replies arrive in onEvent2 and are handled only when their busiId
 * matches. The shared fields pageIndex, isEnd and isLoadingMore decide whether a reply replaces
 * awards or is appended to it.
 */
package com.valsario.shop.UI.Activities.Me.Award;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetSummary;
import com.valsario.shop.Data.Asset.Metric.Metrics;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Me.AssetRecord.RecordHelpDialog;
import com.valsario.shop.UI.Activities.Me.Dividend.DividendDatePickerDialog;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.DateUtils;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monthly award list with a totals header, a month picker and paged loading. Results arrive
 * through onEvent2, not as return values.
 */
public class ValsarioAwardActivity extends BaseActivity implements EventCallback {
    /**
     * The adapter's only data: later code clears and extends this same list rather than replacing
     * it, then calls notifyDataSetChanged.
     */
    protected List<Metrics> awards;
    protected AwardAdapter adapter;

    protected LoadMoreListView listView;
    protected SwipeRefreshLayout refreshLayout;


    protected LoadingView stateView;
    protected LoadMoreFooter listFooter;

    protected EventManagerApi eventManager;
    protected EngineService engineManager;

    /**
     * Page counter starting at 1: refresh and the swipe handler reset it to 1, and markStopPending
     * increments it before asking for the next page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    /**
     * Set from the reply's arg2, or by an empty appended page; while it is true markStopPending
     * requests nothing.
     */
    protected boolean isEnd = false;
    /**
     * Tells onAwardsLoaded whether the reply is appended (true) or replaces the list (false).
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;

    /**
     * Overwritten by every loadPage, so only the reply to the most recent list request passes the
     * busiId check in onEvent2. Replies to earlier pages or months are dropped.
     */
    protected int requestId = -1;
    private int summaryRequestId = -1;

    private TextView totalAwardText;
    private TextView yesterdayAwardText;

    private TextView monthText;
    private TextView suspendMonthText;
    private DividendDatePickerDialog monthPicker;

    private RelativeLayout suspendArea;

    /**
     * Month bounds sent with every page request, set only by updateMonth, which therefore has to
     * run before the first loadPage.
     */
    private String startTime;
    private String endTime;

    /**
     * The four event ids registered here must match the four unregistered in releaseResources.
     */
    @Override
    protected void initData() {
        awards = new ArrayList<>();

        // Listeners are registered here so they are in place when initView sends the first page
        // and summary requests.
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // From the onEvent2 switch: 2010 and 2011 are list success and failure, and 3090 and 3091
        // are summary success and failure.
        eventManager.registerListener(2010, this);
        eventManager.registerListener(2011, this);
        eventManager.registerListener(3090, this);
        eventManager.registerListener(3091, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_award_valsario);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.fmm_swipe_container);
        suspendArea = (RelativeLayout)findViewById(R.id.rl_suspension_area);

        listView = (LoadMoreListView)findViewById(R.id.listview);
        // The summary header is added before the month bar, so list position 0 is the summary and
        // position 1 the month bar, which the onScroll check depends on.
        View listHead = View.inflate(this, R.layout.list_head_award, null);
        View stickListHead = View.inflate(this, R.layout.list_head_stick_year_month, null);
        listView.addHeaderView(listHead);
        listView.addHeaderView(stickListHead);

        totalAwardText = (TextView)listHead.findViewById(R.id.tv_total_ybt_award);
        UiUtils.applyFont(this, totalAwardText);

        yesterdayAwardText = (TextView)listHead.findViewById(R.id.tv_yesterday_ybt_award);
        UiUtils.applyFont(this, yesterdayAwardText);

        monthText = (TextView)stickListHead.findViewById(R.id.tv_sel_month);
        suspendMonthText = (TextView)findViewById(R.id.tv_sel_month_suspend);

        adapter = new AwardAdapter(this);
        adapter.setData(awards);
        listView.setAdapter(adapter);

        FrameLayout fl = (FrameLayout)stickListHead.findViewById(R.id.fl_container);
        stateView = new LoadingView(this, fl, stickListHead.findViewById(R.id.ll_borther));
        stateView.showState(4);
        stateView.setTopMargin(32);
        stateView.setEmptyContent(R.drawable.empty_dividend, "无奖励","在平台消费，即可获得奖励，赶紧去逛逛吧");
        stateView.setEmptyTextColors(0xFFFFFFFF, 0xFF8C8EA5);
        stateView.setFailTextColors(0xFFFFFFFF, 0xFF8C8EA5);

        // The spinner is switched on by hand because the refresh() call below does not go through
        // onRefresh; onAwardsLoaded or onAwardsFailed turns it off.
        refreshLayout.setRefreshing(true);
        listFooter = new LoadMoreFooter(this, listView);
        listFooter.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        listFooter.setState(5);

        monthPicker = new DividendDatePickerDialog(this);
        // Must come before refresh(), since loadPage sends startTime and endTime.
        updateMonth(DateUtils.getYesterday());
        refresh();

        // Summary request with business code 470; the 3090 and 3091 cases of onEvent2 fill the
        // header totals.
        clearStopPending();
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(2010, this);
        eventManager.unregisterListener(2011, this);
        eventManager.unregisterListener(3090, this);
        eventManager.unregisterListener(3091, this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(closeListener);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                markStopPending();
            }
        });

        stateView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });

        listFooter.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Uses the current pageIndex, which markStopPending already incremented before the
                // failed request, so the same page is asked for again rather than the next one.
                loadPage(pageIndex, pageSize);
            }
        });

        listFooter.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                markStopPending();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as refresh(), plus isRefreshing; the spinner is already showing
                // because the user pulled it.
                isRefreshing = true;
                isLoadingMore = false;
                pageIndex = 1;
                isEnd = false;
                loadPage(pageIndex, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean canLoad) {
                // Pull-to-refresh is enabled only while the list reports it can load from the top,
                // so a downward drag mid-list scrolls instead of refreshing.
                refreshLayout.setEnabled(canLoad);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header views, so 0 is the summary header and 1 the
                // month bar.
                int pos = firstVisibleItem;
                // Show the floating month bar once the list has scrolled past the summary header
                if (pos >= 1) {
                    suspendArea.setVisibility(View.VISIBLE);
                } else {
                    suspendArea.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<Metrics>() {
            @Override
            public void onItemClick(View view, Metrics obj, BaseListViewAdapter.BaseListViewHolder holder) {
                if (obj == null) {
                    return;
                }

                view.getId();
            }
        });

        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker.show();
            }
        });

        monthPicker.setListener(new DividendDatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // The month is updated before refresh() so the page-1 request carries the new
                // bounds and the old month's rows are replaced.
                updateMonth(calendar);
                refreshLayout.setRefreshing(true);
                refresh();
            }
        });

        // The header's month text, its click area and this floating click area all open the same
        // picker.
        findViewById(R.id.tv_sel_month_clk_suspend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker.show();
            }
        });

        findViewById(R.id.tv_sel_month_clk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker.show();
            }
        });

        findViewById(R.id.img_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordHelpDialog dialog = new RecordHelpDialog(ValsarioAwardActivity.this);
                dialog.setTitle(ValsarioAwardActivity.this.getString(R.string.yf_ybt_is_what));
                dialog.setContent(ValsarioAwardActivity.this.getString(R.string.yf_ybt_tips));
                dialog.show();
            }
        });
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.close_activity) {
                finish();
            }
        }
    };

    /**
     * Asks for the next page only when rows exist and the last page has not been reached. Example:
     * after page 1 returns 10 rows with arg2 0, pageIndex goes from 1 to 2 and isLoadingMore makes
     * the reply append.
     */
    protected void markStopPending() {
        if (awards.size() == 0 || isEnd) {
            return;
        }

        isLoadingMore = true;
        pageIndex++;
        loadPage(pageIndex, pageSize);
    }

    /**
     * isLoadingMore false makes onAwardsLoaded clear awards before adding the page-1 rows.
     */
    protected void refresh() {
        isLoadingMore = false;
        isEnd = false;
        pageIndex = 1;
        loadPage(pageIndex, pageSize);
    }

    protected void loadPage(int page, int pageSize) {
        try {
            // Each call overwrites requestId, so only this latest request's reply is accepted.
            requestId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(requestId, 300);
            // Fields go on params[1] but params[0] is what gets sent, so this relies on
            // buildBusiParams nesting params[1] inside params[0].
            params[1].put("page", page);
            params[1].put("start_time", startTime);
            params[1].put("end_time", endTime);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int eventId, EventParams params) {
        switch (eventId) {
            case 2010:
                if (params.busiId == requestId) {
                    onAwardsLoaded(params);
                }
                break;

            case 2011:
                if (params.busiId == requestId) {
                    onAwardsFailed(params);
                }
                break;

            case 3090:
                showTotals(params);
                break;

            case 3091:
                showEmptyTotals(params);
                break;

            default:
                break;
        }
    }

    protected void onAwardsLoaded(EventParams params) {
        List<Metrics> olds = (List<Metrics>)params.obj;
        // A null payload is ignored: no flag, spinner or list state changes.
        if (olds == null) {
            return;
        }

        isRefreshing = false;
        refreshLayout.setRefreshing(false);

        // A page-1 reply replaces the list; a load-more reply is appended.
        if (!isLoadingMore) {
            awards.clear();
        }

        // arg2 == 1 marks the last page
        if (params.arg2 == 1) {
            isEnd = true;
        } else {
            isEnd = false;
        }

        if (olds.size() > 0) {
            awards.addAll(olds);
        }

        listView.loadMoreComplete();
        // Reached when nothing is left to show after this reply; after a refresh, that means the
        // month has no awards.
        if (awards.size() == 0) {
            stateView.showState(0);
            listFooter.setState(5);
        } else {
            stateView.showState(3);
            // Example: page 2 returns 0 rows after page 1 had 10. isEnd becomes true, the footer
            // gets state 3, and the early return skips notifyDataSetChanged because awards did not
            // change.
            if (olds.size() == 0) {
                listFooter.setState(3);
                isEnd = true;
                return;
            } else if (isEnd) {
                listFooter.setState(3);
            } else {
                listFooter.setState(1);
            }
        }

        adapter.notifyDataSetChanged();

        // Only a page-1 load jumps back to the top; an appended page keeps the scroll position.
        if (!isLoadingMore) {
            listView.setSelection(0);
        }
    }

    protected void onAwardsFailed(EventParams params) {
        // With no rows yet, the failure shows in the header state view, whose retry calls
        // refresh(). Otherwise it shows on the footer, whose retry repeats loadPage with the
        // current pageIndex.
        if (awards.size() == 0) {
            stateView.showState(2);
        } else {
            listFooter.setState(2);
        }

        refreshLayout.setRefreshing(false);
        isRefreshing = false;

        UiUtils.showErrorCode(this, params.arg1);
    }

    private void updateMonth(Calendar calendar) {
        // Both bounds come from the same calendar, and both month labels get the same text so the
        // header and the floating bar stay in step.
        startTime = DateUtils.formatFirstDayOfMonth(calendar);
        endTime = DateUtils.formatLastDayOfMonth(calendar);

        String display = DateUtils.formatTimestamp(calendar.getTimeInMillis(), "yyyy年MM月");
        monthText.setText(display);
        suspendMonthText.setText(display);
    }

    private String formatMoney(double value) {
        return MoneyFormatter.formatFourDecimals(value);
    }

    private void showTotals(EventParams params) {
        AssetSummary as = (AssetSummary) params.obj;
        if (as == null) {
            return;
        }

        totalAwardText.setText(formatMoney(as.totalYbtBonus));
        // When as.enabled is false, yesterday's figure is replaced by a string resource instead of
        // an amount.
        if (as.enabled) {
            yesterdayAwardText.setText(formatMoney(as.ybtBonus));
        } else {
            yesterdayAwardText.setText(getString(R.string.yf_award_accounting));
        }
    }

    private void showEmptyTotals(EventParams params) {
        // A failed summary shows zero for both totals rather than leaving earlier values.
        totalAwardText.setText(formatMoney(0.0));
        yesterdayAwardText.setText(formatMoney(0.0));
    }

    private void clearStopPending() {
        try {
            // Uses its own uid rather than requestId, so sending the summary does not break the
            // busiId match of a page request still pending.
            summaryRequestId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(summaryRequestId, 470);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
        }
    }

}
