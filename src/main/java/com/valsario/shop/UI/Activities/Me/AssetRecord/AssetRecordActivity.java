/*
 * Shows the balance and a paged, filterable list of transaction records for one asset account,
 * chosen by the "type" intent extra. initData reads that type and registers for four engine
 * events; initView builds the list headers, fills the labels for type 0, type 3 or any other type,
 * then sends the first page request and a coin-switch request. Each request is dispatched through
 * engineManager with a fresh id, and onEvent2 only acts on replies whose busiId matches the latest
 * id. pageIndex, noMoreData, isLoadingMore and isRefreshing are shared by refresh, load-more and
 * the result handlers, which decide whether a page replaces or extends recordList.
 */
package com.valsario.shop.UI.Activities.Me.AssetRecord;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Asset.MeAsset.AssetState;
import com.valsario.shop.Data.Asset.Item.Spec;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.CoinOpt.CoinOptRecordExtractActivty;
import com.valsario.shop.UI.Activities.Extract.ExtractTypeActivity;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter.BaseListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetRecordActivity extends BaseCustomToolBarActivity implements EventCallback {

    /**
     * Floating copy of the type selector; the scroll listener shows it once the first list header
     * has scrolled away.
     */
    private RelativeLayout suspensionArea;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreListView listView;

    protected LoadingView emptyView;
    protected LoadMoreFooter footerView;


    protected EventManagerApi eventManager;
    protected EngineService engineManager;
    protected AssetRecordAdapter recordAdapter;
    protected List<Spec> recordList;

    /**
     * 1-based page number sent with each request; every refresh resets it to 1 and only
     * loadMoreRecords advances it.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    /**
     * Set when a reply marks the last page or returns an empty page; it blocks loadMoreRecords
     * until the next refresh clears it.
     */
    protected boolean noMoreData = false;
    /**
     * Tells onRecordsLoaded whether a page is appended (true) or replaces the list (false).
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * Id of the latest record request; a reply with any other busiId is ignored, so an older page
     * or filter cannot overwrite newer results as long as getUid hands out a new value each time.
     */
    protected int listRequestId = -1;
    private int coinInfoRequestId = -1;

    private TextView tvSelRecordType;
    private TextView assetNumView;
    private ModelViewAsset assetModelView;

    private RecordTypeDialog recordTypeSelector;
    private RecordHelpDialog tipHelper;
    private UserInfoService userInfoManager;

    private int coinType = 0;	// 资产类型，由启动Intent传入
    /**
     * Filter sent as transaction_type; it is -1 until a type is picked in the dialog and is then
     * kept for every later page and refresh.
     */
    private int transactionType = -1;

    private double ybBalance = 0; // 云贝或LLT余额
    /**
     * Starts at 0, so the withdraw check against 100 fails until the asset callback has stored a
     * real amount.
     */
    private double balance = 0;		// 可提现额度

    private boolean hasCoinRule = false; // 当前币种的开关状态

    @Override
    protected void initData() {
        // A missing extra gives 0, which selects the first account layout in initView.
        coinType = getIntent().getIntExtra("type", 0);

        recordList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        userInfoManager = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");

        // 2070 and 2071 carry record-list replies (loaded and failed) and 3270 and 3271
        // coin-switch replies; releaseResources removes the same four.
        eventManager.registerListener(2070, this);
        eventManager.registerListener(2071, this);
        eventManager.registerListener(3270, this);
        eventManager.registerListener(3271, this);
    }

    /**
     * Stores a new id in listRequestId before dispatching, so only this request's reply passes the
     * check in onEvent2. The type, filter and page go into jsons[1], while jsons[0] is the object
     * serialized and dispatched. If a put throws a JSONException, the stack trace is printed and
     * nothing is dispatched.
     */
    protected void requestRecords(int pageIndex, int pageSize) {
        try {
            listRequestId = engineManager.getUid();
            JSONObject[] jsons = BusinessParams.buildBusiParams(listRequestId, 360);
            jsons[1].put("type", coinType);
            jsons[1].put("transaction_type", transactionType);
            jsons[1].put("page", pageIndex);
            engineManager.dispatchJson(jsons[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int eventID, EventParams params) {
        // Each case drops replies whose busiId differs from the request it belongs to; both
        // coin-switch events go to the same handler.
        switch (eventID) {
            case 2070:
                if (params.busiId == listRequestId) {
                    onRecordsLoaded(params);
                }
                break;
            case 2071:
                if (params.busiId == listRequestId) {
                    onRecordsFailed(params);
                }
                break;
            case 3270:
                if (params.busiId == coinInfoRequestId) {
                    handleCoinInfo(params);
                }
                break;
            case 3271:
                if (params.busiId == coinInfoRequestId) {
                    handleCoinInfo(params);
                }
                break;
        }
    }

    /**
     * @Description 处理云贝或LLT开关事件
     */
    private void handleCoinInfo(EventParams params) {
        // params.obj is cast without a type check, so these events must deliver an ArrayList of
        // AssetState.
        ArrayList<AssetState> assetStateList = (ArrayList<AssetState>) params.obj;
        if (null == assetStateList) {
            return;
        }
        // Every entry whose type equals coinType is applied in order, so with duplicates the last
        // one wins; if none match, hasCoinRule keeps its previous value.
        for (AssetState assetState : assetStateList) {
            if (null != assetState && assetState.type == coinType) {
                hasCoinRule = assetState.recharge;
            }
        }
    }

    /**
     * @Description  请求币种开关信息
     */
    private void requestCoinInfo() {
        try {
            // Uses its own id, separate from listRequestId, so coin-switch replies and list
            // replies cannot be mistaken for each other in onEvent2.
            coinInfoRequestId = engineManager.getUid();
            JSONObject[] jsons = BusinessParams.buildBusiParams(coinInfoRequestId, 610);
            jsons[1].put("start_cache", true);
            engineManager.dispatchJson(jsons[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 记录列表加载成功
    protected void onRecordsLoaded(EventParams params) {
        List<Spec> list = (List<Spec>) params.obj;
        // A null list is ignored entirely, leaving the spinner and the paging flags as they were.
        if (list == null) {
            return;
        }
        isRefreshing = false;
        refreshLayout.setRefreshing(false);

        // A refresh or first load replaces the list; only a load-more keeps the earlier pages.
        if (!isLoadingMore) {
            recordList.clear();
        }

        // arg2 equal to 1 sets noMoreData; any other value clears it, though an empty page below
        // sets it again.
        if (params.arg2 == 1) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }

        if (list.size() > 0) {
            recordList.addAll(list);
        }
        listView.completeLoadMore();

        // Example: a refresh returns 10 rows with arg2 0, so the list holds 10, the empty view
        // gets state 3 and the footer state 1. A following page that returns 0 rows sets the
        // footer to 3 and noMoreData, then returns before the adapter is notified and before the
        // selection reset.
        if (recordList.size() == 0) {
            emptyView.showState(0);
            footerView.setState(5);
        } else {
            emptyView.showState(3);
            if (list.size() == 0) {
                footerView.setState(3);
                noMoreData = true;
                return;
            } else {
                if (noMoreData) {
                    footerView.setState(3);
                } else {
                    footerView.setState(1);
                }
            }
        }

        recordAdapter.notifyDataSetChanged();
        // Selection jumps back to the top only when the list was replaced, not after a page is
        // appended.
        if (!isLoadingMore) {
            listView.setSelection(0);
        }
    }

    protected void onRecordsFailed(EventParams params) {
        // With no rows loaded the failure goes to the empty view, otherwise to the footer, so rows
        // already loaded stay visible. isLoadingMore and pageIndex keep their values, so the
        // footer retry asks for the same page again.
        if (recordList.size() == 0) {
            emptyView.showState(2);
        } else {
            footerView.setState(2);
        }
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        UiUtils.showErrorCode(this, params.arg1);
    }

    @Override
    protected void initView() {
        super.initView();

        suspensionArea = (RelativeLayout) findViewById(R.id.rl_suspension_area);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        // head is added first and takes list position 0; headStick, which holds the type selector
        // and the empty-view container, follows at position 1.
        View head = View.inflate(this, R.layout.list_head_ybt_record, null);
        View headStick = View.inflate(this, R.layout.list_head_stick_ybt_record_sel_type, null);

        listView.addHeaderView(head);
        listView.addHeaderView(headStick);

        assetNumView = (TextView) findViewById(R.id.tv_asset_num);
        assetModelView = (ModelViewAsset) findViewById(R.id.model_view_asset);
        assetModelView.setCoinType(coinType);

        TextView totalTipView = (TextView) findViewById(R.id.tv_total_tip);
        TextView totalUnitView = (TextView) findViewById(R.id.tv_asset_unit);
        // Types 0 and 3 get the help icon, the top-up entry and a four-decimal amount from
        // ybBalance; any other type gets the withdraw-record button, the withdraw entry and a
        // yuan-formatted amount from balance.
        switch (coinType) {
            case 0:
                setHelpImageVisible(true);
                setTitleText("云贝账户");
                totalTipView.setText("总云贝");
                totalUnitView.setText("");
                // Shows the initial 0 until the asset callback supplies the real amount.
                assetNumView.setText(MoneyFormatter.formatFourDecimals(ybBalance));
                findViewById(R.id.ll_ybt_coin_extract).setVisibility(View.GONE);
                findViewById(R.id.ll_ybt_coin_fill).setVisibility(View.VISIBLE);
                break;
            case 3:
                setHelpImageVisible(true);
                setTitleText("LLT积分");
                totalTipView.setText("总LLT");
                totalUnitView.setText("");
                assetNumView.setText(MoneyFormatter.formatFourDecimals(ybBalance));
                findViewById(R.id.ll_ybt_coin_extract).setVisibility(View.GONE);
                findViewById(R.id.ll_ybt_coin_fill).setVisibility(View.VISIBLE);
                break;
            default:
                setOkButtonVisible(true);
                setOkButtonText("提现记录");
                setTitleText("钱包账户");
                totalTipView.setText("钱包余额");
                totalUnitView.setText("");
                assetNumView.setText(MoneyFormatter.formatYuan(balance));
                findViewById(R.id.ll_ybt_coin_extract).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_ybt_coin_fill).setVisibility(View.GONE);
                break;
        }
        UiUtils.applyFont(this, assetNumView);
        UiUtils.applyFont(this, totalUnitView);

        tvSelRecordType = (TextView) headStick.findViewById(R.id.tv_sel_record_type);
        recordTypeSelector = new RecordTypeDialog(this);
        recordTypeSelector.showTypes(coinType);

        tipHelper = new RecordHelpDialog(this);
        // Same three-way split as the labels; onActionClicked only shows this dialog for types 0
        // and 3.
        switch (coinType){
            case 0:
                tipHelper.setTitle("云贝是什么？");
                tipHelper.setContent("云贝是云贝商城链的一种积分，云贝商城生态系统与传统互联网积分不同，平台持云贝者将不仅是平台使用者，更是利益既得者。云贝商城链会根据每次购买商品消费的贡献点，对您赠与不同数量的云贝，每一枚云贝都会享受云贝链的现金红包奖励。");
                break;
            case 3:
                tipHelper.setTitle("LLT是什么？");
                tipHelper.setContent("LLT（流量矿石）的使命是通过区块链与网络加速技术，打造一个世界级的去中心化共享计算资源网络生态，LLT基于以太坊发行，加上独创PoD算法，连接供需双方，帮助节点分享者资源变现，提升资源的利用率。");
                break;
            default:
                tipHelper.setTitle(getString(R.string.yf_red_packet_is_what));
                tipHelper.setContent(getString(R.string.yf_red_packet_tips));
                break;

        }

        recordAdapter = new AssetRecordAdapter(this);
        // The adapter is handed recordList, which onRecordsLoaded later clears and fills before
        // calling notifyDataSetChanged.
        recordAdapter.setData(recordList);
        listView.setAdapter(recordAdapter);

        FrameLayout emptyContainer = (FrameLayout) headStick.findViewById(R.id.fl_container);
        // The empty and loading view sits inside the sticky header, so the header rows stay on
        // screen above it.
        emptyView = new LoadingView(this, emptyContainer, headStick.findViewById(R.id.ll_borther));
        emptyView.showState(4);
        emptyView.setTopMargin(32);
        emptyView.setEmptyContent(R.drawable.empty_account, "暂无收支记录", "最近没有流水进出哦");

        // The spinner is on for the first load; onRecordsLoaded or onRecordsFailed turns it off.
        refreshLayout.setRefreshing(true);

        footerView = new LoadMoreFooter(this, listView);
        footerView.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        footerView.setState(5);
        // Both requests go out as soon as the views exist, relying on initData having already set
        // engineManager and registered the listeners.
        refreshRecords();
        requestCoinInfo();
    }

    @Override
    protected void releaseResources() {
        // Removes the same four event ids registered in initData, plus the asset view's own
        // events.
        assetModelView.unregisterEvents();
        eventManager.unregisterListener(2070, this);
        eventManager.unregisterListener(2071, this);
        eventManager.unregisterListener(3270, this);
        eventManager.unregisterListener(3271, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_record, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.close_activity).setOnClickListener(clickListener11);
        findViewById(R.id.ll_ybt_coin_fill).setOnClickListener(clickListener11);
        findViewById(R.id.ll_ybt_coin_extract).setOnClickListener(clickListener11);
        findViewById(R.id.tv_suspension_sel_record_type).setOnClickListener(clickListener11);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadMoreRecords();
            }
        });

        emptyView.setOnRetryListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                refreshRecords();
            }
        });

        footerView.setRetryListener(new LoadMoreFooter.OnRetryListener() {

            @Override
            public void onRetry() {
                // Repeats the current page number rather than advancing it, because a failed
                // load-more has already incremented pageIndex.
                requestRecords(pageIndex, pageSize);
            }
        });

        footerView.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {

            @Override
            public void onShowMore() {
                loadMoreRecords();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resets paging inline the same way refreshRecords does, and also sets
                // isRefreshing.
                isRefreshing = true;
                isLoadingMore = false;
                pageIndex = 1;
                noMoreData = false;
                requestRecords(pageIndex, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {

            @Override
            public void onTopCanLoad(boolean isTopCanLoad) {
                // Pull-to-refresh is enabled only while the list reports that it can load from the
                // top.
                refreshLayout.setEnabled(isTopCanLoad);
            }
        });

        recordAdapter.setOnItemClickListener(new OnItemClickListener<Spec>() {

            @Override
            public void onItemClick(View view, Spec data, BaseListViewHolder holder) {
                if (data == null) return;

                view.getId();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position: at 1 or more the first header has scrolled off,
                // so the floating selector stands in for the one inside headStick.
                if (i >= 1) {
                    suspensionArea.setVisibility(View.VISIBLE);
                } else {
                    suspensionArea.setVisibility(View.GONE);
                }
            }
        });

        tvSelRecordType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordTypeSelector.show();
            }
        });

        recordTypeSelector.setTypeSelectedListener(new RecordTypeDialog.OnRecordTypeSelectedListener() {

            @Override
            public void onTypeSelected(int type) {
                // A new filter discards the loaded pages: refreshRecords goes back to page 1 and
                // the reply replaces the list.
                transactionType = type;
                refreshLayout.setRefreshing(true);
                refreshRecords();
            }
        });

        assetModelView.setICallback(new ModelViewAsset.AssetInfoCallback() {

            @Override
            public void onAssetInfo(AssetInfo assetInfo) {

                // Only the amount for this account type is kept: types 0 and 3 fill ybBalance, any
                // other type fills balance, which the withdraw check reads.
                switch (coinType) {
                    case 0:
                        ybBalance = assetInfo.ybAmount;
                        assetNumView.setText(MoneyFormatter.formatFourDecimals(assetInfo.ybAmount));
                        break;
                    case 3:
                        ybBalance = assetInfo.lltAmount;
                        assetNumView.setText(MoneyFormatter.formatFourDecimals(assetInfo.lltAmount));
                        break;
                    default:
                        balance = assetInfo.cashBalance;
                        assetNumView.setText(MoneyFormatter.formatYuan(assetInfo.cashBalance));
                        break;
                }

            }
        });
    }

    private View.OnClickListener clickListener11 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_suspension_sel_record_type:
                    recordTypeSelector.show();
                    break;
                case R.id.close_activity:
                    finish();
                    break;
                case R.id.ll_ybt_coin_fill:
                    // Top-up opens the web area for the account type; other types do nothing here,
                    // and initView hides their top-up entry.
                    switch (coinType) {
                        case 0:
                            Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                            intent.putExtra("url", "https://m.shop.example/cn/ybArea");
                            AppRouter.getInstance().startActivity(AssetRecordActivity.this, intent, null);
                            break;
                        case 3:

                            Intent intentLLT = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                            intentLLT.putExtra("url", "https://m.shop.example/cn/lltArea");
                            AppRouter.getInstance().startActivity(AssetRecordActivity.this, intentLLT, null);
                            break;
                    }
                    break;
                case R.id.ll_ybt_coin_extract:
                    UserInfo userInfo = userInfoManager.getLoginUserInfo();
                    // 未完成身份认证时先提示认证
                    if (null != userInfo && userInfo.certinfos_flag != UserInfo.CERTINFOS_STATE_SUCCESS) {
                        OkCancelDialog dialog1 = new OkCancelDialog(AssetRecordActivity.this);
                        dialog1.setContent("提现操作需进行身份认证，请先完成您的身份认证！");
                        dialog1.setOkText("身份认证");
                        dialog1.setTitle("身份认证提醒");
                        dialog1.setListener(new OkCancelDialog.OkCancelCallback() {
                            @Override
                            public void onOk() {
                                Intent intent;
                                intent = new Intent("com.valsario.shop.UI.Activities.IdentityAuth.IdentityAuthActivity");
                                AppRouter.getInstance().startActivity(AssetRecordActivity.this, intent, "");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog1.show();
                        return;
                    }

                    // Example: a balance of 99.99 shows the insufficient-balance dialog, while 100
                    // or more goes on to ExtractTypeActivity.
                    if (balance < 100) {
                        OkCancelDialog dialog = new OkCancelDialog(AssetRecordActivity.this);
                        dialog.setContent("余额超过100时才可以申请提取，且能全部提取。");
                        dialog.setOkText("去赚取");
                        dialog.setTitle("提现金额不足");
                        dialog.setListener(new OkCancelDialog.OkCancelCallback() {
                            @Override
                            public void onOk() {
                                // 去文章详情页面 id: 20
                                Intent intent = new Intent("com.valsario.shop.UI.Views.Webview.NFBrowserActivity");
                                intent.putExtra("url", "https://m.shop.example/article/20");
                                AppRouter.getInstance().startActivity(AssetRecordActivity.this,
                                        intent, null);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                        return;
                    }

                    Intent extractIntent = new Intent(AssetRecordActivity.this, ExtractTypeActivity.class);
                    AppRouter.getInstance().startActivity(AssetRecordActivity.this, extractIntent, "");
                    break;
            }
        }
    };

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {
        // Types 0 and 3 open the help dialog prepared in initView; every other type opens the
        // withdraw-record screen.
        if (coinType == 3 || coinType == 0) {
            tipHelper.show();
        } else {
            Intent intent = new Intent(AssetRecordActivity.this, CoinOptRecordExtractActivty.class);
            AppRouter.getInstance().startActivity(AssetRecordActivity.this, intent, null);
        }
    }

    /**
     * Back to page 1 with isLoadingMore false, so the reply replaces the list.
     */
    protected void refreshRecords() {
        isLoadingMore = false;
        noMoreData = false;
        pageIndex = 1;
        requestRecords(pageIndex, pageSize);
    }

    protected void loadMoreRecords() {
        // Nothing is requested while the list is empty or the last page has been seen. Otherwise
        // the page number is advanced before the request, and it stays advanced if the request
        // fails.
        if (recordList.size() == 0 || noMoreData) {
            return;
        }

        isLoadingMore = true;
        pageIndex++;
        requestRecords(pageIndex, pageSize);
    }

}
