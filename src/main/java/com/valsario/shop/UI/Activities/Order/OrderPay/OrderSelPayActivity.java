/*
 * Lets the user choose how to pay for one or more orders and then starts that payment. Setup
 * registers for five engine event ids and reads the order ids and total from the intent. It lists
 * Alipay and wallet, preselects the type last saved in config, asks the engine for balance info
 * and requests phone and storage permissions. Alipay sends a pay request whose 3380 reply carries
 * a signed string for the Alipay SDK, run on a worker thread with its result posted back to
 * payHandler. Wallet payment opens another screen only when the computed balance covers the order
 * total.
 */
package com.valsario.shop.UI.Activities.Order.OrderPay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Asset.MeAsset.AssetInfo;
import com.valsario.shop.Data.Order.OrderRefund;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Views.Dialog.OkCancelDialog;
import com.valsario.shop.UI.Widgets.MoneyFormatter;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.shop.config.ConfigService;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付选择
 */
public class OrderSelPayActivity extends BaseCustomToolBarActivity implements EventCallback {
    /**
     * Engine id of the balance request; 3080 and 3081 events are acted on only when their busiId
     * equals it, so replies to other requests are ignored. Stays -1 until requestPayInfo runs.
     */
    private int orderBusiId = -1;
    /**
     * Replaced on every requestOrderPay call, so 3380 and 3381 replies belonging to an earlier pay
     * attempt no longer match and are dropped.
     */
    private int payBusiId = -1;
    protected EngineService engineManager = null;
    protected EventManagerApi eventManager = null;
    private ConfigService configManager = null;

