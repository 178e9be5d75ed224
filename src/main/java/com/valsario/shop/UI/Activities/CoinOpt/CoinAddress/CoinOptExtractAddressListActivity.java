/*
 * Lists the saved withdrawal addresses of one coin type and lets the user pick one to return to
 * the caller, edit one, or add a new one. The list is requested from the engine on every onResume
 * and on swipe-to-refresh. The uid kept in requestBusiId lets onEvent2 handle only the matching
 * success or error event. Results switch the LoadingView between its loading, content, empty and
 * error states. Picking an address returns it with result code 100. Add and edit open
 * CoinOptExtractAddAddressActivity, and the list reloads when this screen resumes.
 */
package com.valsario.shop.UI.Activities.CoinOpt.CoinAddress;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现地址列表
 */
public class CoinOptExtractAddressListActivity extends BaseCustomToolBarActivity implements EventCallback {
    protected EventManagerApi eventManager;
    protected EngineService engineManager;
    protected LoadMoreListView listView;
    /**
     * Starts with the empty addressList; handleAddressList later hands it each fetched list.
     */
    protected CoinAddressAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Wraps the swipe container inside the fl_parent frame and shows one of its numbered states.
     * It starts in the loading state until the first response.
     */
    protected LoadingView loadingHelper;

    /**
     * Created empty in initData, so the adapter has a list before the first response arrives.
     */
    protected List<CoinAddressInfo> addressList;

    //Data
    private int requestBusiId = -1;
    private int coinType = 0;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Keeps the default 0 when the caller passes no "coin_type". The value filters the request
        // and is forwarded to the add and edit screens.
        coinType = intent.getIntExtra("coin_type", coinType);

        addressList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Registered here and removed again in releaseResources.
        eventManager.registerListener(2082, this);
        eventManager.registerListener(2083, this);
    }

    @Override
    public void onEvent2(int eventType, EventParams eventParams) {
        // Both branches stop the refresh spinner, so a pull-to-refresh ends whether the request
        // succeeds or fails. Events for an older request id are ignored.
        switch (eventType) {
            case 2082: //request address list
                if (requestBusiId == eventParams.busiId) {
                    swipeRefresh.setRefreshing(false);
                    handleAddressList(eventParams);
                }
                break;
            case 2083: //request error
                if (requestBusiId == eventParams.busiId) {
                    swipeRefresh.setRefreshing(false);
                    handleLoadError(eventParams);
                }
                break;

        }
    }

    @Override
    protected void initView() {
        super.initView();

        listView = (LoadMoreListView) findViewById(R.id.listview);
        adapter = new CoinAddressAdapter(this);
        adapter.setData(addressList);
        listView.setAdapter(adapter);

        FrameLayout parent = (FrameLayout) findViewById(R.id.fl_parent);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
        loadingHelper = new LoadingView(this, parent, swipeRefresh);
        loadingHelper.showState(1); // loading
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterListener(2082, this);
        eventManager.unregisterListener(2083, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_coin_address_list, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.ll_add_address).setOnClickListener(addClickListener);
        // A pull sends a new request; onEvent2 stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAddressList();
            }
        });

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<CoinAddressInfo>() {
            @Override
            public void onItemClick(View childView, CoinAddressInfo item, BaseListViewAdapter.BaseListViewHolder holder) {
                // Rows without data are ignored.
                if (item == null) {
                    return;
                }
                // The adapter reports which child view was tapped. The info area returns the
                // address; the edit icon opens the edit screen.
                switch (childView.getId()) {
                    case R.id.ll_address_info_area: {
                        Intent intent = new Intent();
                        // Result code 100, with the chosen address under "ret_value", goes back to
                        // whoever started this screen for a result.
                        intent.putExtra("ret_value", item);
                        setResult(100, intent);
                        finish();
                        break;
                    }
                    case R.id.img_edit_address: {
                        // Starts the add/edit screen by action string through AppRouter, passing
                        // the coin type and the address to prefill. That screen shows its delete
                        // action only because address_info is set.
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddAddressActivity");
                        intent.putExtra("coin_type", coinType);
                        intent.putExtra("address_info", item);
                        AppRouter.getInstance().startActivity(CoinOptExtractAddressListActivity.this, intent, "");
                        break;
                    }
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
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return from the add or edit screen, so changes made
        // there show up without a manual refresh.
        requestAddressList();
    }

    /**
     * Opens the same screen without address_info, so it starts in add mode.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_add_address: {
                    Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinAddress.CoinOptExtractAddAddressActivity");
                    intent.putExtra("coin_type", coinType);
                    AppRouter.getInstance().startActivity(CoinOptExtractAddressListActivity.this, intent, "");
                    break;
                }
            }
        }
    };

    private void handleAddressList(EventParams result) {
        // result.obj is cast unchecked to a list of addresses. A null or empty list shows the
        // no-data state instead of content.
        List<CoinAddressInfo> addressInfoList = (List<CoinAddressInfo>) result.obj;
        if (addressInfoList != null && !addressInfoList.isEmpty()) {
            loadingHelper.showState(3); // show content
            adapter.setData(addressInfoList);
            adapter.notifyDataSetChanged();
        } else {
            loadingHelper.showState(0); // no data
        }
    }

    private void handleLoadError(EventParams result) {
        loadingHelper.showState(2); // error
        UiUtils.showErrorCode(CoinOptExtractAddressListActivity.this, result.arg1);
    }

    private void requestAddressList() {
        try {
            // Each call takes a new uid, so a response to an earlier call no longer matches
            // requestBusiId and is dropped.
            requestBusiId = engineManager.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(requestBusiId, 371);
            // Request code 371 carries the coin type under "type".
            busiParams[1].put("type", coinType);
            engineManager.dispatchJson(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
