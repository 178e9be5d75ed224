/*
 * Seller-centre summary screen that asks the engine for order counts once and renders them.
 * initData looks up the engine and event-manager plugins and registers for events 3250 and 3251.
 * initView fills zeroed counts, then markStopPending dispatches request 590 tagged with a fresh
 * engine uid. onEvent2 accepts only events whose busiId matches that uid, sending 3250 to
 * updateCounts and 3251 to an error toast. releaseResources unregisters both listeners.
 */
package com.valsario.shop.UI.Activities.Me.Cooperation;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Activity.BaseActivity;
import com.valsario.shop.UI.Widgets.UiUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家中心
 */

public class SellerCentreActivity extends BaseActivity implements EventCallback
{
    /**
     * Both plugins are resolved in initData; the engine both mints request ids and sends the JSON
     * requests.
     */
    private EngineService engineManager;
    private EventManagerApi eventManager;

    private TextView handleCountView;
    private TextView helpView;
    /**
     * HTML snippets rendered through Html.fromHtml; the %d in the formats is filled by
     * String.format before parsing, so the colored font tags wrap the number.
     */
    private String helpTipHtml = "请及时电脑登录示例商城官方网站<font color=\"#8d8afe\">https://www.mall.example</font>，进入卖家中心，处理订单！";
    private TextView unpayView;
    private String buyerPayFormat = "买家付款 等待发货 <font color=\"#ff2d54\">%d</font> 个";
    private String afterSaleFormat = "申请售后 <font color=\"#ff2d54\">%d</font> 个";
    /**
     * These two formats carry no markup and are set as plain text.
     */
    private String unpayFormat = "等待买家付款 %d个";
    private String sentFormat = "已发货 %d个";
    private TextView afterSaleView;
    private TextView sendView;
    private TextView sellerSendView;

    @Override
    protected void initData() {
        engineManager = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // Both ids stay registered until releaseResources removes them.
        eventManager.registerListener(3250, this);
        eventManager.registerListener(3251, this);
    }



    @Override
    protected void initView() {
        setContentView(R.layout.activity_seller_centre);
        handleCountView = (TextView) findViewById(R.id.tv_seller_handle_count);
        helpView = (TextView) findViewById(R.id.tv_help);
        Spanned spanned = Html.fromHtml(helpTipHtml);
        helpView.setText(spanned);
        sellerSendView = (TextView) findViewById(R.id.tv_seller_send);
        afterSaleView = (TextView) findViewById(R.id.tv_after_sale);
        unpayView = (TextView) findViewById(R.id.tv_unpay);
        sendView = (TextView) findViewById(R.id.tv_send);
        // Every count starts at zero so the fields show numbers before any reply arrives.
        handleCountView.setText("0");
        sellerSendView.setText(Html.fromHtml(String.format(buyerPayFormat, 0)));
        afterSaleView.setText(Html.fromHtml(String.format(afterSaleFormat, 0)));
        unpayView.setText(String.format(String.format(unpayFormat, 0)));
        sendView.setText(String.format(String.format(sentFormat, 0)));
        // The request is sent only after all views are bound, because the reply handler writes
        // straight into them.
        markStopPending();
    }

    @Override
    protected void releaseResources()
    {
        eventManager.unregisterListener(3250, this);
        eventManager.unregisterListener(3251, this);
    }

    @Override
    protected void initListeners()
    {
        findViewById(R.id.exit).setOnClickListener(clickListener);
        // helpView is the field bound in initView, so that method must have run first.
        helpView.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.exit:
                    finish();
                    break;
                case R.id.tv_help:
                    AppRouter.getInstance().openUrlWithExtras(SellerCentreActivity.this, "https://www.mall.example", "");
            }
        }
    };

    @Override
    public void onEvent2(int eventID, EventParams params)
    {
        switch (eventID)
        {
            case 3250:
                // Matching busiId drops replies that belong to other requests using the same event
                // id.
                if (pendingBusiId == params.busiId) {
                    updateCounts(params);
                }
                break;
            case 3251:
                if (pendingBusiId == params.busiId) {
                    UiUtils.showErrorCode(this, params.arg1);
                }
                break;
        }
    }
    /**
     * Holds -1 until markStopPending stores the engine uid of the sent request.
     */
    private int pendingBusiId = -1;
    private void markStopPending() {
        // If building the params throws, the exception is swallowed: no request goes out and the
        // zeroed counts stay on screen.
        try {
            pendingBusiId = engineManager.getUid();
            // buildBusiParams returns an array whose first element is the full request; this
            // request adds no fields to it.
            JSONObject[] requestParam = BusinessParams.buildBusiParams(pendingBusiId, 590);
            engineManager.dispatchJson(requestParam[0].toString());
        } catch (JSONException e) {

        }
    }

    private void updateCounts(EventParams params) {
        // The payload maps integer keys to counts; only keys 2, 1 and 3 are read, and a null map
        // leaves the screen unchanged.
        Map<Integer, Integer> counts = (Map<Integer, Integer>) params.obj;
        if (counts == null) {
            return;
        }
        //代发货
        int handleCount = params.arg2;
        Integer sellerSendCount = counts.get(2);
        if (sellerSendCount != null) {
            Spanned spanned = Html.fromHtml(String.format(buyerPayFormat, sellerSendCount));
            sellerSendView.setText(spanned);
            handleCount += sellerSendCount;
        } else {
            Spanned spanned = Html.fromHtml(String.format(buyerPayFormat, 0));
            sellerSendView.setText(spanned);
        }
        handleCountView.setText("" + handleCount);

        //申请售后
        Spanned spanned = Html.fromHtml(String.format(afterSaleFormat, params.arg2));
        afterSaleView.setText(spanned);

        //等待买家付款
        String v = null;
        // A missing key falls back to 0 here, the same as for keys 2 and 3.
        Integer unpaidCount = counts.get(1);
        if (unpaidCount != null) {
            v = String.format(unpayFormat, unpaidCount);
        } else {
            v = String.format(unpayFormat, 0);
        }
        unpayView.setText(String.format(v));

        //已发货
        String v1;
        Integer sentCount = counts.get(3);
        if (sentCount != null) {
            v1 = String.format(sentFormat, sentCount);
        } else {
            v1 = String.format(sentFormat, 0);
        }
        sendView.setText(String.format(v1));
    }
}
