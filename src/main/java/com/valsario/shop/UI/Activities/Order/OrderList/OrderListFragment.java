/*
 * Loads and shows one filtered, paged order list and runs the per-order actions offered in it:
 * pay, cancel, delete, confirm receipt, close after-sale, logistics and contacting the seller.
 * Each server call builds JSON params, stamps them with a business id kept in a field, and
 * dispatches them through the engine; replies come back asynchronously to onEvent2, which uses
 * those ids to act only on this fragment's own requests. List state (dataList, pageIndex,
 * isLoadMore, isLastPage) is shared between the request path and
 * onOrderListLoaded/onOrderListError, so every load first sets these flags and then calls
 * requestOrderList. setListType must run before createView, and the event listeners registered in
 * initData are removed in releaseResources.
 */
package com.valsario.shop.UI.Activities.Order.OrderList;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements EventCallback {
    protected EngineService engineManager;
    protected EventManagerApi eventManager;
    protected View contentView;
    protected LoadMoreListView listView;
    protected OrderListAdapter listAdapter;
    protected List<OrderInfo> dataList;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingView emptyView;
    protected LoadMoreFooter footerHelper;
    private OrderConfirmDialog actionDialog;//订单操作dialog
    private LogisticsDialog logisticsDialog;//物流信息dialog
    private OrderAfterSaleBusiDialog actionSheet;//售后联系商家dialog
    /**
     * One-based page number; loadNextPage raises it before requesting, and a refresh or full
     * reload sets it back to 1.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    protected boolean isLastPage = false;//是否为最后一页
    /**
     * When false, the next successful response replaces dataList instead of appending to it.
     */
    protected boolean isLoadMore = false;//是否为向下加载
    protected boolean isRefreshing = false;
    /**
     * Business id of the latest list request; onEvent2 accepts list results only when their busiId
     * matches, so replies stamped with an earlier request's id are ignored.
     */
    protected int statusBusiId = -1;
    private int cancelBusiId = -1;//取消订单
    private int deleteBusiId = -1;//删除订单
    private int closeBusiId = -1;//关闭售后
    private int confirmBusiId = -1;//确认收货
    /**
     * Read in createView to pick the adapter mode and in requestOrderList to pick the status
     * filter, so it has to be set before the view is created.
     */
    private int listType = 0;//0：全部 1：待支付 2：待发货 3：待收货 4：待评价 5：售后

    @Override
    protected View createView(LayoutInflater inflater) {
        // The three dialogs are built here, while their listeners are attached later in initViews.
        contentView = createContentView(inflater);
        actionDialog = new OrderConfirmDialog(getContext());
        logisticsDialog = new LogisticsDialog(getContext());
        actionSheet = new OrderAfterSaleBusiDialog(getContext());
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) contentView.findViewById(R.id.listview_platform_dividend);
        listAdapter = new OrderListAdapter(getContext());
        // Only the after-sale list (type 5) uses adapter mode 1; every other type uses mode 0.
        if (listType == 5) {//售后
            listAdapter.setMode(1);
        } else {
            listAdapter.setMode(0);
        }
        // Later loads change dataList in place and then call notifyDataSetChanged instead of
        // calling setData again; this relies on initData having already created the list.
        listAdapter.setData(dataList);
        listView.setAdapter(listAdapter);
        FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.fl_parent);
        emptyView = new LoadingView(getContext(), frameLayout, refreshLayout);
        // The loading view starts in state 1 until the first response arrives; onOrderListLoaded
        // later switches it to 0 when there are no rows or 3 when there are, and onOrderListError
        // switches it to 2.
        emptyView.showState(1);
        emptyView.setEmptyContent(R.drawable.empty_order, "暂无订单", "在平台成功消费即可获取云贝奖励\n赶紧去逛逛吧");
        footerHelper = new LoadMoreFooter(getContext(), listView);
        footerHelper.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        footerHelper.setState(0);

        // Starts the first-page request as soon as the view exists, through the same reset path
        // that is used for reloads.
        isVisibilityListener();
        return contentView;
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Every event type registered here is unregistered in releaseResources, and the two lists
        // have to stay in step.
        eventManager.registerListener(2090, this);
        eventManager.registerListener(2091, this);
        eventManager.registerListener(3050, this);
        eventManager.registerListener(3130, this);
        eventManager.registerListener(3131, this);
        eventManager.registerListener(3140, this);
        eventManager.registerListener(3141, this);
        eventManager.registerListener(3230, this);//关闭售后成功
        eventManager.registerListener(3231, this);
        eventManager.registerListener(3260, this);
        eventManager.registerListener(3261, this);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * 订单列表
     * @param pageNum 页码
     * @param pageSize  大小
     */
    protected void requestOrderList(int pageNum, int pageSize) {
        // The footer is put into state 1 as each request starts; the response or the error handler
        // then moves it on.
        footerHelper.setState(1);
        // The assignment inside the call stores the new business id in statusBusiId before
        // dispatch, so the reply can be matched. Fields are written into paramsArray[1], and only
        // paramsArray[0] is serialized afterwards, so every put has to come before toString.
        try {
            //0：全部 1：待支付 2：待发货 3：待收货 4：待评价 5：售后
            JSONObject[] paramsArray = BusinessParams.buildBusiParams(
                    statusBusiId =  engineManager.getUid(), 380);
            // Maps the list type to a server status, for example type 0 sends -1 and type 5 sends
            // 100; an unknown type sends no status at all.
            switch (listType) {
                case 0:
                    //全部
                    paramsArray[1].put("status", -1);
                    break;
                case 1:
                    //待支付
                    paramsArray[1].put("status", 1);
                    break;
                case 2:
                    //待发货
                    paramsArray[1].put("status", 2);
                    break;
                case 3:
                    //待收货
                    paramsArray[1].put("status", 3);
                    break;
                case 4:
                    //待评价
                    paramsArray[1].put("status", 4);
                    break;
                case 5:
                    //售后列表
                    paramsArray[1].put("status", 100);
                    break;
                default:
                    break;
            }
            paramsArray[1].put("page", pageNum);
            // The result arrives later as a list success or failure event. If a JSONException is
            // thrown, it is only logged, no event follows and the footer stays in state 1.
            engineManager.dispatchJson(paramsArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**取消订单
     * @param orderId 订单id
     */
    private void requestCancelOrder(long orderId) {
        try {
            // Storing the id in cancelBusiId lets onEvent2 show the success toast or error code
            // only for this fragment's own cancel.
            JSONObject[] paramsArray = BusinessParams.buildBusiParams(
                    cancelBusiId =  engineManager.getUid(), 492);
            paramsArray[1].put("order_id", orderId);
            engineManager.dispatchJson(paramsArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**关闭售后请求
     * @param orderId  订单id
     * @param finish  表示本次售后处理完毕并结束
     */
    private void requestCloseAfterSale(long orderId, boolean finish) {
        try {
            JSONObject[] paramsArray = BusinessParams.buildBusiParams(
                    closeBusiId =  engineManager.getUid(), 570);
            paramsArray[1].put("order_id", orderId);
            // The finish flag is sent as given; the confirm dialog path always passes true.
            paramsArray[1].put("finish", finish);
            engineManager.dispatchJson(paramsArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**取消订单弹窗
     * @param orderInfo 订单信息
     */
    private void showCancelDialog(OrderInfo orderInfo){
        //待支付状态
        if (null != orderInfo && orderInfo.status == OrderInfo.ORDER_STATE_NON_PAY) {
            // An order that is still unpaid is cancelled at once without asking; a null order or
            // any other status falls through to the confirmation dialog with type 1.
            requestCancelOrder(orderInfo.id);
        } else {
            //待发货状态和其他
            actionDialog.setCancelText("取消");
            actionDialog.setOkText("确认");
            actionDialog.setTitle("取消订单");
            actionDialog.setContent("该订单已付款成功，取消订单，将会扣除贡献值后退还剩余款项。确认取消？");
            // The number given with the order is handed back to onConfirm: 1 cancel, 2 delete, 3
            // close after-sale, 4 confirm receipt.
            actionDialog.setOrder(orderInfo, 1);
            actionDialog.show();
        }
    }

    /**确认收货请求
     * @param orderId  订单id
     */
    private void requestConfirmReceive(long orderId) {
        try {
            JSONObject[] paramsArray = BusinessParams.buildBusiParams(
                    confirmBusiId =  engineManager.getUid(), 600);
            paramsArray[1].put("order_id", orderId);
            engineManager.dispatchJson(paramsArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**去支付
     * @param orderInfo  订单信息
     */
    private void gotoPay(OrderInfo orderInfo) {
        // Every order is paid as a one-element id array. Currency types 0 and 3 open the pay
        // screen directly, with special_type equal to the currency type, while any other type
        // opens the payment-method screen. The order amount is added in all three cases.
        if (null == orderInfo) {
            return;
        }
        long[] payOrderList = new long[1];
        payOrderList[0] = orderInfo.id;
        Intent intent;
        if (orderInfo.currency_type == 0) {
            intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
            intent.putExtra("order_list", payOrderList);
            intent.putExtra("pay_type", 0);
            intent.putExtra("special_type", 0);
        } else if (orderInfo.currency_type == 3) {
            intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
            intent.putExtra("order_list", payOrderList);
            intent.putExtra("pay_type", 0);
            intent.putExtra("special_type", 3);
        } else {
            //选择支付方式
            intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
            intent.putExtra("order_list", payOrderList);
        }
        intent.putExtra("order_amount", orderInfo.total_amount);
        // The activity is started through the router by its action string, with an empty third
        // argument.
        AppRouter.getInstance().startActivity(getContext(), intent, "");
    }

    /**删除订单
     * @param orderId 订单id
     */
    private void requestDeleteOrder(long orderId) {
        try {
            JSONObject[] paramsArray = BusinessParams.buildBusiParams(
                    deleteBusiId =  engineManager.getUid(), 493);
            // The server takes an array of ids, so a single order is wrapped in a one-element
            // JSONArray.
            JSONArray array = new JSONArray();
            array.put(orderId);
            paramsArray[1].put("order_ids", array);
            engineManager.dispatchJson(paramsArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**关闭售后弹框
     * @param orderInfo 订单信息
     */
    private void showCloseAfterSaleDialog(OrderInfo orderInfo) {
        // The same actionDialog is reused for every confirmation, and each show method overwrites
        // its texts and action type, so only the most recent setup counts when the user confirms.
        actionDialog.setCancelText("取消");
        actionDialog.setOkText("确认关闭");
        actionDialog.setTitle("关闭售后");
        actionDialog.setContent("关闭售后，表示本次售后处理完毕并结束。");
        actionDialog.setOrder(orderInfo, 3);
        actionDialog.show();
    }

    /**删除订单弹框
     * @param orderInfo 订单信息
     */
    private void showDeleteDialog(OrderInfo orderInfo) {
        actionDialog.setCancelText("取消");
        actionDialog.setOkText("确认");
        actionDialog.setTitle("删除订单");
        actionDialog.setContent("删除后订单记录不可恢复，确认删除？");
        actionDialog.setOrder(orderInfo, 2);
        actionDialog.show();
    }

    /**确认收货弹框
     * @param orderInfo 订单信息
     */
    private void showConfirmReceiveDialog(OrderInfo orderInfo) {
        actionDialog.setCancelText("取消");
        actionDialog.setOkText("确认");
        actionDialog.setTitle("确认收货");
        actionDialog.setContent("确定后，冻结款项将会划扣给商家，该订单完成！");
        actionDialog.setOrder(orderInfo, 4);
        actionDialog.show();
    }

    /**查看物流信息
     * @param orderInfo 订单信息
     */
    private void openLogistics(OrderInfo orderInfo){
        // The logistics dialog receives the order and handles its own loading; its event listeners
        // are released in releaseResources.
        logisticsDialog.setOrder(orderInfo);
        logisticsDialog.show();
    }

    /**联系商家
     * @param orderInfo 订单信息
     */
    private void contactBusiness(OrderInfo orderInfo) {
        // The cancel button is hidden and the OK button is relabelled "取消", so the sheet has just
        // one dismiss button, and the order is handed to it first.
        actionSheet.setOrder(orderInfo);
        actionSheet.setCancelVisible(false);
        actionSheet.setOkText("取消");
        actionSheet.setTitle("联系商家");
        actionSheet.setOkTextColor(-13421773);
        actionSheet.show();
    }

    @Override
    protected void initViews() {
        // Scrolling to the end of the list and tapping the footer's show-more both lead to
        // loadNextPage, which applies the same guards either way.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        // An empty-view retry reloads from page 1, while a footer retry re-requests pageIndex,
        // which loadNextPage has already raised to the page that failed.
        emptyView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                isVisibilityListener();
            }
        });
        footerHelper.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                requestOrderList(pageIndex, pageSize);
            }
        });
        footerHelper.setShowMoreListener(new LoadMoreFooter.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadNextPage();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh resets paging to page 1 and turns off append mode, so the
                // response replaces the whole list.
                isRefreshing = true;
                isLoadMore = false;
                pageIndex = 1;
                isLastPage = false;
                requestOrderList(pageIndex, pageSize);
            }
        });
        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean can) {
                // Swipe-to-refresh is only enabled while the list reports that it is scrolled to
                // the top, so pulling down mid-list scrolls instead of refreshing.
                refreshLayout.setEnabled(can);
            }
        });
        listAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<OrderInfo>() {
            @Override
            public void onItemClick(View view, OrderInfo item, BaseListViewAdapter.BaseListViewHolder holder) {
                if (null == item) {
                    return;
                }
                // The clicked child view's id picks the action; any view id not listed, including
                // the row itself, opens the order details screen.
                switch (view.getId()){
                    case R.id.tv_order_pay:
                        //去支付
                        gotoPay(item);
                        break;
                    case R.id.tv_order_cancle:
                        //取消订单
                        showCancelDialog(item);
                        break;
                    case R.id.tv_order_del:
                        //删除订单信息
                        showDeleteDialog(item);
                        break;
                    case R.id.tv_order_confirm:
                        //订单确认收货
                        showConfirmReceiveDialog(item);
                        break;
                    case R.id.tv_order_after_sale_close:
                        //售后关闭
                        showCloseAfterSaleDialog(item);
                        break;
                    case R.id.tv_order_look_logistics:
                        //物流信息
                        openLogistics(item);
                        break;
                    case R.id.tv_order_after_sale_contact_busi:
                        //联系商家
                        contactBusiness(item);
                        break;
                    default:
                        //查看详情
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderDetails.OrderDetailsActivity");
                        // Only the order id is passed; the details screen does its own loading.
                        intent.putExtra("order_id", item.id);
                        AppRouter.getInstance().startActivity(getContext(), intent, "");
                        break;
                }
            }
        });
        actionDialog.setListener(new OrderConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(OrderInfo orderInfo, int type) {
                // A null order is ignored, which covers the cancel dialog opened for a null order.
                if (null == orderInfo) return;
                switch (type) {
                    case 1:
                        //取消订单
                        requestCancelOrder(orderInfo.id);
                        break;
                    case 2:
                        //删除订单
                        requestDeleteOrder(orderInfo.id);
                        break;
                    case 3:
                        //关闭售后
                        requestCloseAfterSale(orderInfo.id, true);
                        break;
                    case 4:
                        //确认收货
                        requestConfirmReceive(orderInfo.id);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_order_list, null);
    }

    /**
     * 事件回调
     */
    @Override
    public void onEvent2(int eventType, EventParams event) {
        // Order-list events are filtered by statusBusiId. Cancel, delete and confirm-receipt
        // successes reload page 1 whatever their busiId, so every registered list refreshes, but
        // only the fragment that sent the request shows the toast. Event 3050 always reloads, and
        // after-sale close success (3230) reloads only the type 5 list, without checking busiId.
        switch (eventType) {
            case 2090:
                //订单列表成功
                if (event.busiId == statusBusiId){
                    onOrderListLoaded(event);
                }
                break;
            case 2091:
                //订单列表失败
                if (event.busiId == statusBusiId){
                    onOrderListError(event);
                }
                break;
            case 3050:
                isVisibilityListener();
                break;
            case 3130:
                //取消订单成功
                isVisibilityListener();
                if (cancelBusiId == event.busiId ){
                    UiUtils.showToast(getContext(), "订单取消成功");
                }
                break;
            case 3131:
                if (cancelBusiId == event.busiId ){
                    UiUtils.showErrorCode(getContext(), event.arg1);
                }
                break;
            case 3140:
                //删除订单成功
                isVisibilityListener();
                if (deleteBusiId == event.busiId ){
                    UiUtils.showToast(getContext(), "订单删除成功");
                }
                break;
            case 3141:
                if (deleteBusiId == event.busiId ){
                    UiUtils.showErrorCode(getContext(), event.arg1);
                }
                break;
            case 3230:
                //售后关闭成功
                if (5 == listType) {
                    isVisibilityListener();
                }
                break;
            case 3231:
                if (event.busiId == closeBusiId) {
                    UiUtils.showErrorCode(getContext(), event.arg1);
                }
                break;
            case 3260:
                isVisibilityListener();
                //确认收货成功
                if (event.busiId == confirmBusiId) {
                    UiUtils.showToast(getContext(), "确认收货成功");
                }
                break;
            case 3261:
                //确认收货失败
                if (event.busiId == confirmBusiId) {
                    UiUtils.showErrorCode(getContext(), event.arg1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载订单列表成功返回
     * @param event 事件入参
     */
    protected void onOrderListLoaded(EventParams event){
        // Unchecked cast of the event payload. A null list is ignored outright, without clearing
        // the refresh state or changing the footer.
        List<OrderInfo> list = (List<OrderInfo>) event.obj;
        if (null == list) {
            return;
        }
        isRefreshing = false;
        refreshLayout.setRefreshing(false);
        // A first-page or refresh response replaces the old rows; a load-more response is appended
        // to them.
        if (!isLoadMore) {
            dataList.clear();
        }
        // arg2 equal to 1 marks this page as the last one; any other value means more pages may
        // follow.
        if (event.arg2 == 1) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        if (list.size() > 0) {
            dataList.addAll(list);
        }
        listView.loadComplete();
        // Example: a first page of 10 rows with arg2 0 shows the content, sets the footer to state
        // 1 and scrolls to the top. A following empty page sets footer state 3 and isLastPage,
        // which stops loadNextPage.
        if (dataList.size() == 0) {
            // 全部数据为空
            listAdapter.notifyDataSetChanged();
            emptyView.showState(0);
        } else {
            emptyView.showState(3);
            // An empty page is treated as the end even if arg2 did not say so.
            if (list.size() == 0) {
                // 没有更多了
                footerHelper.setState(3);
                isLastPage = true;
            } else {
                if (isLastPage) {
                    // 没有更多了
                    footerHelper.setState(3);
                } else {
                    // 显示加载更多
                    footerHelper.setState(1);
                }
                listAdapter.notifyDataSetChanged();
                // The list only jumps back to the first row after a first-page load, so appended
                // pages keep the scroll position.
                if (!isLoadMore) {
                    listView.setSelection(0);
                }
            }
        }
    }

    /**
     * 加载订单列表失败返回
     * @param event 事件入参
     */
    protected void onOrderListError(EventParams event){
        // With no rows yet the whole view shows error state 2; otherwise the rows stay and only
        // the footer shows error state 2 so its retry can be used.
        if (dataList.size() == 0) {
            emptyView.showState(2);
        } else {
            footerHelper.setState(2);
        }
        refreshLayout.setRefreshing(false);
        isRefreshing = false;
        UiUtils.showErrorCode(getContext(), event.arg1);
    }

    @Override
    protected void releaseResources() {
        // Dialog listeners and all eleven event registrations from initData are removed here.
        logisticsDialog.unregisterEvents();
        actionSheet.unregisterEvents();
        eventManager.unregisterListener(2090, this);
        eventManager.unregisterListener(2091, this);
        eventManager.unregisterListener(3050, this);
        eventManager.unregisterListener(3130, this);
        eventManager.unregisterListener(3131, this);
        eventManager.unregisterListener(3140, this);
        eventManager.unregisterListener(3141, this);
        eventManager.unregisterListener(3230, this);
        eventManager.unregisterListener(3231, this);
        eventManager.unregisterListener(3260, this);
        eventManager.unregisterListener(3261, this);
    }

    /**
     * Reloads from page 1 without clearing dataList, so the old rows stay visible until the
     * response replaces them. isRefreshing is not touched.
     */
    protected void isVisibilityListener(){
        isLoadMore = false;
        isLastPage = false;
        pageIndex = 1;
        requestOrderList(pageIndex, pageSize);
    }

    protected void loadNextPage(){
        // Paging is skipped when nothing has loaded yet or the last page is known; the
        // pre-increment means that after page 1 the request asks for page 2.
        if (dataList.size() == 0 || isLastPage) {
            // 如果列表为空， 或者最后一页，忽略其他操作
            return;
        }
        isLoadMore = true;
        requestOrderList(++pageIndex, pageSize);
    }
}
