/*
 * Shows one order, fetched from the engine by id, and lets the user act on it according to its
 * status. initData looks up the engine and event plugins, registers for result event codes and
 * reads the order id and type from the intent. initView binds the views, creates the dialogs and
 * sends the detail request, whose reply reaches onEvent2 and is drawn by bindOrder through
 * showOrderStatus, showGoods and showAddress. Each button carries an action tag; a click runs
 * performOrderAction, which sends a request at once or opens a dialog whose listener sends it.
 * Result events then update buttons, reload the order or close the screen.
 */
package com.valsario.shop.UI.Activities.Order.OrderDetails;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Activities.Order.OrderList.OrderAfterSaleBusiDialog;
import com.valsario.shop.UI.Activities.Order.OrderList.OrderConfirmDialog;
import com.valsario.shop.UI.Activities.Order.OrderList.LogisticsDialog;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详细
 *
 */
public class OrderDetailsActivity extends BaseActivity implements EventCallback {

    private TextView titleText;

    private TextView stateText;//订单状态
    private TextView receiverName;//收货人姓名
    private TextView receiverPhone;//收货人电话
    private TextView addressDetails;//收货人地址
    private TextView goodsName;//商品名称
    private TextView totalPrice;//商品合计
    private TextView goodsContribute;//商品贡献值
    private TextView goodsSize;//商品型号
    private TextView goodsNum;//商品数量
    private ImageView goodsCover;//商品封面
    private TextView orderIdText;//订单号
    private TextView orderTimeText;//订单生成时间
    private TextView ybtText;

    private TextView prices;//总支付金额
    private TextView contributionValue;//贡献值
    private TextView remark;//备注
    /**
     * None of the three buttons has a fixed meaning: showOrderStatus and showAfterSaleStatus set
     * their text, style, visibility and an Integer tag holding one of the action constants below,
     * and the shared click listener acts on that tag.
     */
    private TextView leftBtn;//左边按钮
    private TextView middleBtn;//中间按钮
    private TextView rightBtn;//右边按钮

    private TextView releaseStatus;//贡献值释放状态
    private TextView goodsPrice;

    /**
     * One dialog serves the cancel, delete and receipt confirmations; the code given to setOrder
     * comes back in onConfirm and picks which request is sent.
     */
    private OrderConfirmDialog actionDialog;//订单状态确认dialog
    private LogisticsDialog logisticsHelper;//查看物流
    private OrderAfterSaleBusiDialog refundHelper;//申请售后

    protected EventManagerApi eventManager;
    protected EngineService engineManager;

    /**
     * Each id starts at -1, so no event matches before its request is sent. Every request method
     * overwrites it with a fresh engine uid, and onEvent2 compares it with args.busiId, so only
     * the reply to the latest request of each kind is handled.
     */
    private int detailRequestId = -1;//详细
    private int cancelRequestId = -1;//取消订单
    private int deleteRequestId = -1;//删除订单
    private int afterSaleRequestId = -1;//申请售后
    private int receiptRequestId = -1;//确认收货

    private OrderInfo order;
    /**
     * Copied from the order at the end of bindOrder.
     */
    private double totalAmount;//订单总金额
    /**
     * Set in showGoods to the predicted value per unit times the quantity and read by bindOrder's
     * price switch; it keeps its earlier value, 0 at start, when no type 1 price entry matches.
     */
    private double contributionTotal;//贡献值总数

    /**
     * These are values of the button tags, not dialog codes: the dialog uses 1, 2 and 4, so
     * deleteAction 3 maps to dialog code 2 and receiptAction 6 to dialog code 4.
     */
    private final int cancelAction = 1;//取消订单
    private final int payAction = 2;//支付
    private final int deleteAction = 3;//删除订单
    private final int afterSaleAction = 4;//售后
    private final int trackAction = 5;//查看物流
    private final int receiptAction = 6;//确认收货
    /**
     * Stays 0 when the intent has no "order_id" extra; every detail request sends this id rather
     * than order.id.
     */
    private long initialOrderId = 0;
    /**
     * Only the value 1 makes showOrderStatus set the status text and buttons.
     */
    private int orderType = 1;