    private long orderIds[]; // 订单id
    private TextView totalPriceView = null; // 支付的总价
    private RecyclerView payTypeList = null; // 支付方式列表
    private OrderPlayTypeAdapter payTypeAdapter = null; // 支付方式适配器
    private Button finishButton = null; // 完成选择
    /**
     * Keeps 0.0 when the intent has no order_amount extra.
     */
    private double orderAmount = 0.0; // 所有订单的价格
    /**
     * Filled from the 3380 reply just before Alipay starts and forwarded to the result screen.
     */
    private long payId = 0L; // 支付的id
    /**
     * Stays 0 until a matching 3080 event arrives, and goPay refuses wallet payment while it is 0.
     */
    private double payAmount = 0.0; // 实际需要支付的的总金额

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1: {
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    // Statuses 9000, 8000 and 6004 all take the success path and open the state
                    // screen, which gets pay_id and the order list.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") ||
                            TextUtils.equals(resultStatus, "6004")) { // success
                        Intent intent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayStateActivity");
                        intent.putExtra("value", 3);
                        intent.putExtra("order_list", orderIds);
                        intent.putExtra("wallet_type", 1);
                        intent.putExtra("pay_type", 3);
                        intent.putExtra("pay_id", payId);
                        intent.putExtra("order_amount", orderAmount);
                        AppRouter.getInstance().startActivity(OrderSelPayActivity.this, intent, "");
                        // Closes this selection screen after the state screen has been started.
                        UiUtils.finishDelayed(OrderSelPayActivity.this);
                    } else if (TextUtils.equals(resultStatus, "5000")) { // 重复请求
                        UiUtils.showToast(OrderSelPayActivity.this,"重复请求: " + alipayResult);
                    } else if (TextUtils.equals(resultStatus, "6001")) { // 取消支付
                    } else if (TextUtils.equals(resultStatus, "6002")){ // 网络连接错误
                        UiUtils.showToast(OrderSelPayActivity.this,"网络连接出错: " + alipayResult);
                    } else { // 其它错误
                        // Any status not matched above lands here; 6001 has its own empty branch,
                        // so a cancelled payment shows nothing.
                        UiUtils.showToast(OrderSelPayActivity.this,"支付失败: " + alipayResult);
                    }
                } break;
            }
        }
    };

    /** 完成完成选择 */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_finish) {
                // The reminder is skipped once hint_count reaches 3. Each "got it" tap adds one,
                // so three taps silence it, while "don't show again" sets it to 3 at once; both
                // buttons still continue to goPay.
                int count = configManager.getInt("hint_count", 0);
                if (count >= 3) {
                    goPay();
                } else {
                    final OkCancelDialog dialog = new OkCancelDialog(OrderSelPayActivity.this);
                    dialog.setTitle("确认提醒");
                    dialog.setContent("商品一旦购买成功，若发生订单取消或者退货，平台会扣除因购买而赠与的星点奖励，退还剩余支付款项至您的钱包余额账户里。");
                    dialog.setOkText("我知道了");
                    dialog.setCancelText("不再提示");
                    dialog.setListener(new OkCancelDialog.OkCancelCallback() {
                        @Override
                        public void onOk() {
                            // Re-read from config and stored incremented, e.g. 1 becomes 2.
                            int count = configManager.getInt("hint_count", 0);
                            configManager.putInt("hint_count", ++count);
                            goPay();
                        }

                        @Override
                        public void onCancel() {
                            configManager.putInt("hint_count", 3);
                            goPay();
                        }
                    });
                    dialog.show();
                }
            }
        }
    };


    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        configManager = (ConfigService) ValsarioApplication.findPlugin("CFG_MGR");

        // These five ids must stay in step with the unregister calls in releaseResources.
        eventManager.registerListener(3380, this);
        eventManager.registerListener(3381, this);
        eventManager.registerListener(3080, this);
        eventManager.registerListener(3081, this);
        eventManager.registerListener(3050, this);

        // 获取订单号
        this.orderIds = getIntent().getLongArrayExtra("order_list");
        // orderIds is null when the extra is missing; requestOrderPay then sends an empty
        // order_ids array.
        this.orderAmount = getIntent().getDoubleExtra("order_amount", this.orderAmount);
    }

    @Override
    public void onEvent2(int eventId, final EventParams param) {
        switch (eventId) {
            case 3380: {
                if (param.busiId != payBusiId) {
                    return;
                }
                // Dismisses the loading dialog that requestOrderPay showed.
                loadingDialog.dismiss();
                startAlipay(param);
            } break;
            case 3381:{
                if (param.busiId != payBusiId) {
                    return;
                }
                loadingDialog.dismiss();
                // The failure reply carries its error code in arg1.
                UiUtils.showErrorCode(this, param.arg1);
            } break;
            case 3080: {
                if (param.busiId == orderBusiId) {
                    onPriceUpdate(param);
                }
            } break;
            case 3081: {
                if (param.busiId == orderBusiId) {
                    onPriceReset(param);
                }
            } break;
            // Closes the screen for any 3050 event, with no busiId check.
            case 3050:{
                finish();
            }break;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        totalPriceView = (TextView) findViewById(R.id.tv_order_total_prices);
        // Shows orderAmount as read from the intent, formatted in yuan.
        totalPriceView.setText(MoneyFormatter.formatYuan(this.orderAmount));
        this.payTypeList = (RecyclerView) findViewById(R.id.rv_pay_type_list);
        this.payTypeAdapter = new OrderPlayTypeAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        this.payTypeList.setLayoutManager(linearLayoutManager);
        this.payTypeList.setAdapter(payTypeAdapter);
        this.payTypeList.setFocusable(false);
        // With nested scrolling off, the list does not scroll on its own.
        this.payTypeList.setNestedScrollingEnabled(false);
        this.finishButton = (Button)findViewById(R.id.btn_finish);
        List<OrderRefund> payInfos = new ArrayList<>();
        OrderRefund aliPayInfo  = new OrderRefund();
        // Type codes matter in goPay: 2 sends the order pay request, 1 does nothing, any other
        // value such as 3 takes the wallet path.
        aliPayInfo.type = 2;
        aliPayInfo.name = "支付宝支付";
        aliPayInfo.icon = R.drawable.icon_ali_b;
        payInfos.add(aliPayInfo);

        OrderRefund walletPayInfo = new OrderRefund();
        walletPayInfo.type = 3;
        walletPayInfo.name = "钱包支付";
        walletPayInfo.icon = R.drawable.icon_wallet_b;
        payInfos.add(walletPayInfo);

        // Defaults to Alipay (2). For a stored value other than 2 or 3 the button keeps its layout
        // text, while the adapter is still told to select that type.
        int lastType = this.configManager.getInt("last_pay_type", 2);
        switch (lastType) {
            case 2:
                finishButton.setText(aliPayInfo.name);
                break;

            case 3:
                finishButton.setText(walletPayInfo.name);
                break;
        }
        payTypeAdapter.setSelectedType(lastType);
        payTypeAdapter.setData(payInfos);
        payTypeAdapter.notifyDataSetChanged();

        // Starts the balance request whose 3080 reply fills payAmount for wallet payment.
        requestPayInfo();
        requestPermissions();
    }

    @Override
    protected void releaseResources() {
        // Removes exactly the ids registered in initData.
        eventManager.unregisterListener(3380, this);
        eventManager.unregisterListener(3381, this);
        eventManager.unregisterListener(3080, this);
        eventManager.unregisterListener(3081, this);
        eventManager.unregisterListener(3050, this);
    }

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_order_pay_sel_type, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        finishButton.setOnClickListener(finishClickListener);
        payTypeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<OrderRefund>() {
            @Override
            public void onItemClick(View view, OrderRefund data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // Clicks without data or holder leave the selection unchanged.
                if (null != data && null != holder) {
                    // Selection lives only in the adapter; goPay reads it back when the button is
                    // pressed.
                    OrderSelPayActivity.this.payTypeAdapter.setSelectedType(data.type);
                    OrderSelPayActivity.this.payTypeAdapter.notifyDataSetChanged();
                    OrderSelPayActivity.this.finishButton.setText(data.name);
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

    private void startAlipay(EventParams param) {
        // Both values come from the data bundle of the 3380 reply.
        final String paySign = param.getData().getString("pay_sign");
        this.payId = param.getData().getLong("pay_id");
        Runnable payRunnable = new Runnable() {
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
                // its result map to payHandler instead of touching views here.
                PayTask alipay = new PayTask(OrderSelPayActivity.this);
                Map<String, String> result = alipay.payV2(paySign, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void onPriceUpdate(EventParams params) {
        // A null asset leaves payAmount and the adapter unchanged.
        AssetInfo assetInfo = (AssetInfo)params.obj;
        if (null == assetInfo) {
            return;
        }

        // A rate of 0 counts as 1: ktAmount 50 with rate 0 gives payAmount 50, and with rate 2
        // gives 100.
        double price = assetInfo.ktRate;
        if (price == 0) {
            price = 1;
        }
        this.payAmount = assetInfo.ktAmount * price;
        this.payTypeAdapter.setTotalAmount(this.payAmount);
        this.payTypeAdapter.notifyDataSetChanged();
    }

    private void onPriceReset(EventParams params) {
        // Only the adapter's total is cleared; the payAmount field keeps its earlier value.
        this.payTypeAdapter.setTotalAmount(0);
        this.payTypeAdapter.notifyDataSetChanged();
    }

    /** 申请电话状态和存储权限 */
    private void requestPermissions() {
        // Both permissions are requested if either one is missing, under request code 1002;
        // onRequestPermissionsResult is empty, so the answer does not change the flow.
        if (ContextCompat.checkSelfPermission(OrderSelPayActivity.this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    private void goPay() {
        // The type is saved before dispatch, so the next visit preselects it even if the payment
        // does not complete.
        int payType = this.payTypeAdapter.getSelectedType();
        this.configManager.putInt("last_pay_type", payType);
        switch (payType) {
            case 1:
                break;

            case 2: {
                requestOrderPay();
            } break;

            default: {
                // With orderAmount 120 and payAmount 100 the toast is shown; payAmount 0, as
                // before any 3080 reply, is also refused.
                if (this.payAmount == 0 || this.orderAmount > this.payAmount) {
                    UiUtils.showToast(this, "可用支付余额不足");
                    return;
                }

                // The wallet screen gets pay_type 1, while the Alipay result path sends pay_type
                // 3.
                Intent activityIntent = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderPayActivity");
                activityIntent.putExtra("order_list", this.orderIds);
                activityIntent.putExtra("pay_type", 1);
                activityIntent.putExtra("order_amount", this.orderAmount);
                AppRouter.getInstance().startActivity(this, activityIntent, "");
            } break;
        }
    }

    private void requestPayInfo() {
        try {
            // A fresh engine id is kept in orderBusiId for matching the reply; 465 is the
            // request's business code.
            orderBusiId = engineManager.getUid();
            JSONObject[] requests = BusinessParams.buildBusiParams(
                    orderBusiId, 465);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
        }
    }

    private void requestOrderPay() {
        loadingDialog.setMessage(getResources().
                getString(R.string.yf_my_login_wait_loading));
        // The dialog cannot be dismissed by the user; a matching 3380 or 3381 reply dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // 订单序列
        JSONArray jsonArray = new JSONArray();
        // A null order list leaves the array empty.
        if (this.orderIds != null) {
            for (long id : this.orderIds) {
                jsonArray.put(id);
            }
        }

        try {
            // Each pay attempt gets a new engine id.
            payBusiId = engineManager.getUid();
            JSONObject[] requests = BusinessParams.buildBusiParams(
                    payBusiId , 710);
            // The order fields go into requests[1], and requests[0] is what gets serialised and
            // dispatched.
            requests[1].put("order_ids",  jsonArray);
            // The amount sent is the order total from the intent, not payAmount.
            requests[1].put("amount",  orderAmount);
            engineManager.dispatchJson(requests[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
