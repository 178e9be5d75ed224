/*
 * Shows the outcome of a payment as one of three panels, success, failure or still checking,
 * picked by the "value" extra. In the checking state it starts an engine timer with a 5-second
 * interval and queries the payment result by pay_id. Each event 4 that matches pollRequestId
 * triggers a new query, and a 3430 reply that matches queryId with arg1 1 or -1 stops the timer
 * and swaps in the success or failure panel. Any other arg1 keeps the checking panel and the timer
 * running. Buttons let the user pay again, open the order list or query again at once.
 */
package com.valsario.shop.UI.Activities.Order.OrderPay;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseCustomToolBarActivity;
import com.valsario.shop.UI.Widgets.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayStateActivity extends BaseCustomToolBarActivity implements EventCallback {

    protected EngineService engineMgr;
    protected EventManagerApi eventMgr;

    private LinearLayout llPaySuccess;
    private LinearLayout llPayFail;
    private LinearLayout llPayLoading;

    /**
     * queryId is replaced on every query, so only the reply to the newest query is acted on;
     * pollRequestId names the timer for both its ticks and its stop request.
     */
    private int queryId = -1;
    private int pollRequestId = -1;
    private int showState = 1;//1 成功，2 失败，3 查询中

    private long[] orderIds;
    private double orderAmount = 0;

    private int payType = 3;
    private int walletType = 0;
    /**
     * Defaults to 0 when the Intent has no "pay_id", and is sent as-is in each query.
     */
    private long payId = 0;
    @Override
    protected void initData() {
        engineMgr = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");

        showState = getIntent().getIntExtra("value", showState);
        orderIds = getIntent().getLongArrayExtra("order_list");
        orderAmount = getIntent().getDoubleExtra("order_amount", orderAmount);
        payType = getIntent().getIntExtra("pay_type", payType);
        walletType = getIntent().getIntExtra("wallet_type",walletType);
        payId = getIntent().getLongExtra("pay_id",0);

        eventMgr.registerListener(3430, this);
        eventMgr.registerListener(4, this);

        // Polling runs only in the checking state, which matches the condition in releaseResources
        // that stops it.
        if (showState == 3) {
            startPolling();
            queryPayResult();
        }
    }

    @Override
    protected View createContentView() {
        return LinearLayout.inflate(this, R.layout.activity_order_pay_state, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.btn_replay_pay).setOnClickListener(clickListener14);
        findViewById(R.id.btn_look_order).setOnClickListener(clickListener14);
        findViewById(R.id.btn_loading_look_order).setOnClickListener(clickListener14);
        findViewById(R.id.btn_loading_reload).setOnClickListener(clickListener14);

    }

    @Override
    protected void initView() {
        super.initView();
        llPaySuccess = (LinearLayout) findViewById(R.id.ll_pay_success);
        llPayFail = (LinearLayout) findViewById(R.id.ll_pay_fail);
        llPayLoading = (LinearLayout) findViewById(R.id.ll_pay_loading);
        llPaySuccess.setVisibility(View.GONE);
        llPayFail.setVisibility(View.GONE);
        llPayLoading.setVisibility(View.GONE);
        // Any other value leaves all three panels hidden.
        switch (showState) {
            case 1: {
                llPaySuccess.setVisibility(View.VISIBLE);
                llPayFail.setVisibility(View.GONE);
                llPayLoading.setVisibility(View.GONE);
            }
            break;

            case 2: {
                llPaySuccess.setVisibility(View.GONE);
                llPayFail.setVisibility(View.VISIBLE);
                llPayLoading.setVisibility(View.GONE);
            }
            break;

            case 3: {
                llPaySuccess.setVisibility(View.GONE);
                llPayFail.setVisibility(View.GONE);
                llPayLoading.setVisibility(View.VISIBLE);
            }
            break;

            default:
                break;
        }

        // Any nonzero wallet_type shows the KT text; OrderPayActivity passes its payType here.
        if (walletType != 0) {
            findViewById(R.id.tv_success_kt).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_success_ybt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_success_kt).setVisibility(View.GONE);
            findViewById(R.id.tv_success_ybt).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {
        // showState does not change after initData, so this stops the timer started there whenever
        // the screen is torn down, even after a final result has already stopped it.
        if (showState == 3) {
            stopPolling();
        }
        eventMgr.unregisterListener(3430, this);
        eventMgr.unregisterListener(4, this);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onActionClicked() {

    }


    private View.OnClickListener clickListener14 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_replay_pay:{
                    // A failed payment is final, so paying again opens the payment choice for the
                    // same orders and amount, and this screen closes.
                    Intent payAgain = new Intent("com.valsario.shop.UI.Activities.Order.OrderPay.OrderSelPayActivity");
                    payAgain.putExtra("order_list", orderIds);
                    payAgain.putExtra("order_amount", orderAmount);
                    AppRouter.getInstance().startActivity(OrderPayStateActivity.this, payAgain, "");
                    UiUtils.finishDelayed(OrderPayStateActivity.this);
                    break;
                }
                case R.id.btn_look_order:
                case R.id.btn_loading_look_order: {
                    Intent intent22 = new Intent("com.valsario.shop.UI.Activities.Order.OrderList.OrderListActivity");
                    AppRouter.getInstance().startActivity(OrderPayStateActivity.this, intent22, "");
                    UiUtils.finishDelayed(OrderPayStateActivity.this);
                    break;
                }
                // Reload sends a fresh query with a new queryId and leaves the timer running.
                case R.id.btn_loading_reload:
                    queryPayResult();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onEvent2(int eventId, EventParams args) {
        switch (eventId) {

            case 4:
                if (pollRequestId == args.busiId) {
                    queryPayResult();
                }
                break;

            case 3430:
                if (queryId == args.busiId) {
                    // Replies with an arg1 other than 1 or -1 change nothing, leaving the checking
                    // panel up for the next tick.
                    if (args.arg1 == 1) {//成功
                        stopPolling();
                        llPaySuccess.setVisibility(View.VISIBLE);
                        llPayFail.setVisibility(View.GONE);
                        llPayLoading.setVisibility(View.GONE);

                    } else if (args.arg1 == -1) {

                        stopPolling();

                        llPaySuccess.setVisibility(View.GONE);
                        llPayFail.setVisibility(View.VISIBLE);
                        llPayLoading.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
    }


    private void queryPayResult() {
        try {
            queryId = engineMgr.getUid();

            JSONObject[] jsonParams = BusinessParams.buildBusiParams(
                    queryId,
                    760);

            jsonParams[1].put("pay_id", payId);
            engineMgr.dispatchJson(jsonParams[0].toString());
        } catch (JSONException ignored) {

        }
    }

    /**
     * Sends request type 3 with type 1 and an interval of 5 * 1000 = 5000 ms; the tick events
     * handled in onEvent2 are matched by the id stored here.
     */
    private void startPolling() {
        try {
            pollRequestId = engineMgr.getUid();

            JSONObject[] jsonParams = BusinessParams.buildBusiParams(
                    pollRequestId,
                    3);

            jsonParams[1].put("type", 1);
            jsonParams[1].put("interval", 5 * 1000);
            engineMgr.dispatchJson(jsonParams[0].toString());
        } catch (JSONException ignored) {

        }
    }

    /**
     * Reuses pollRequestId with type 2 instead of taking a new id, so that the stop refers to the
     * timer started by startPolling.
     */
    private void stopPolling() {
        try {
            JSONObject[] jsonParams = BusinessParams.buildBusiParams(
                    pollRequestId,
                    3);

            jsonParams[1].put("type", 2);
            engineMgr.dispatchJson(jsonParams[0].toString());
        } catch (JSONException ignored) {

        }
    }
}