    @Override
    protected void initData() {
        // Both plugins are looked up by key. eventManager must be set here because
        // releaseResources and the registration calls below use it.
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Every code registered here has a matching unregister in releaseResources. They form
        // success/failure pairs handled in onEvent2; 3050 has no pair.
        eventManager.registerListener(3000, this);
        eventManager.registerListener(3001, this);
        eventManager.registerListener(3050, this);
        eventManager.registerListener(3130, this);
        eventManager.registerListener(3131, this);
        eventManager.registerListener(3140, this);
        eventManager.registerListener(3141, this);
        eventManager.registerListener(3230, this);
        eventManager.registerListener(3231, this);
        eventManager.registerListener(3260, this);
        eventManager.registerListener(3261, this);

        // Missing extras fall back to defaults: order id 0 and order type 1.
        initialOrderId = getIntent().getLongExtra("order_id", initialOrderId);
        orderType = getIntent().getIntExtra("order_type", 1);
    }

    @Override
    protected void initView() {
        // The layout must be inflated before any findViewById call below, or they return null.
        setContentView(R.layout.activity_order_details);

        titleText = (TextView) findViewById(R.id.activiy_title);
        stateText = (TextView) findViewById(R.id.tv_order_state);
        receiverName = (TextView) findViewById(R.id.tv_ship_address_name);
        receiverPhone = (TextView) findViewById(R.id.tv_ship_address_phone);
        addressDetails = (TextView) findViewById(R.id.tv_ship_address_details);
        goodsName = (TextView) findViewById(R.id.tv_order_goods_name);
        totalPrice = (TextView) findViewById(R.id.tv_order_total_prices);
        goodsContribute = (TextView) findViewById(R.id.tv_goods_contribute);
        goodsSize = (TextView) findViewById(R.id.tv_goods_size);
        goodsNum = (TextView) findViewById(R.id.tv_goods_num);
        goodsCover = (ImageView) findViewById(R.id.img_order_goods_cover);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        goodsPrice = (TextView) findViewById(R.id.tv_order_goods_prices);
        prices = (TextView) findViewById(R.id.tv_order_prices);
        contributionValue = (TextView) findViewById(R.id.tv_order_contribution_value);
        ybtText = (TextView) findViewById(R.id.tv_order_get_ybt);
        releaseStatus = (TextView) findViewById(R.id.tv_order_release_status);
        remark = (TextView) findViewById(R.id.tv_order_remark);
        leftBtn = (TextView) findViewById(R.id.tv_left_btn);
        middleBtn = (TextView) findViewById(R.id.tv_middle_btn);
        rightBtn = (TextView) findViewById(R.id.tv_right_btn);

        // The dialogs are created here so initListeners can attach their listeners.
        actionDialog = new OrderConfirmDialog(this);
        logisticsHelper = new LogisticsDialog(this);
        refundHelper = new OrderAfterSaleBusiDialog(this);

        // The detail request goes last, once every view exists, because bindOrder writes into them
        // when the reply arrives; it also needs engineManager from initData.
        requestOrderDetail();
    }

