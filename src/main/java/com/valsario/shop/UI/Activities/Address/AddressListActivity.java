/*
 * Shows the user's saved addresses in a paged, pull-to-refresh list and can hand a tapped address
 * back to the caller. initData registers for engine events, and initView builds the adapter,
 * loading view and footer and then requests page 1. Each load is sent through the engine, and the
 * reply arrives later in onEvent2. Paging state (pageIndex, isLastPage, isLoadingMore) is shared
 * by refresh, loadNextPage and the two reply handlers, and requestBusiId ties each reply to the
 * latest request. releaseResources removes the listeners that initData registered.
 */
package com.valsario.shop.UI.Activities.Address;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//地址列表
public class AddressListActivity extends BaseCustomToolBarActivity implements EventCallback {

    protected EngineService engineManager;
    protected EventManagerApi eventManager;

    protected AddressAdapter adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreListView listView;
    protected LoadingView stateController;
    protected LoadMoreFooter footerController;

    /**
     * Given to the adapter through setData. onAddressesLoaded clears it or appends to it and then
     * calls notifyDataSetChanged.
     */
    protected List<AddressInfo> addressList;

    protected int pageIndex = 1;
    protected int pageSize = 10;
    protected boolean isLastPage = false;
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    /**
     * Set by every loadAddresses call to the id returned by getUid. onEvent2 drops replies whose
     * busiId differs, so only the reply to the most recent request updates the list. It stays -1
     * until the first request.
     */
    protected int requestBusiId = -1;
    /**
     * Read from the click_return extra. When true, tapping an address's info area returns that
     * address to the caller.
     */
    private boolean returnOnSelect = false;

    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.ll_add_address){
                //添加地址
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Address.AddAddressActivity");
                AppRouter.getInstance().startActivity(AddressListActivity.this, intent, "");
            }
        }
    };


    @Override
    protected void initData() {
        returnOnSelect = getIntent().getBooleanExtra("click_return", false);

        addressList = new ArrayList<AddressInfo>();
        engineManager = (EngineService)ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi)ValsarioApplication.findPlugin("EVENT_MGR");

        // Keep these four ids in step with releaseResources, which unregisters the same set.
        eventManager.registerListener(3040, this);
        eventManager.registerListener(3041, this);
        eventManager.registerListener(3030, this);
        eventManager.registerListener(3032, this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_address_list, null);
    }

    @Override
    protected void initView() {
        super.initView();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        adapter = new AddressAdapter(this);
        adapter.setData(addressList);
        listView.setAdapter(adapter);

        FrameLayout parentLayout = (FrameLayout) findViewById(R.id.fl_parent);
        stateController = new LoadingView(this, parentLayout, refreshLayout);
        // The first page is requested at the end of initView, so the list shows a loading state
        // until the first reply arrives.
        stateController.showState(1);

        footerController = new LoadMoreFooter(this, listView);
        footerController.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        footerController.setState(0);

        refresh();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        findViewById(R.id.ll_add_address).setOnClickListener(addClickListener);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        stateController.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });

        footerController.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Resends the current pageIndex without advancing it. loadNextPage already
                // advanced it before the failed request, so a failed page 2 is requested again as
                // page 2.
                loadAddresses(pageIndex, pageSize);
            }
        });

        footerController.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Applies the same reset as refresh() and also sets isRefreshing. Either reply
                // handler stops the spinner.
                isRefreshing = true;
                isLoadingMore = false;
                pageIndex = 1;
                isLastPage = false;
                loadAddresses(pageIndex, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean canLoad) {
                refreshLayout.setEnabled(canLoad);
            }
        });

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<AddressInfo>() {
            @Override
            public void onItemClick(View v, AddressInfo data, BaseListViewAdapter.BaseListViewHolder baseListViewHolder) {
                if(data == null){
                    return;
                }

                int id = v.getId();
                switch (id) {
                    case R.id.img_edit_address:
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Address.AddAddressActivity");
                        intent.putExtra("address_data", data);
                        AppRouter.getInstance().startActivity(AddressListActivity.this, intent, "");
                        break;

                    case R.id.ll_address_info_area:
                        // Without the click_return extra, a click on the info area is ignored.
                        // With it, the address goes back with result code 100 and the screen
                        // closes.
                        if(!returnOnSelect){
                            return;
                        }
                        //地址选择
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("address_data", data);
                        setResult(100, returnIntent);
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onEvent2(int eventId, EventParams args) {
        // 3040 and 3041 replies are handled only when their busiId matches the latest request.
        // 3030 and 3032 reload from page 1 whatever they carry.
        switch (eventId) {
            case 3040:
                //返回地址列表
                if(args.busiId == requestBusiId){
                    onAddressesLoaded(args);
                }
                break;
            case 3041:
                //加载地址数据失败
                if(args.busiId == requestBusiId){
                    onLoadFailed(args);
                }
                break;
            case 3030:
            case 3032:
                refresh();
                break;
        }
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
        eventManager.unregisterListener(3040, this);
        eventManager.unregisterListener(3041, this);
        eventManager.unregisterListener(3030, this);
        eventManager.unregisterListener(3032, this);
    }

    //--------------------------------------数据加载相关处理逻辑start-----------------------------------------
    protected void refresh(){
        // Resets paging so the next reply replaces the list: with isLoadingMore false,
        // onAddressesLoaded clears addressList before appending.
        isLoadingMore = false;
        isLastPage = false;
        pageIndex = 1;
        loadAddresses(pageIndex, pageSize);
    }

    protected void loadNextPage(){
        // No load-more while the list is empty, which covers both a first page that has not loaded
        // yet and a first page that came back empty, or once the last page has been reached.
        if(addressList.size() == 0){
            return;
        }

        if(isLastPage){
            return;
        }
        isLoadingMore = true;
        // pageIndex advances before the request and is not rolled back on failure, so the footer
        // retry sends this same index.
        pageIndex ++;
        loadAddresses(pageIndex, pageSize);
    }

    protected void loadAddresses(int pageIndex, int pageSize){
        // The footer is put in state 1 on every request, including a refresh from page 1.
        footerController.setState(1);
        try {
            // The parameters shadow the fields of the same name, and callers pass the fields. A
            // new requestBusiId here makes onEvent2 ignore any reply still pending for an older
            // request.
            requestBusiId = engineManager.getUid();
            JSONObject[] params = BusinessParams.buildBusiParams(requestBusiId, 430);
            // Page and size go into the second built object, and the first object is serialized
            // and dispatched. On JSONException the trace is printed and nothing is dispatched, so
            // no reply event follows.
            params[1].put("page", pageIndex);
            params[1].put("page_SIZE", pageSize);
            engineManager.dispatchJson(params[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onLoadFailed(EventParams args){
        // With no rows shown, the whole screen switches to state 2, whose retry calls refresh.
        // Otherwise the existing rows stay and only the footer shows state 2.
        if (addressList.size() == 0) {
            stateController.showState(2);
        } else {
            footerController.setState(2);
        }
        refreshLayout.setRefreshing(false);
        isRefreshing = false;

        UiUtils.showErrorCode(this, args.arg1);
    }

    protected void onAddressesLoaded(EventParams args){
        // A null payload returns before anything else, leaving the flags and the refresh spinner
        // as they were.
        List<AddressInfo> newAddresses = (List<AddressInfo>) args.obj;
        if(newAddresses == null){
            return;
        }

        isRefreshing = false;
        refreshLayout.setRefreshing(false);

        // A refresh reply replaces the list and a load-more reply appends to it. Example: with 10
        // rows shown, loadNextPage gets 4 more with arg2 of 1. The list becomes 14 rows,
        // isLastPage is true and the footer is set to state 3.
        if(!isLoadingMore){
            addressList.clear();
        }
        if(args.arg2 == 1){
            isLastPage = true;
        }else{
            isLastPage = false;
        }

        if(newAddresses.size() > 0){
            addressList.addAll(newAddresses);
        }
        listView.onLoadComplete();

        // An empty list after merging shows state 0 and skips the footer update.
        if (addressList.size() == 0) {
            adapter.notifyDataSetChanged();
            stateController.showState(0);
            return;
        }
        stateController.showState(3);

        // A page that brings no rows while other rows are already shown is treated as the end,
        // even when arg2 is not 1. addressList is unchanged in this case, so returning before
        // notifyDataSetChanged leaves the rows as they are.
        if(newAddresses.size() == 0){
            footerController.setState(3);
            isLastPage = true;
            return;
        }

        if(isLastPage){
            footerController.setState(3);
        }else{
            footerController.setState(1);
        }

        adapter.notifyDataSetChanged();
        // Only a refresh scrolls back to the first row; appended pages keep the current scroll
        // position.
        if (!isLoadingMore) {
            listView.setSelection(0);
        }
    }
    //--------------------------------------数据加载相关处理逻辑end-----------------------------------------

}
