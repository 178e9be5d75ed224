/*
 * Shows the user's cart orders in a paged, pull-to-refresh list and lets the user select rows,
 * change quantities, delete rows or go on to order review. Each request is sent to the engine as
 * JSON built by BusinessParams and tagged with an id from engine.getUid(). Replies arrive later
 * through onEvent2 and are matched by busiId: pendingRequestId for page loads, pendingEdits for
 * quantity changes and deleteRequestId for delete errors. The refresh, load-more and reselect
 * paths share pageIndex, appending and noMoreData, and these flags decide in onOrdersLoaded
 * whether a result replaces or extends orders. initData must run before createView, because the
 * adapter and the first request use orders and engine.
 */
package com.valsario.shop.UI.Activities.Main.ShopCard;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Fragment.BaseFragment;
import com.valsario.shop.UI.Views.Fragment.RefreshableVisibilityListener;
import com.valsario.shop.UI.Widgets.LoadMoreFooter;
import com.valsario.shop.UI.Widgets.LoadingView;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCardFragment extends BaseFragment implements EventCallback, RefreshableVisibilityListener {

    /**
     * Overlay on fl_container for the loading, empty and error states; its state is set in
     * createView, showEmptyState, onOrdersLoaded and onOrdersLoadFailed.
     */
    protected LoadingView emptyView;

    /**
     * There are two select-all boxes, one for normal mode and one for edit mode; the item-click
     * handler and updateSummary touch only the box that matches editMode.
     */
    private CheckBox selectAllCheck;
    private CheckBox editSelectAllCheck;
    private TextView payOkText;
    private TextView payNumText;

    /**
     * Reset to false in onAppear; updateSummary reads it to choose between the delete count and
     * the checkout totals.
     */
    private boolean editMode = false;
    private TextView editDeleteText;
    private TextView contributionValue;
    private TextView contributionTip;

    /**
     * Converts the summed contribution into the amount shown in contributionValue.
     */
    private AssetCalculator assetInfo;


    /**
     * Host callback: onEditModeChanged fires from setEditMode, onLoadingChanged(true) from
     * showEmptyState and onLoadingChanged(false) after a load that leaves rows.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean editMode);

        void onLoadingChanged(boolean loading);
    }

    private EditModeListener listener;

    private View rootView;
    protected SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private ShopBasketAdapter adapter;
    protected LoadMoreFooter loadMoreFooter;
    private LinearLayout orderOptLayout;
    private LinearLayout editOptLayout;

    private EngineService engine;
    private EventManagerApi eventManager;

    private boolean selectionPending = false;

    /**
     * Created in initData and handed to the adapter; a first-page reply clears it and a next-page
     * reply appends to it.
     */
    protected List<OrderInfo> orders;
    /**
     * pageIndex starts at 1 and is raised before a next-page reply arrives. appending marks a
     * request whose result should extend the list, and noMoreData stops loadNextPage.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    protected boolean noMoreData = false;
    protected boolean appending = false;
    protected boolean refreshing = false;
    /**
     * busiId that a page reply must carry to be accepted; -1 until the first request is sent.
     */
    protected int pendingRequestId = -1;

    /**
     * busiId of the latest delete request; an error event 3281 is shown only when it matches this
     * id.
     */
    private int deleteRequestId = -1;

    /**
     * Quantity requests waiting for a reply, keyed by busiId so onQuantityUpdated can update the
     * right order; an entry is removed only once a reply with a non-null order arrives.
     */
    private Map<Integer, OrderInfo> pendingEdits = new HashMap<>();

    /**
     * 0 hides the contribution views and formats the total by specialType; any other value shows
     * contribution and formats the total with formatYuan. The value is also sent with each page
     * request and passed to order review.
     */
    private int payType = 1;

    /**
     * Chooses which pay_price entry supplies each model's price in updateSummary, and sets the
     * adapter's price type.
     */
    private int specialType = 0;

    /**
     * Affects the contribution views only if called before createView, which reads payType once.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    /**
     * If the list is scrolled, it only scrolls back to the top. If it is already at the top and no
     * refresh is running, it also shows the spinner and reloads page 1.
     */
    @Override
    public void onReselected() {
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else if (listView != null && listView.getFirstVisiblePosition() == 0) {
            // Returning here avoids a second page-1 request overlapping one already in progress.
            if (refreshLayout == null || refreshLayout.isRefreshing()) {
                return;
            }
            listView.smoothScrollToPositionFromTop(0, 0);
            refreshLayout.setRefreshing(true);
            pageIndex = 1;
            noMoreData = false;
            appending = false;
            requestOrders(pageIndex, pageSize);
        }
    }

    @Override
    public void onAppear() {
        super.onAppear();
        StatusBarUtils.setLightStatusBarFallback(getActivity(), true);
        // setEditMode is applied only when the replacing result arrives in onOrdersLoaded, so the
        // bars switch then.
        editMode = false;
        refreshFirstPage();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
    }

    /**
     * Resets paging so the reply replaces orders instead of appending; unlike the swipe handler,
     * it leaves the spinner alone.
     */
    protected void refreshFirstPage() {
        appending = false;
        noMoreData = false;
        pageIndex = 1;
        requestOrders(pageIndex, pageSize);
    }

    /**
     * Does nothing on an empty list or after the last page. Otherwise it flags appending and
     * requests the next page, so pageIndex 2 becomes 3.
     */
    protected void loadNextPage() {
        if (orders.size() == 0 || noMoreData) {
            return;
        }
        appending = true;
        ++pageIndex;
        requestOrders(pageIndex, pageSize);
    }

    public void toggleEditMode() {
        setEditMode(!editMode);
        // Unticks the edit-mode select-all box after the switch, then recomputes the bottom bar
        // for the new mode.
        editSelectAllCheck.setChecked(false);
        updateSummary();
    }

    public void setListener(EditModeListener listener) {
        this.listener = listener;
    }

    // type: 1 increases, 2 decreases the quantity
    private void changeQuantity(int type, OrderInfo order) {
        if (order == null) {
            return;
        }
        // A decrease at quantity 1 or below is refused locally with a toast, so no request is
        // sent; an increase has no local limit.
        if (2 == type && order.quantity <= 1) {
            UiUtils.showToast(getContext(), "该宝贝不能减少了哦");
            return;
        }

        try {
            // The uid also serves as busiId; storing the order under it lets onQuantityUpdated
            // find the row. The local quantity stays unchanged until the reply arrives.
            int requestId = engine.getUid();
            pendingEdits.put(requestId, order);
            JSONObject[] jsObj = BusinessParams.buildBusiParams(requestId, 410);
            jsObj[1].put("order_id", order.id);
            // Sends the current count together with the operation type rather than a target count.
            jsObj[1].put("cur_count", order.quantity);
            jsObj[1].put("opt_type", type);
            engine.dispatchJson(jsObj[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all given ids in one request. A null list is ignored, but an empty list still sends an
     * empty id array.
     */
    private void deleteOrders(List<OrderInfo> orders) {
        if (orders == null) {
            return;
        }
        try {
            pendingDeleteOrders = orders;
            // Only the latest delete id is kept, so an error for an earlier delete is not shown.
            deleteRequestId = engine.getUid();
            JSONObject[] jsObj = BusinessParams.buildBusiParams(deleteRequestId, 620);
            JSONArray ids = new JSONArray();
            for (OrderInfo order : orders) {
                ids.put(order.id);
            }
            jsObj[1].put("order_ids", ids);
            engine.dispatchJson(jsObj[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected so a subclass can supply another layout; createView expects that layout to contain
     * every id it looks up.
     */
    protected View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_card, null);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflateLayout(inflater);
        refreshLayout = rootView.findViewById(R.id.fmm_swipe_container);
        listView = rootView.findViewById(R.id.listview);
        adapter = new ShopBasketAdapter(getContext());
        // The adapter receives the list created in initData and the current specialType.
        adapter.setData(orders);
        adapter.setPriceType(specialType);
        listView.setAdapter(adapter);
        FrameLayout containerView = rootView.findViewById(R.id.fl_container);
        LinearLayout layoutFloat = rootView.findViewById(R.id.ll_borther);
        emptyView = new LoadingView(getContext(), containerView, layoutFloat);
        // Initial loading and footer states, held until the first reply or failure replaces them.
        emptyView.showState(1);
        emptyView.setEmptyContent(R.drawable.empty_cart, "空空如也", "快去购物吧");
        loadMoreFooter = new LoadMoreFooter(getContext(), listView);
        loadMoreFooter.setNoMoreText(getResources().getString(R.string.yf_common_list_end));
        loadMoreFooter.setState(5);

        orderOptLayout = rootView.findViewById(R.id.ll_order_opt);
        editOptLayout = rootView.findViewById(R.id.ll_edit_opt);

        selectAllCheck = rootView.findViewById(R.id.cb_sel_all);
        editSelectAllCheck = rootView.findViewById(R.id.cb_edit_sel_all);
        payOkText = rootView.findViewById(R.id.tv_pay_ok);
        payNumText = rootView.findViewById(R.id.tv_pay_num);

        contributionTip = rootView.findViewById(R.id.tv_contribution_tip);
        contributionValue = rootView.findViewById(R.id.tv_contribution_value);
        // payType is read only here, so later setPayType calls leave these views as they are.
        if (payType != 0) {
            contributionTip.setVisibility(View.VISIBLE);
            contributionValue.setVisibility(View.VISIBLE);
        } else {
            contributionTip.setVisibility(View.GONE);
            contributionValue.setVisibility(View.GONE);
            UiUtils.applyFont(getContext(), contributionValue);
        }

        editDeleteText = rootView.findViewById(R.id.tv_edit_del);

        // Sends the first page request as soon as the views exist; onOrdersLoaded applies the
        // reply.
        refreshFirstPage();

        return rootView;
    }

    private List<OrderInfo> pendingDeleteOrders;

    @Override
    protected void initData() {
        orders = new ArrayList<>();
        // Looks up plugins by name and registers for the eight event codes that onEvent2 handles;
        // releaseResources unregisters the same eight.
        engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        assetInfo = (AssetCalculator) ValsarioApplication.findPlugin("ASSET_INFO");
        eventManager.registerListener(3290, this);
        eventManager.registerListener(3291, this);
        eventManager.registerListener(3020, this);
        eventManager.registerListener(3021, this);
        eventManager.registerListener(3110, this);
        eventManager.registerListener(3120, this);
        eventManager.registerListener(3280, this);
        eventManager.registerListener(3281, this);
    }

    @Override
    protected void initViews() {
        // Relies on createView having set listView, adapter, the footer and the checkboxes used
        // below.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        emptyView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refreshFirstPage();
            }
        });
        loadMoreFooter.setRetryListener(new LoadMoreFooter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retries the current pageIndex with appending unchanged, so a failed next page is
                // requested again under the number it was already raised to.
                requestOrders(pageIndex, pageSize);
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
                // Resets paging the same way refreshFirstPage does and also marks refreshing; the
                // spinner stops in onOrdersLoaded, onOrdersLoadFailed or the logged-out path of
                // requestOrders.
                refreshing = true;
                appending = false;
                pageIndex = 1;
                noMoreData = false;
                requestOrders(pageIndex, pageSize);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean can) {
                // Swipe refresh is enabled only while the list reports that it can.
                refreshLayout.setEnabled(can);
            }
        });

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<OrderInfo>() {
            @Override
            public void onItemClick(View view, OrderInfo order, BaseListViewAdapter.BaseListViewHolder holder) {
                if (order == null) {
                    return;
                }
                // The adapter reports clicks on child views by id. The checkbox and the plus and
                // minus buttons are handled here, and any other click opens the product detail
                // screen.
                switch (view.getId()) {
                    case R.id.cb_sel_item: {
                        CheckBox cb = (CheckBox) view;
                        // Unchecking a row also unticks the current mode's select-all box;
                        // checking a row does not tick it here, because updateSummary does that
                        // once every row is selected.
                        if (cb.isChecked()) {
                            adapter.selectItem(order);
                        } else {
                            adapter.deselectItem(order);
                            if (editMode) {
                                editSelectAllCheck.setChecked(false);
                            } else {
                                selectAllCheck.setChecked(false);
                            }
                        }
                        updateSummary();
                    }
                    break;
                    case R.id.img_add_count:
                        changeQuantity(1, order);
                        break;
                    case R.id.img_sub_count:
                        changeQuantity(2, order);
                        break;
                    default: {
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                        intent.putExtra("id", order.product.id);
                        intent.putExtra("pay_type", order.product.publish_area);
                        AppRouter.getInstance().startActivity(getContext(), intent, "");
                    }
                    break;
                }
            }
        });

        selectAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies to every adapter row, then updateSummary refreshes the count and totals.
                boolean selectAll = selectAllCheck.isChecked();
                adapter.setSelectAll(selectAll);
                updateSummary();
            }
        });

        editSelectAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selectAll = editSelectAllCheck.isChecked();
                adapter.setSelectAll(selectAll);
                updateSummary();
            }
        });

        rootView.findViewById(R.id.tv_pay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putParcelableArrayListExtra needs an ArrayList, so getSelectedItems must return
                // one for this cast to succeed.
                ArrayList<OrderInfo> selOrders = (ArrayList<OrderInfo>)
                        adapter.getSelectedItems();
                if (selOrders == null || selOrders.isEmpty()) {
                    UiUtils.showToast(getContext(), "请勾选商品");
                    return;
                }
                // Passes the selected orders together with payType and specialType to the review
                // screen.
                Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderReview.OrderReviewActivirty");
                intent.putParcelableArrayListExtra("sel_order", selOrders);
                intent.putExtra("publish_area_type", payType);
                intent.putExtra("special_type", specialType);
                AppRouter.getInstance().startActivity(getContext(), intent, "");
            }
        });

        rootView.findViewById(R.id.tv_edit_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an error reply that matches deleteRequestId is handled, in onEvent2.
                List<OrderInfo> selOrders = adapter.getSelectedItems();
                deleteOrders(selOrders);
            }
        });
    }

    /**
     * Shows exactly one of the two bottom bars, tells the adapter, stores the flag and notifies
     * the listener. onOrdersLoaded also calls it to reapply the current mode after a reload.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            editOptLayout.setVisibility(View.VISIBLE);
            orderOptLayout.setVisibility(View.GONE);
            adapter.setEditMode(true);
        } else {
            editOptLayout.setVisibility(View.GONE);
            orderOptLayout.setVisibility(View.VISIBLE);
            adapter.setEditMode(false);
        }
        this.editMode = editMode;
        if (listener != null) {
            listener.onEditModeChanged(editMode);
        }
    }

    /**
     * Used both for a logged-out user and for an empty result: it clears orders, hides both bottom
     * bars and reports loading as true to the listener.
     */
    private void showEmptyState() {
        orders.clear();
        adapter.notifyDataSetChanged();
        orderOptLayout.setVisibility(View.GONE);
        editOptLayout.setVisibility(View.GONE);
        emptyView.showState(0);
        loadMoreFooter.setState(5);
        if (listener != null) {
            listener.onLoadingChanged(true);
        }
    }


    /**
     * The list is emptied without a request only when the login plugin exists and reports not
     * logged in; a missing plugin falls through and the request is still sent.
     */
    protected void requestOrders(int pageIndex, int pageSize) {
        LoginService loginInfo = (LoginService)
                ValsarioApplication.findPlugin("LOGIN_INFO");
        if (loginInfo != null && !loginInfo.isLogin()) {
            showEmptyState();
            refreshLayout.setRefreshing(false);
            return;
        }
        try {
            // Overwrites pendingRequestId, so onEvent2 ignores a reply to any earlier page
            // request.
            pendingRequestId = engine.getUid();
            JSONObject[] jsObj = BusinessParams.buildBusiParams(
                    pendingRequestId, 621);
            jsObj[1].put("page", pageIndex);
            jsObj[1].put("pay_type", payType);
            engine.dispatchJson(jsObj[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent2(int type, EventParams param) {
        // Page results and failures count only for the latest pendingRequestId. Quantity replies
        // are matched in onQuantityUpdated, and 3110, 3120 and 3280 all reload page 1. 3021 shows
        // its error code whatever request it belongs to.
        switch (type) {
            case 3290:
                if (param.busiId == pendingRequestId) {
                    onOrdersLoaded(param);
                }
                break;
            case 3291: {
                if (param.busiId == pendingRequestId) {
                    onOrdersLoadFailed(param);
                }
            }
            break;
            case 3020:
                onQuantityUpdated(param);
                break;
            case 3021:
                showEventMessage(param);
                break;
            case 3110:
            case 3120:
                refreshFirstPage();
                break;
            case 3280: {
                onRefreshEvent(param);
            }
            break;

            case 3281: {
                if (deleteRequestId == param.busiId) {
                    UiUtils.showErrorCode(getContext(), param.arg1);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * On a first-page reply, selections are reset and orders replaced; on a next page, the result
     * is appended. Example: page 1 with 10 items and arg2 0 gives 10 rows and footer state 1. Page
     * 2 with 3 items and arg2 1 then gives 13 rows and footer state 3.
     */
    protected void onOrdersLoaded(EventParams param) {
        List<OrderInfo> result = (List<OrderInfo>) param.obj;
        if (result == null) {
            return;
        }

        refreshing = false;
        refreshLayout.setRefreshing(false);
        // Old selections are cleared because the rows they referred to are being replaced.
        if (!appending) {
            selectAllCheck.setChecked(false);
            editSelectAllCheck.setChecked(false);
            adapter.clearSelection();
            adapter.setSelectAll(false);

            orders.clear();
        }

        // arg2 equal to 1 marks the last page; any other value allows further loading.
        if (param.arg2 == 1) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }
        if (result.size() > 0) {
            orders.addAll(result);
        }
        listView.loadComplete();
        // If nothing is left after merging, the view switches to the empty state and returns
        // before the footer and adapter updates.
        if (orders.size() == 0) {
            showEmptyState();
            return;
        } else {
            if (!appending) {
                setEditMode(editMode);
            }
        }
        if (listener != null) {
            listener.onLoadingChanged(false);
        }
        emptyView.showState(3);
        // An empty page on top of existing rows ends paging and returns before notifying the
        // adapter or updating the summary.
        if (result.size() == 0) {
            loadMoreFooter.setState(3);
            noMoreData = true;
            return;
        }
        if (noMoreData) {
            loadMoreFooter.setState(3);
        } else {
            loadMoreFooter.setState(1);
        }
        adapter.notifyDataSetChanged();
        // Only a replacement jumps to the top; appended pages keep the scroll position.
        if (!appending) {
            listView.setSelection(0);
        }
        updateSummary();
    }

    /**
     * Ticks the current mode's select-all box when the selected count equals orders.size(). In
     * edit mode only the delete label is set. Otherwise each selected order's model is found by
     * product_model_id. Example: quantity 2, sale_price 50 and rebat 0.1 add 10 to contribution,
     * and a matching pay_price of 45 adds 90 to total.
     */
    private void updateSummary() {
        List<OrderInfo> orders = adapter.getSelectedItems();
        if (orders == null) {
            return;
        }
        int selNum = orders.size();
        // This only ticks the box; unticking happens in the item-click handler, toggleEditMode and
        // onOrdersLoaded.
        if (selNum == this.orders.size()) {
            if (editMode) {
                editSelectAllCheck.setChecked(true);
            } else {
                selectAllCheck.setChecked(true);
            }
        }
        if (editMode) {
            editDeleteText.setText(String.format(getString(R
                    .string.yf_shop_card_sel_edit_order_count), selNum));
            return;
        }
        payOkText.setText(String.format(getString(R.string
                .yf_shop_card_sel_order_count), selNum));
        double total = 0;
        double contributionValue = 0;
        for (OrderInfo order : orders) {
            if (order.product == null) {
                continue;
            }
            for (GoodsModelInfo model : order.product.models) {
                if (model == null) {
                    continue;
                }

                if (order.product_model_id == model.id) {
                    double contribution = model.rebat * model.sale_price * order.quantity;
                    contributionValue += contribution;
                    // Only the first pay_price entry whose type equals specialType counts; a model
                    // without one adds to contribution but not to total.
                    for (GoodsPayPriceInfo price_ : model.pay_price) {
                        if (price_.type == specialType) {
                            total += price_.sale_price * order.quantity;
                            break;
                        }
                    }
                }
            }
        }
        // With payType 0, specialType 0 and 3 each get their own format, and other values leave
        // the text unchanged. Contribution is not written in this case.
        if (payType == 0) {
            switch (specialType) {
                case 0:
                    payNumText.setText(MoneyFormatter.formatYunbeiTwoDecimals(total));
                    break;
                case 3:
                    payNumText.setText(MoneyFormatter.formatTwoDecimals(total) + " LLT");
                    break;
            }
            payNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dipToPx(getContext(), 16.0F));
        } else {
            payNumText.setText(MoneyFormatter.formatYuan(total));
            // The local sum shares its name with the TextView field, so the field is reached
            // through this.
            this.contributionValue.setText(MoneyFormatter.formatTwoDecimals(assetInfo
                    .convertAmount(contributionValue)));
        }
    }

    private void showEventMessage(EventParams params) {
        UiUtils.showErrorCode(getContext(), params.arg1);
    }

    private void onRefreshEvent(EventParams params) {
        refreshFirstPage();
    }

    /**
     * Ignores replies whose busiId is not pending or that carry no order. Otherwise it copies the
     * returned quantity into the cached order, drops the pending entry and recomputes the totals.
     */
    private void onQuantityUpdated(EventParams params) {
        if (pendingEdits.containsKey(params.busiId)) {
            OrderInfo order = pendingEdits.get(params.busiId);
            if (order != null) {
                OrderInfo newOrder = (OrderInfo) params.obj;
                if (newOrder == null) {
                    return;
                }
                order.quantity = newOrder.quantity;
                adapter.notifyDataSetChanged();
                pendingEdits.remove(params.busiId);
                updateSummary();
            }
        }
    }

    protected void onOrdersLoadFailed(EventParams param) {
        // With no rows the whole view switches to its error state; with rows only the footer does,
        // so existing items stay visible.
        if (orders.size() == 0) {
            emptyView.showState(2);
        } else {
            loadMoreFooter.setState(2);
        }
        refreshLayout.setRefreshing(false);
        refreshing = false;
        UiUtils.showErrorCode(getContext(), param.arg1);
    }

    @Override
    protected void releaseResources() {
        // Mirrors the registrations in initData code for code, so this fragment stops receiving
        // the events it subscribed to.
        eventManager.unregisterListener(3290, this);
        eventManager.unregisterListener(3291, this);
        eventManager.unregisterListener(3020, this);
        eventManager.unregisterListener(3021, this);
        eventManager.unregisterListener(3110, this);
        eventManager.unregisterListener(3120, this);

        eventManager.unregisterListener(3280, this);
        eventManager.unregisterListener(3281, this);
    }

    /**
     * Changes pricing without a reload: the adapter's price type and the totals are recomputed
     * from the cached orders.
     */
    public void setSpecialTypeAndRefresh(int specialType) {
        this.specialType = specialType;
        adapter.setPriceType(specialType);
        updateSummary();
    }

}