    @Override
    protected void releaseResources() {
        // The after-sale dialog unregisters its own events alongside the activity's.
        refundHelper.unregisterEvents();
        eventManager.unregisterListener(3000, this);
        eventManager.unregisterListener(3001, this);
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

    @Override
    protected void initListeners() {
        findViewById(R.id.close_activity).setOnClickListener(clickListener);
        titleText.setText(R.string.yf_order_details);

        leftBtn.setOnClickListener(clickListener);
        middleBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);

        this.findViewById(R.id.ll_goods_area).setOnClickListener(clickListener);

        // onConfirm gets back the order and the code passed to setOrder. Codes 1, 2 and 4 send the
        // cancel, delete and receipt requests; any other code, or a null order, does nothing.
        actionDialog.setListener(new OrderConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(OrderInfo order, int action) {
                if (order == null) {
                    return;
                }
                switch (action) {
                    case 1: {
                        requestCancelOrder(order.id);
                    }
                    break;
                    case 2: {
                        requestDeleteOrder(order.id);
                    }
                    break;
                    case 4: {
                        requestReceipt(order.id);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        // The action code is ignored here: any confirmation from the after-sale dialog sends the
        // after-sale request for that order.
        refundHelper.setListener(new OrderAfterSaleBusiDialog.ActionListener() {
            @Override
            public void onAction(OrderInfo order, int action) {
                if (order == null) {
                    return;
                }
                requestAfterSale(order.id);
            }
        });
    }

    /**
     * Built as a field initializer, so it exists before initListeners attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_goods_area: {
                    // Works only after bindOrder has stored an order with a product; the order's
                    // currency_type goes to the goods screen as "pay_type".
                    if (order != null && order.product != null) {
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Goods.GoodsDetailsActivity");
                        intent.putExtra("id", order.product.id);
                        intent.putExtra("pay_type", order.currency_type);
                        AppRouter.getInstance().startActivity(OrderDetailsActivity.this, intent, "");
                    }
                }
                break;
                case R.id.tv_left_btn:
                case R.id.tv_middle_btn:
                case R.id.tv_right_btn:
                    // All three buttons take the same path, and the action comes from the tag, not
                    // the button id. For example, rightBtn means pay at status 1 and delete at
                    // status 4.
                    performOrderAction((Integer) v.getTag());
                    break;
                case R.id.close_activity:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEvent2(int eventCode, EventParams args) {
        switch (eventCode) {
            case 3000: {//订单详情成功
                // Replies whose busiId differs from the latest detail request id are ignored.
                if (detailRequestId == args.busiId) {
                    bindOrder(args);
                }
            }
            break;
            case 3001: {//订单详情失败
                if (detailRequestId == args.busiId) {
                    UiUtils.showErrorCode(OrderDetailsActivity.this, args.arg1);
                }
            }
            break;
            // No busiId check here, so any refresh event reloads this order.
            case 3050: {//刷新订单
                requestOrderDetail();
            }
            break;
            case 3130://取消订单成功
                // The reload runs for every cancel success event; the toast appears only for this
                // screen's own request.
                requestOrderDetail();
                if (cancelRequestId == args.busiId) {
                    UiUtils.showToast(OrderDetailsActivity.this, "订单取消成功");
                }
                break;
            case 3131://取消订单失败
                if (cancelRequestId == args.busiId) {
                    UiUtils.showErrorCode(OrderDetailsActivity.this, args.arg1);
                }
                break;
            case 3140://删除订单成功
                // finish runs for every delete success event; the toast appears only when the
                // busiId matches.
                finish();
                if (deleteRequestId == args.busiId) {
                    UiUtils.showToast(OrderDetailsActivity.this, "订单删除成功");
                }
                break;
            case 3141://删除订单失败
                if (deleteRequestId == args.busiId) {
                    UiUtils.showErrorCode(OrderDetailsActivity.this, args.arg1);
                }
                break;
            case 3230: {//申请售后成功
                // After-sale success changes leftBtn in place to the same greyed, disabled look
                // that showAfterSaleStatus uses for sale_status 1, without reloading the order.
                if (afterSaleRequestId == args.busiId) {
                    leftBtn.setText("售后中");
                    leftBtn.setTextColor(0xffcccccc);
                    leftBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    leftBtn.setTag(afterSaleAction);
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setEnabled(false);
                }
            }
            break;
            case 3231: {//申请售后失败
                if (afterSaleRequestId == args.busiId) {
                    UiUtils.showErrorCode(this, args.arg1);
                }
            }
            break;
            case 3260: {//确认收货成功
                // rightBtn keeps its text but is greyed and disabled; showOrderStatus re-enables
                // it when a completed order turns it into the delete button.
                if (args.busiId == receiptRequestId) {
                    UiUtils.showToast(this, "确认收货成功");
                    rightBtn.setTextColor(0xffcccccc);
                    rightBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    rightBtn.setTag(receiptAction);
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setEnabled(false);
                }
            }
            break;
            case 3261: {//确认收货失败
                if (args.busiId == receiptRequestId) {
                    UiUtils.showErrorCode(this, args.arg1);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 申请售后
     */
    private void requestAfterSale(long orderId) {
        try {
            // The fresh uid is stored before the request is built, so the result event can be
            // matched. If building throws, the id has already changed but nothing is dispatched.
            afterSaleRequestId = engineManager.getUid();
            JSONObject[] requests = BusinessParams.buildBusiParams(afterSaleRequestId, 570);
            // The parameters go into requests[1], and requests[0] is serialised and dispatched, so
            // every put must come before toString.
            JSONObject requestParams = requests[1];
            requestParams.put("order_id", orderId);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单请求
     */
    private void requestCancelOrder(long orderId) {
        try {
            cancelRequestId = engineManager.getUid();
            // Same pattern as the after-sale request, with its own business code and the order id
            // under "order_id".
            JSONObject[] requests = BusinessParams.buildBusiParams(cancelRequestId, 492);
            JSONObject requestParams = requests[1];
            requestParams.put("order_id", orderId);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除订单请求
     */
    private void requestDeleteOrder(long orderId) {
        try {
            deleteRequestId = engineManager.getUid();
            JSONObject[] requests = BusinessParams.buildBusiParams(deleteRequestId, 493);
            JSONObject requestParams = requests[1];
            // Delete sends the ids as a JSON array under "order_ids"; here it always has one
            // element, for example [42].
            JSONArray array = new JSONArray();
            array.put(orderId);
            requestParams.put("order_ids", array);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 各种操作
     */
    private void performOrderAction(int action) {
        switch (action) {
            case cancelAction: {
                // An unpaid order is cancelled at once, with no prompt. Any other status first
                // asks for confirmation, and confirming sends dialog code 1 back to onConfirm.
                if (order.status == OrderInfo.ORDER_STATE_NON_PAY) {
                    requestCancelOrder(order.id);
                } else {
                    actionDialog.setCancelText("取消");
                    actionDialog.setOkText("确认");
                    actionDialog.setTitle("取消订单");
                    actionDialog.setContent("该订单已付款成功，取消订单，将会扣除贡献值后退还剩余款项。确认取消？");
                    actionDialog.setOrder(order, 1);
                    actionDialog.show();
                }
            }
            break;
            case payAction: {
                if (order == null) {
                    return;
                }
                long[] orderList = new long[]{order.id};
                Intent intent = null;
                // Currency types 0 and 3 go straight to the pay screen, with "special_type" equal
                // to the currency type and "pay_type" 0. Any other type opens the payment
                // selection screen with only the id list and the amount. The id is wrapped in a
                // one-element long array under "order_list".
                switch (order.currency_type) {
                    case 0:
                        intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
                        intent.putExtra("order_list", orderList);
                        intent.putExtra("pay_type", 0);
                        intent.putExtra("special_type", 0);
                        intent.putExtra("order_amount", order.total_amount);
                        AppRouter.getInstance().startActivity(this, intent, "");
                        break;
                    case 3:
                        intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
                        intent.putExtra("order_list", orderList);
                        intent.putExtra("pay_type", 0);
                        intent.putExtra("special_type", 3);
                        intent.putExtra("order_amount", order.total_amount);
                        AppRouter.getInstance().startActivity(this, intent, "");
                        break;
                    default:
                        intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
                        intent.putExtra("order_list", orderList);
                        intent.putExtra("order_amount", order.total_amount);
                        AppRouter.getInstance().startActivity(this, intent, "");
                        break;
                }
            }
            break;
            case deleteAction: {
                actionDialog.setCancelText("取消");
                actionDialog.setOkText("确认");
                actionDialog.setTitle("删除订单");
                actionDialog.setContent("删除后订单记录不可恢复，确认删除？");
                // Dialog code 2 makes onConfirm send the delete request.
                actionDialog.setOrder(order, 2);
                actionDialog.show();
            }
            break;
            case afterSaleAction: {
                // The after-sale and logistics dialogs are given the current order before they are
                // shown.
                refundHelper.setOrder(order);
                refundHelper.show();
            }
            break;
            case trackAction: {
                logisticsHelper.setOrder(order);
                logisticsHelper.show();
            }
            break;
            case receiptAction: {
                actionDialog.setCancelText("取消");
                actionDialog.setOkText("确认");
                actionDialog.setTitle("确认收货");
                actionDialog.setContent("确定后，冻结款项将会划扣给商家，该订单完成！");
                // Dialog code 4 makes onConfirm send the receipt request.
                actionDialog.setOrder(order, 4);
                actionDialog.show();
            }
            break;
        }
    }

    /**
     * 请求订单详情
     */
    protected void requestOrderDetail() {
        try {
            // Always uses initialOrderId, so reloads after a cancel or a refresh event fetch the
            // same order.
            detailRequestId = engineManager.getUid();
            JSONObject[] requests = BusinessParams.buildBusiParams(detailRequestId, 390);
            JSONObject requestParams = requests[1];
            requestParams.put("order_id", initialOrderId);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改数据
     */
    private void bindOrder(EventParams args) {
        Object obj = args.obj;
        // The event payload is cast to OrderInfo. A null payload sets order to null and leaves
        // every view unchanged, so later clicks on the goods area do nothing.
        order = (OrderInfo) obj;
        if (order != null) {

            // showGoods must run before the currency switch below, because it sets
            // contributionTotal, which the default branch displays.
            showOrderStatus(order);
            showGoods(order);
            showAddress(order);

            orderIdText.setText("" + order.id);
            // create_time is multiplied by 1000L into milliseconds as a long; for example, 60
            // becomes 60000.
            orderTimeText.setText(StringUtils.formatDate(order.create_time * 1000L, "yyyy.MM.dd HH:mm:ss"));

            // default sits between cases 0 and 3, but Java matches case 3 by value wherever it
            // stands, so default covers every currency type other than 0 and 3. Types 0 and 3 show
            // the total with two decimals and their own coin icon, and hide the rebate area.
            // Default shows the total in yuan format and the contribution total with an icon, and
            // shows the rebate area.
            switch (order.currency_type) {
                case 0: {
                    prices.setTextColor(0xff5c5cef);
                    prices.setText(MoneyFormatter.formatTwoDecimals(order.total_amount));
                    Drawable icon = getResources().getDrawable(R.drawable.coin_14);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    prices.setCompoundDrawables(icon, null, null, null);
                    contributionValue.setText("无");
                    findViewById(R.id.ll_order_rebat_area).setVisibility(View.GONE);
                }
                break;
                default: {
                    prices.setText(MoneyFormatter.formatYuan(order.total_amount));
                    Drawable icon = getResources().getDrawable(R.drawable.coin_14);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    contributionValue.setCompoundDrawables(icon, null, null, null);
                    contributionValue.setTextColor(0xff5c5cef);
                    contributionValue.setText(MoneyFormatter.formatTwoDecimals(contributionTotal));
                    findViewById(R.id.ll_order_rebat_area).setVisibility(View.VISIBLE);
                }
                break;
                case 3: {
                    prices.setTextColor(0xffff9700);
                    prices.setText(MoneyFormatter.formatTwoDecimals(order.total_amount));
                    Drawable icon = getResources().getDrawable(R.drawable.l_coin_14);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    prices.setCompoundDrawables(icon, null, null, null);
                    contributionValue.setText("无");
                    findViewById(R.id.ll_order_rebat_area).setVisibility(View.GONE);
                }
                break;
            }

            String remarkText;
            // An empty note is shown as the placeholder text.
            if (StringUtils.isEmpty(order.note)) {
                remarkText = "无";
            } else {
                remarkText = order.note;
            }
            // The remark is measured with a 14dp paint, and its width is bounds.width() plus
            // bounds.left. The room left is the screen width minus the tip label's width minus
            // 90dp. For example, a 1080 px screen with a 168 px tip at density 3 leaves 1080 - 168
            // - 270 = 642 px; a 700 px remark is then left-aligned and a 500 px one right-aligned.
            Paint paint = new Paint();
            paint.setTextSize(DisplayUtils.dpToPx(this, 14f));
            Rect bounds = new Rect();
            paint.getTextBounds(remarkText, 0, remarkText.length(), bounds);
            int remarkWidth = bounds.width() + bounds.left;
            int screenWidth = DisplayUtils.getScreenWidth(this);
            String tip = ((TextView) findViewById(R.id.tv_buyer_tip)).getText().toString();
            Rect tipBounds = new Rect();
            paint.getTextBounds(tip, 0, tip.length(), tipBounds);
            int tipWidth = tipBounds.width();
            // Text wider than the room left is left-aligned, so the wrapped lines start at the
            // same edge; shorter text is right-aligned.
            if(remarkWidth > screenWidth - tipWidth - DisplayUtils.dpToPx(this, 90)) {
                remark.setGravity(Gravity.LEFT);
            } else {
                remark.setGravity(Gravity.RIGHT);
            }
            remark.setText(remarkText);

            totalAmount = order.total_amount;
        }
    }

    /**
     * 订单状态
     */
    private void showOrderStatus(OrderInfo order) {
        // For any other order type the else branch only switches on sale_status with an empty
        // default, so the status text and buttons keep their layout state.
        if (orderType == 1) {
            // The waiting icon is the default; statuses 4, 5 and 6 replace it below.
            Drawable imageStatus = getResources().getDrawable(R.drawable.order_waiting);
            imageStatus.setBounds(0, 0, imageStatus.getMinimumWidth(), imageStatus.getMinimumHeight());
            stateText.setCompoundDrawables(imageStatus, null, null, null);
            switch (order.status) {
                // Status 1: left button cancels, right button pays, middle button is hidden.
                case 1:
                    stateText.setText("待付款");
                    leftBtn.setText("取消订单");
                    leftBtn.setTextColor(0xff666666);
                    leftBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    leftBtn.setTag(cancelAction);
                    leftBtn.setVisibility(View.VISIBLE);
                    middleBtn.setVisibility(View.GONE);
                    rightBtn.setText("去支付");
                    rightBtn.setTextColor(0xffffffff);
                    rightBtn.setBackgroundResource(R.drawable.border_corner_18_ff2d54);
                    rightBtn.setTag(payAction);
                    rightBtn.setVisibility(View.VISIBLE);
                    break;
                // Status 2: the only button is cancel, on the right.
                case 2: {
                    stateText.setText("已付款");
                    leftBtn.setVisibility(View.GONE);
                    middleBtn.setVisibility(View.GONE);
                    rightBtn.setText("取消订单");
                    rightBtn.setTextColor(0xff666666);
                    rightBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    rightBtn.setTag(cancelAction);
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;
                case 3: {
                    stateText.setText("已发货");
                    // For statuses 3 and 4 the left button comes from the after-sale status.
                    showAfterSaleStatus(order.sale_status);
                    middleBtn.setText("查看物流");
                    middleBtn.setTextColor(0xff666666);
                    middleBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    middleBtn.setTag(trackAction);
                    middleBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("确认收货");
                    rightBtn.setTextColor(0xff666666);
                    rightBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    rightBtn.setTag(receiptAction);
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;
                case 4: {
                    Drawable imageStatus2 = getResources().getDrawable(R.drawable.order_complete);
                    imageStatus2.setBounds(0, 0, imageStatus2.getMinimumWidth(), imageStatus2.getMinimumHeight());
                    stateText.setCompoundDrawables(imageStatus2, null, null, null);
                    stateText.setText("已完成");
                    showAfterSaleStatus(order.sale_status);
                    middleBtn.setText("查看物流");
                    middleBtn.setTextColor(0xff666666);
                    middleBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    middleBtn.setTag(trackAction);
                    middleBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("删除订单");
                    rightBtn.setTextColor(0xff666666);
                    rightBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    rightBtn.setTag(deleteAction);
                    rightBtn.setVisibility(View.VISIBLE);
                    // The receipt success event disables rightBtn, and the same button becomes
                    // delete once the order is completed, so it is enabled again here.
                    rightBtn.setEnabled(true);
                }
                break;
                // Statuses 5 and 6 both display as cancelled, with only the delete button.
                case 5:
                case 6: {
                    Drawable imageStatus2 = getResources().getDrawable(R.drawable.order_cancel);
                    imageStatus2.setBounds(0, 0, imageStatus2.getMinimumWidth(), imageStatus2.getMinimumHeight());
                    stateText.setCompoundDrawables(imageStatus2, null, null, null);
                    stateText.setText("已取消");
                    leftBtn.setVisibility(View.GONE);
                    middleBtn.setVisibility(View.GONE);
                    rightBtn.setText("删除订单");
                    rightBtn.setTextColor(0xff666666);
                    rightBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                    rightBtn.setTag(deleteAction);
                    rightBtn.setVisibility(View.VISIBLE);
                }
                break;
                // Any other status hides all three buttons.
                default:
                    leftBtn.setVisibility(View.GONE);
                    middleBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (order.sale_status) {
                default:
                    break;
            }
        }

    }

    /**
     * 显示商品详情
     */
    private void showGoods(OrderInfo order) {
        goodsName.setText(order.product.title);
        goodsNum.setText("x" + order.quantity);
        // Scans every model; only the one whose id equals product_model_id fills the views, and
        // null entries are skipped.
        for (GoodsModelInfo model : order.product.models) {
            if (model != null && model.id == order.product_model_id) {
                String size = String.format(getString(R.string.yf_order_goods_size), model.title);
                goodsSize.setText(size);
                switch (order.currency_type) {
                    case 0:
                        // There is no break, so when several type 0 entries exist the last one's
                        // sale_price is shown in both price views.
                        for (GoodsPayPriceInfo pay : model.pay_price) {
                            if (pay.type == 0) {
                                totalPrice.setText(MoneyFormatter.formatFourDecimals(pay.sale_price));
                                goodsPrice.setText(MoneyFormatter.formatFourDecimals(pay.sale_price));
                                Drawable imageStatus = getResources().getDrawable(R.drawable.coin_black);
                                imageStatus.setBounds(0, 0, imageStatus.getMinimumWidth(), imageStatus.getMinimumHeight());
                                totalPrice.setCompoundDrawables(imageStatus, null, null, null);
                                goodsPrice.setCompoundDrawables(imageStatus, null, null, null);
                            }
                        }
                        // The contribution label is hidden for currency types 0 and 3, though its
                        // text is still set.
                        goodsContribute.setVisibility(View.GONE);
                        goodsContribute.setText(getString(R.string.yf_order_contribution) + "无");
                        break;
                    default:
                        // Default covers every currency type other than 0 and 3. Price comes from
                        // model.sale_price in yuan format. The contribution label appears only if
                        // a type 1 entry exists, and the first such entry wins because of the
                        // break. For example, predict_ybt 12.5 with quantity 3 shows 12 after the
                        // int cast and sets contributionTotal to 37.5.
                        totalPrice.setText(MoneyFormatter.formatYuan(model.sale_price));
                        goodsPrice.setText(MoneyFormatter.formatYuan(model.sale_price));
                        goodsContribute.setVisibility(View.GONE);
                        for (GoodsPayPriceInfo pay : model.pay_price) {
                            if (pay.type == 1) {
                                String ybtValue = String.format(getString(R.string.yf_order_contribution_value), (int) pay.predict_ybt);
                                goodsContribute.setText(ybtValue);
                                goodsContribute.setVisibility(View.VISIBLE);
                                contributionTotal = pay.predict_ybt * order.quantity;
                                break;
                            }
                        }
                        break;
                    case 3:
                        for (GoodsPayPriceInfo pay : model.pay_price) {
                            if (pay.type == 3) {
                                totalPrice.setText(MoneyFormatter.formatFourDecimals(pay.sale_price));
                                goodsPrice.setText(MoneyFormatter.formatFourDecimals(pay.sale_price));
                                Drawable imageStatus = getResources().getDrawable(R.drawable.l_coin_black);
                                imageStatus.setBounds(0, 0, imageStatus.getMinimumWidth(), imageStatus.getMinimumHeight());
                                totalPrice.setCompoundDrawables(imageStatus, null, null, null);
                                goodsPrice.setCompoundDrawables(imageStatus, null, null, null);
                            }
                        }
                        goodsContribute.setVisibility(View.GONE);
                        goodsContribute.setText(getString(R.string.yf_order_contribution) + "无");
                        break;
                }
                List<String> imgUrl = null;
                // The model's images are used first, then the product's. When both are empty,
                // continue skips the image load and leaves the cover as it was. Only the first URL
                // is displayed.
                if (model.images != null && !model.images.isEmpty()) {
                    imgUrl = model.images;
                } else if (order.product.images != null && !order.product.images.isEmpty()) {
                    imgUrl = order.product.images;
                } else {
                    continue;
                }
                ImageLoaderHelper.displayImage2(this, imgUrl.get(0), goodsCover, ImageLoaderHelper.createCorner6Options(15, 1, 1));
            }
        }
    }

    /**
     * 售后状态
     */
    private void showAfterSaleStatus(int saleStatus) {
        // sale_status 0 offers after-sale; 1 and 2 show greyed, disabled labels. All three keep
        // afterSaleAction as the tag, and any other value leaves leftBtn as it was.
        switch (saleStatus) {
            case 0:{
                leftBtn.setText("申请售后");
                leftBtn.setTextColor(0xff666666);
                leftBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                leftBtn.setTag(afterSaleAction);
                leftBtn.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                leftBtn.setText("售后中");
                leftBtn.setTextColor(0xffcccccc);
                leftBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                leftBtn.setTag(afterSaleAction);
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setEnabled(false);
            }
            break;
            case 2: {
                leftBtn.setText("售后完成");
                leftBtn.setTextColor(0xffcccccc);
                leftBtn.setBackgroundResource(R.drawable.border_corner_18_cccccc_border_1);
                leftBtn.setTag(afterSaleAction);
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setEnabled(false);
            }
            break;
        }
    }

    /**
     * 确认收货
     */
    private void requestReceipt(long orderId) {
        try {
            // Same request pattern, with the receipt business code and the order id under
            // "order_id".
            receiptRequestId = engineManager.getUid();
            JSONObject[] requests = BusinessParams.buildBusiParams(receiptRequestId, 600);
            JSONObject requestParams = requests[1];
            requestParams.put("order_id", orderId);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收货地址
     */
    private void showAddress(OrderInfo order) {
        receiverName.setText(order.address_info.receiver);
        receiverPhone.setText(order.address_info.tel);
        // The address parts are joined directly, with no separator between them.
        String address = order.address_info.province + order.address_info.city + order.address_info.area + order.address_info.address_details;
        addressDetails.setText(address);

    }
}
